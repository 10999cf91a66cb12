/*
 * Factory base that creates a new data source per call, with one subclass per source kind such as
 * HTTP or local file.
 */
package com.xz.base.core.player.stream;

public abstract class BaseProtocolGenerator {
	public abstract BaseDataSource newDataSource();
}
