/*
 * Stands in for the Wechat platform of ShareSDK (cn.sharesdk.wechat.friends), which no registry serves. Written from its caller
 * ShareProxy, which only reads the platform name to look the platform up.
 */
package cn.sharesdk.wechat.friends;

/**
 * 微信好友
 */
public class Wechat {

	public static final String NAME = "Wechat";

}
