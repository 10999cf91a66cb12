/*
 * Shows a play button that switches between three overlapping children: an idle icon, an
 * indeterminate loading bar and a circular progress view. Callers drive the switch with
 * showLoading, startProAnim, stopProAnim and setPlayStatusIcon, and each of these leaves exactly
 * one child visible. The circular view is given this button as its ProgressProvider, and the
 * provider methods read the current player from GlobalApp's business service. Icon and pause
 * backgrounds come from XML attributes when an AttributeSet is present.
 */
package com.xz.base.core.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.xz.base.core.player.AbsPlayer;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;

/**
 *
 * <b>功能描述： </b> 播放控制按钮组件，主要 蒙版播放/暂停按钮、点击后，会显示加载、成功后展示rounbar进度条  <br><br>
 *
 */
@SuppressLint("InflateParams") public class PlayButton extends RelativeLayout implements ProgressProvider {

    /** 上下文 */
    private Context mContext;
    /** 进度条 */
    private CircleProgress mCircleProgress;
    /** 播放按钮 */
    private ImageView mIcon;
    /** 加载进度条 */
    private ProgressBar mBar;
    /** 播放背景 */
    private int mStartBackground;
    /** 暂停背景 */
    private int mPauseBackground;

    /**
     * Views must be inflated before attributes are read, because handleTypedArray sets backgrounds
     * on mIcon and mCircleProgress.
     */
    public PlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        handleTypedArray(context, attrs);
    }

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        handleTypedArray(context, attrs);
    }

    /**
     * With no AttributeSet the attributes are never read, so both background ids stay 0 and no
     * default backgrounds are applied.
     */
    public PlayButton(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (inflater != null) {
                // The inflated root is added as a child, so the children's layout params are
                // whatever that layout gives them; setContentSize casts them to
                // RelativeLayout.LayoutParams.
                View contentView = inflater.inflate(R.layout.play_button, null, false);
                mIcon = (ImageView) contentView.findViewById(R.id.iv_play_icon);
                mBar = (ProgressBar) contentView.findViewById(R.id.pb_loadingbar);
                mBar.setVisibility(View.INVISIBLE);
                mCircleProgress = (CircleProgress) contentView.findViewById(R.id.cp_roundbar);
                // The circular view gets this button as its progress source, so
                // getCurProgressInMilli and getMaxProgressInMilli answer for it.
                mCircleProgress.setProvider(this);
                mCircleProgress.setVisibility(View.INVISIBLE);
                addView(contentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTypedArray(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayButton);
        // A missing attribute falls back to the given drawable.
        mStartBackground = typedArray.getResourceId(R.styleable.PlayButton_iconBackground, R.drawable.btn_play_start);
        mPauseBackground = typedArray.getResourceId(R.styleable.PlayButton_pauseBackground, R.drawable.btn_play_pause);
        typedArray.recycle();
        mIcon.setBackgroundResource(mStartBackground);
        mCircleProgress.setBackgroundResource(mPauseBackground);
    }

    /**
     * Gives the icon, the circular view and the loading bar the same square size in pixels, so
     * they stay stacked at one size.
     */
    public void setContentSize(int width) {
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
        layoutparams.height = width;
        layoutparams.width = width;
        mIcon.setLayoutParams(layoutparams);

        layoutparams = (RelativeLayout.LayoutParams) mCircleProgress.getLayoutParams();
        layoutparams.height = width;
        layoutparams.width = width;
        mCircleProgress.setLayoutParams(layoutparams);

        layoutparams = (RelativeLayout.LayoutParams) mBar.getLayoutParams();
        layoutparams.height = width;
        layoutparams.width = width;
        mBar.setLayoutParams(layoutparams);
    }

    public void setPlayStatusIcon(int resId) {
        // A resId of -1 or less keeps the current icon and only resets visibility; 0 passes the
        // check.
        if (mIcon != null && resId > -1) {
            mIcon.setBackgroundResource(resId);
            mIcon.setVisibility(View.VISIBLE);
        }
        if (mBar != null) {
            mBar.setVisibility(View.INVISIBLE);
        }
        if (mCircleProgress != null) {
            // The circular animation is stopped as well as hidden.
            mCircleProgress.stopCartoom();
            mCircleProgress.setVisibility(View.INVISIBLE);
        }
    }

    public void showLoading() {
        mIcon.setVisibility(View.INVISIBLE);
        mBar.setVisibility(View.VISIBLE);
        if (mCircleProgress != null) {
            mCircleProgress.stopCartoom();
            mCircleProgress.setVisibility(View.INVISIBLE);
        }
    }

    public void setLoadingRes(int resId) {
        Drawable drawable = mContext.getResources().getDrawable(resId);
        mBar.setIndeterminateDrawable(drawable);
    }

    public void setPauseBgImg(int resId) {
        if (mCircleProgress != null) {
            mCircleProgress.setBackgroundResource(resId);
        }
    }

    public void stopProAnim() {
        mIcon.setVisibility(View.VISIBLE);
        mBar.setVisibility(View.INVISIBLE);
        if (mCircleProgress != null) {
            mCircleProgress.setVisibility(View.INVISIBLE);
            mCircleProgress.stopCartoom();
        }
    }

    /**
     * Shows only the circular progress and starts its animation for the given duration in
     * milliseconds.
     */
    public void startProAnim(int durationMilli) {
        mIcon.setVisibility(View.INVISIBLE);
        mBar.setVisibility(View.INVISIBLE);
        if (mCircleProgress != null) {
            mCircleProgress.setVisibility(View.VISIBLE);
            mCircleProgress.startCartoom(durationMilli);
        }
    }

    @Override
    public int getCurProgressInMilli() {
        AbsPlayer instance = GlobalApp.getBizService().getCurrentPlayer();
        // With no player, or a player that is not playing, this reports 0, which against the 100
        // from getMaxProgressInMilli reads as empty progress.
        return (null == instance || !instance.isPlaying()) ? 0 : instance.getCurrentTime();
    }

    @Override
    public int getMaxProgressInMilli() {
        AbsPlayer instance = GlobalApp.getBizService().getCurrentPlayer();
        // Falls back to 100 when nothing is playing, so the maximum is never the player's duration
        // in that case.
        return (null == instance || !instance.isPlaying()) ? 100 : instance.getDuration();
    }

    /**
     * Reports false when there is no current player, otherwise the player's own completed flag.
     */
    public boolean isComplete() {
        AbsPlayer instance = GlobalApp.getBizService().getCurrentPlayer();
        if (null == instance) {
            return false;
        } else {
            return instance.isCompleted();
        }
    }

    public boolean isPlaying() {
        AbsPlayer instance = GlobalApp.getBizService().getCurrentPlayer();
        if (null == instance) {
            return false;
        } else {
            return instance.isPlaying();
        }
    }
}
