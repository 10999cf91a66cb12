/*
 * Stands in for PlatformActionListener of ShareSDK (cn.sharesdk.framework), which no registry serves. Written from its
 * implementer ShareResource.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 平台操作 (分享) 的结果.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> data);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);

}
