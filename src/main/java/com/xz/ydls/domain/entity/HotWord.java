/*
 * Data holder for one search hot word: an id and its display text, with no validation.
 */
package com.xz.ydls.domain.entity;

/**
 * 搜索热词
 */
public class HotWord {
	/**
	 * 热词id
	 */
	private String id;
	/**
	 * 热词
	 */
	private String name;

	public HotWord() {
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
}
