/*
 * Stands in for the WechatMoments platform of ShareSDK (cn.sharesdk.wechat.moments), which no registry serves. Written from its caller
 * ShareProxy, which only reads the platform name to look the platform up.
 */
package cn.sharesdk.wechat.moments;

/**
 * 微信朋友圈
 */
public class WechatMoments {

	public static final String NAME = "WechatMoments";

}
