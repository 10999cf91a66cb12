/*
 * Carries one search-suggestion keyword, stored and returned unchanged.
 */
package com.xz.ydls.domain.entity;

/**
 * 搜索智能提示关键词
 */
public class SuggestKeyword {
	/**
	 * 关键词
	 */
	private String name;

	public SuggestKeyword() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
