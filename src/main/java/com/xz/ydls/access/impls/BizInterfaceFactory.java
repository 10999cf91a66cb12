/*
 * Hands out the single IBizInterface implementation from BizInterfaceImpl.getInstance for any
 * caller that holds a context.
 */
package com.xz.ydls.access.impls;

import android.content.Context;

import com.xz.ydls.access.interfaces.IBizInterface;

public class BizInterfaceFactory {
	public static IBizInterface getBizInterface(Context context) {
		return BizInterfaceImpl.getInstance(context);
	}
}
