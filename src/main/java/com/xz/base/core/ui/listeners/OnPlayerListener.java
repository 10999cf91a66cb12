/*
 * Callbacks for player state: paused, started or resumed at a position, or stopped.
 */
package com.xz.base.core.ui.listeners;

/**
 * 设置监听
 */
public interface OnPlayerListener {


    void onPaused();

    void onResumed(int position);

    void onStarted(int position);

    void onStopped(boolean isDestoryed);


}
