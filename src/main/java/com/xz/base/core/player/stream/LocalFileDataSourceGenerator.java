/*
 * Creates a new LocalFileDataSource for every data-source request.
 */
package com.xz.base.core.player.stream;

public class LocalFileDataSourceGenerator extends BaseProtocolGenerator{
	@Override
	public BaseDataSource newDataSource() {
		return new LocalFileDataSource();
	}
}
