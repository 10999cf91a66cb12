/*
 * Orders TitleContent items by title, descending, because rhs is compared against lhs.
 */
package com.xz.base.util;

import com.xz.base.model.TitleContent;

import java.util.Comparator;

public class TitleContentCompare implements Comparator<TitleContent> {

	@Override
	public int compare(TitleContent lhs, TitleContent rhs) {
		return rhs.getTitle().compareTo(lhs.getTitle());
	}
}
