package com.xz.ydls.domain.event;

/**
 * 广场、本地、我的DIY、我的铃声刷新数据
 */
public class RefreshEventData {
}
