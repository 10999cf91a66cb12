/*
 * A ring entry as the client holds it: catalogue fields from the server plus three client-side
 * flags. convert turns the ring into a PlayableItem and adds a local file path only when BizUtil's
 * path for this ring points at an existing file. canSubRing decides from crbt_operators whether a
 * given operator may order the ring as a ring-back tone. ShareItem and AudioCacheTest read its id,
 * name, author, share and play addresses.
 */
package com.xz.ydls.domain.entity;

import com.xz.base.core.player.EnumPlayerType;
import com.xz.base.core.player.PlayableItem;
import com.xz.ydls.util.BizUtil;

import java.io.File;
import java.util.List;

/**
 * 铃音
 */
public class RingItem {
	/**
	 * 铃音id
	 */
	private String id;
	/**
	 * 曲名
	 */
	private String name;
	/**
	 * 歌手
	 */
	private String author;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 时长
	 */
	private String duration;
	/**
	 * 试听次数
	 */
	private String hot_count;
	/**
	 * 序号
	 */
	private String index;
	/**
	 * 播放地址
	 */
	private String play_url;
	/**
	 * 资源类型
	 */
	private Integer type;
	/**
	 * 子类型:1,单曲;2,包月
	 */
	private int sub_type;
	/**
	 * 所属栏目id
	 */
	private String columns_id;
	/**
	 * 分享地址
	 */
	private String share_url;
	/**
	 * 可订购为彩铃的运营商类型
	 */
	private List<Integer> crbt_operators;
	/**
	 * 是否已收藏(客户端)
	 */
	private boolean collected;
	/**
	 * 是否展开(客户端)
	 */
	private boolean opened;
	/**
	 * 是否正在下载(客户端)
	 */
	private boolean downloading;

	public RingItem() {
	}

	/**
	 * 转换为播放项, 已下载的铃音带上本地路径
	 * 
	 * @return
	 */
	public PlayableItem convert() {
		// BizUtil works out the path from this item, so the path follows whichever fields that
		// helper reads.
		String localPath = BizUtil.buildLocalFilePath(this);
		// The path is kept only when a file is really there; otherwise it becomes null and the
		// player has only play_url. Example: a ring that was never downloaded yields a path with
		// no file behind it, so localPath is null.
		if (!new File(localPath).exists()) {
			localPath = null;
		}
		// The player type is Net even when a local file was found; the local path is passed
		// alongside as the third argument.
		return new PlayableItem(EnumPlayerType.Net, play_url, localPath);
	}

	/**
	 * 在指定运营商下能否订购为彩铃
	 * 
	 * @param operator_type
	 * @return
	 */
	public boolean canSubRing(Integer operator_type) {
		// A ring with no operator list cannot be ordered under any operator. contains compares
		// with equals, so operator 2 against a list of [1, 3] gives false, and a null
		// operator_type gives false unless the list holds a null.
		return crbt_operators != null && crbt_operators.contains(operator_type);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getHot_count() {
		return hot_count;
	}

	public void setHot_count(String hot_count) {
		this.hot_count = hot_count;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getPlay_url() {
		return play_url;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	/**
	 * An Integer, so it stays null until set.
	 */
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * A primitive int, so an unset value reads as 0, which is neither of the two listed sub-types.
	 */
	public int getSub_type() {
		return sub_type;
	}

	public void setSub_type(int sub_type) {
		this.sub_type = sub_type;
	}

	public String getColumns_id() {
		return columns_id;
	}

	public void setColumns_id(String columns_id) {
		this.columns_id = columns_id;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	/**
	 * The stored list itself is returned, so changes made through it change what canSubRing sees.
	 */
	public List<Integer> getCrbt_operators() {
		return crbt_operators;
	}

	public void setCrbt_operators(List<Integer> crbt_operators) {
		this.crbt_operators = crbt_operators;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}
}
