/*
 * Stands in for Platform of ShareSDK (cn.sharesdk.framework), which no registry serves. Written from its callers
 * ShareProxy, ShareResource and SinaWeiboShareActivity. There is no share service behind it: share() reports the share
 * as done to the listener at once, with the shared parameters as the result data.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 分享平台.
 */
public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int SHARE_MUSIC = 5;

	/** onComplete 等回调里的 action: 分享 */
	public static final int ACTION_SHARE = 9;

	private final String mName;
	private PlatformActionListener mListener;

	Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	/** listener 可为 null */
	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/**
	 * This stub calls onComplete at once on the calling thread, with a copy of the parameters as
	 * the data, never calls onError or onCancel, and does nothing without a listener; ShareSDK's
	 * own Platform passes the share to the platform's client or service and reports to the
	 * listener afterwards.
	 */
	public void share(ShareParams params) {
		if (mListener != null) {
			mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.mParams));
		}
	}

	/**
	 * 分享参数.
	 */
	public static class ShareParams {

		private final HashMap<String, Object> mParams = new HashMap<String, Object>();

		public void setTitle(String title) {
			mParams.put("title", title);
		}

		public String getTitle() {
			return (String) mParams.get("title");
		}

		public void setTitleUrl(String titleUrl) {
			mParams.put("titleUrl", titleUrl);
		}

		public String getTitleUrl() {
			return (String) mParams.get("titleUrl");
		}

		public void setText(String text) {
			mParams.put("text", text);
		}

		public String getText() {
			return (String) mParams.get("text");
		}

		public void setUrl(String url) {
			mParams.put("url", url);
		}

		public String getUrl() {
			return (String) mParams.get("url");
		}

		public void setImageUrl(String imageUrl) {
			mParams.put("imageUrl", imageUrl);
		}

		public String getImageUrl() {
			return (String) mParams.get("imageUrl");
		}

		public void setImagePath(String imagePath) {
			mParams.put("imagePath", imagePath);
		}

		public String getImagePath() {
			return (String) mParams.get("imagePath");
		}

		public void setComment(String comment) {
			mParams.put("comment", comment);
		}

		public String getComment() {
			return (String) mParams.get("comment");
		}

		public void setSite(String site) {
			mParams.put("site", site);
		}

		public String getSite() {
			return (String) mParams.get("site");
		}

		public void setSiteUrl(String siteUrl) {
			mParams.put("siteUrl", siteUrl);
		}

		public String getSiteUrl() {
			return (String) mParams.get("siteUrl");
		}

		public void setMusicUrl(String musicUrl) {
			mParams.put("musicUrl", musicUrl);
		}

		public String getMusicUrl() {
			return (String) mParams.get("musicUrl");
		}

		public void setShareType(int shareType) {
			mParams.put("shareType", shareType);
		}

		public int getShareType() {
			Integer shareType = (Integer) mParams.get("shareType");
			return shareType != null ? shareType : 0;
		}

	}

}
