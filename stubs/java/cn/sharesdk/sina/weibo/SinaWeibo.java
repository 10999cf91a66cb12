/*
 * Stands in for the SinaWeibo platform of ShareSDK (cn.sharesdk.sina.weibo), which no registry serves. Written from its caller
 * ShareProxy, which only reads the platform name to look the platform up.
 */
package cn.sharesdk.sina.weibo;

/**
 * 新浪微博
 */
public class SinaWeibo {

	public static final String NAME = "SinaWeibo";

}
