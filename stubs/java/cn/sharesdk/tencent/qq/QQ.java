/*
 * Stands in for the QQ platform of ShareSDK (cn.sharesdk.tencent.qq), which no registry serves. Written from its caller
 * ShareProxy, which only reads the platform name to look the platform up.
 */
package cn.sharesdk.tencent.qq;

/**
 * QQ好友
 */
public class QQ {

	public static final String NAME = "QQ";

}
