/*
 * Builds the data for sharing either a channel or a single ring. Both source constructors pass
 * through the five-argument one, and no setters exist, so the fields are fixed once built.
 */
package com.xz.ydls.domain.entity;

/**
 * 分享内容
 */
public class ShareItem {
	/**
	 * 分享对象id(单曲或合辑)
	 */
	private String item_id;
	/**
	 * 分享链接
	 */
	private String url;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 图片地址
	 */
	private String image_url;
	/**
	 * 音乐地址(单曲)
	 */
	private String play_url;

	public ShareItem(String item_id, String url, String title, String description, String image_url) {
		this.item_id = item_id;
		this.url = url;
		this.title = title;
		this.description = description;
		this.image_url = image_url;
	}

	/**
	 * 分享合辑
	 * 
	 * @param ringChannel
	 */
	public ShareItem(RingChannel ringChannel) {
		this(ringChannel.getId(), ringChannel.getShare_url(), ringChannel.getName(),
				ringChannel.getDescription(), ringChannel.getSimg_url());
	}

	/**
	 * 分享单曲
	 * 
	 * @param ringItem
	 */
	public ShareItem(RingItem ringItem) {
		// For a single ring the author is passed as the description and no image is given, so
		// image_url stays null.
		this(ringItem.getId(), ringItem.getShare_url(), ringItem.getName(),
				ringItem.getAuthor(), null);
		// play_url is filled only on this path; a channel share leaves it null.
		this.play_url = ringItem.getPlay_url();
	}

	public String getItem_id() {
		return item_id;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getPlay_url() {
		return play_url;
	}
}
