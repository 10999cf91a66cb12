/*
 * Shows a splash image from a local file path for a set number of seconds, then opens FragActivity
 * and closes itself. StartUpActivity supplies the path as image_url and the seconds as
 * show_duration. initView reads both extras, and initData loads the image and posts the switch to
 * the main screen on mHandler.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xz.base.util.FrescoUtil;
import com.xz.ydls.R;

/**
 * 启动画面
 */
public class SplashActivity extends BaseWithHeaderActivity {

    private SimpleDraweeView sdv_image;

    private Bitmap mBitmap = null;
    private String mImageUrl = null;
    private Integer mShowDuration = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        mImageUrl = intent.getStringExtra("image_url");
        // Falls back to 3 seconds when the extra is absent.
        mShowDuration = intent.getIntExtra("show_duration", 3);

        sdv_image = (SimpleDraweeView) findViewById(R.id.sdv_image);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        FrescoUtil.loadFileImage(sdv_image, mImageUrl);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, FragActivity.class);
                startActivity(intent);

                finish();
            }
        }, mShowDuration*1000);
    }

}
