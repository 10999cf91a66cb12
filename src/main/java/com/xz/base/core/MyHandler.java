/*
 * Handler bound to the given Looper; messages are handled on that Looper's thread.
 */
package com.xz.base.core;

import android.os.Handler;
import android.os.Looper;

/**
 * 消息处理器，使用者覆盖 handleMessage 处理消息
 */
public class MyHandler extends Handler {

    public MyHandler(Looper looper) {
        super(looper);
    }
}
