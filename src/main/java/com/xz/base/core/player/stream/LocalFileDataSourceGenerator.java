package com.xz.base.core.player.stream;

public class LocalFileDataSourceGenerator extends BaseProtocolGenerator{
	@Override
	public BaseDataSource newDataSource() {
		BaseDataSource dataSource = new LocalFileDataSource();
		return dataSource;
	}
}
