/*
 * Stands in for the QZone platform of ShareSDK (cn.sharesdk.tencent.qzone), which no registry serves. Written from its caller
 * ShareProxy, which only reads the platform name to look the platform up.
 */
package cn.sharesdk.tencent.qzone;

/**
 * QQ空间
 */
public class QZone {

	public static final String NAME = "QZone";

}
