/*
 * Creates a new HttpDataSource for every data-source request.
 */
package com.xz.base.core.player.stream;

public class HttpDataSourceGenerator extends BaseProtocolGenerator{
	@Override
	public BaseDataSource newDataSource() {
		return new HttpDataSource();
	}
}
