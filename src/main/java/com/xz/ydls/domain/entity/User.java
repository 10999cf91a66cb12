/*
 * Carries the signed-in user's profile as the client holds it: contact and social fields, the
 * current custom ring, membership and channel flags, the operator type and the ids already
 * collected. Each field has a plain getter and setter with no validation, so any value, null
 * included, is stored as given.
 */
package com.xz.ydls.domain.entity;

import java.util.List;

/**
 * 用户
 */
public class User {
	/**
	 * 用户id
	 */
	private String id;
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 昵称
	 */
	private String nick_name;
	/**
	 * 头像地址
	 */
	private String avatar;
	/**
	 * QQ
	 */
	private String qq;
	/**
	 * 新浪微博
	 */
	private String weibo_sina;
	/**
	 * 当前彩铃名称
	 */
	private String diy_ring_name;
	/**
	 * 当前彩铃地址
	 */
	private String diy_ring_url;
	/**
	 * 是否VIP会员
	 */
	private boolean vip_user;
	/**
	 * 渠道是否配置了产品
	 */
	private boolean channel_configed_product;
	/**
	 * 渠道订购类型:1,DIY;2,单曲;3,混合
	 */
	private int channel_sub_type;
	/**
	 * 运营商类型:1,移动;2,联通;3,电信
	 */
	private Integer operator_type;
	/**
	 * 已收藏的资源id列表
	 */
	private List<String> collected_id_list;

	public User() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo_sina() {
		return weibo_sina;
	}

	public void setWeibo_sina(String weibo_sina) {
		this.weibo_sina = weibo_sina;
	}

	public String getDiy_ring_name() {
		return diy_ring_name;
	}

	public void setDiy_ring_name(String diy_ring_name) {
		this.diy_ring_name = diy_ring_name;
	}

	public String getDiy_ring_url() {
		return diy_ring_url;
	}

	public void setDiy_ring_url(String diy_ring_url) {
		this.diy_ring_url = diy_ring_url;
	}

	public boolean isVip_user() {
		return vip_user;
	}

	public void setVip_user(boolean vip_user) {
		this.vip_user = vip_user;
	}

	public boolean isChannel_configed_product() {
		return channel_configed_product;
	}

	public void setChannel_configed_product(boolean channel_configed_product) {
		this.channel_configed_product = channel_configed_product;
	}

	/**
	 * An int, so an unset value reads as 0, which is none of the three listed order types.
	 */
	public int getChannel_sub_type() {
		return channel_sub_type;
	}

	public void setChannel_sub_type(int channel_sub_type) {
		this.channel_sub_type = channel_sub_type;
	}

	/**
	 * Kept as an Integer that may be null. Its type matches the parameter of RingItem.canSubRing,
	 * where null matches no entry unless the list itself holds a null.
	 */
	public Integer getOperator_type() {
		return operator_type;
	}

	public void setOperator_type(Integer operator_type) {
		this.operator_type = operator_type;
	}

	/**
	 * The list itself is returned and is null until set, so a caller that checks whether an id is
	 * collected has to allow for null.
	 */
	public List<String> getCollected_id_list() {
		return collected_id_list;
	}

	public void setCollected_id_list(List<String> collected_id_list) {
		this.collected_id_list = collected_id_list;
	}
}
