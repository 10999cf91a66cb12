package com.xz.base.core.ui.view;

/**
 * 
* <b>功能描述：</b> 进度提供者      <br><br>
 *
 */
public interface ProgressProvider {

	/**
	 * 当前进度
	 */
	int getCurProgressInMilli();

	/**
	 * 可播放进度、可缓存进度
	 */
	int getMaxProgressInMilli();
}
