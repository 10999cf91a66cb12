package com.xz.base.core.player.stream;

public class HttpDataSourceGenerator extends BaseProtocolGenerator{
	@Override
	public BaseDataSource newDataSource() {
		BaseDataSource dataSource = new HttpDataSource();
		return dataSource;
	}
}
