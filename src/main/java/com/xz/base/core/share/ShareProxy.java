/*
 * Shares through the share library to QQ, QZone, Weibo, WeChat and WeChat Moments, using one set
 * of share parameters and one result listener. The full constructor initializes the SDK and stores
 * both. initImagePath writes the app icon to a file and points the parameters at it, so it must
 * run before sharing if an image is wanted. Each share method fetches its platform, attaches the
 * listener and sends the same parameters.
 */
package com.xz.base.core.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.xz.ydls.AppConstant;
import com.xz.ydls.R;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享代理
 *
 */
public class ShareProxy {

    private String mImagePath;
    private Context mContext;
    private Platform mPlatform;
    private PlatformActionListener mListener;
    private Platform.ShareParams mShareParams;

    /**
     * Leaves context, parameters and listener unset; only the three-argument constructor
     * initializes the SDK.
     */
    public ShareProxy() {
    }

    public ShareProxy(Context context, Platform.ShareParams shareParams, PlatformActionListener platformActionListener) {
        ShareSDK.initSDK(context);

        mContext = context;
        mShareParams = shareParams;
        mListener = platformActionListener;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * On mounted external storage, the directory is the stored package suffix plus the image
     * folder under the storage root. Otherwise it is the image folder inside the app's private
     * files directory.
     */
    public void initImagePath() {
        try {
            String packageSuffix = SharePreferenceUtil.getInstance(mContext).getPackageSuffix();
            String imageDirs = packageSuffix + AppConstant.IMAGE_DIRS;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                mImagePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + imageDirs + File.separator;
            } else {
                String imageDir = BizUtil.getImageDir();
                mImagePath = mContext.getFilesDir().getAbsolutePath() + File.separator + imageDir + File.separator;
            }
            File appDir = new File(mImagePath);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            // Any earlier share_pic.jpg is deleted and recreated so each call writes a fresh copy
            // of the icon.
            mImagePath += "share_pic.jpg";
            File file = new File(mImagePath);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_144);
            FileOutputStream fos = new FileOutputStream(file);
            // Encoded as PNG, which is lossless, so the quality argument of 100 has no effect.
            pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            // Reached only when every step above succeeds; any exception is printed and leaves the
            // share parameters without this image path.
            mShareParams.setImagePath(mImagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareForQQ() {
        // mPlatform is overwritten on each share call, so it holds only the last platform used.
        mPlatform = ShareSDK.getPlatform(QQ.NAME);
        mPlatform.setPlatformActionListener(mListener);
        mPlatform.share(mShareParams);
    }

    public void shareForQQZone() {
        mPlatform = ShareSDK.getPlatform(QZone.NAME);
        mPlatform.setPlatformActionListener(mListener);
        mPlatform.share(mShareParams);
    }

    public void shareForSinaWeibo() {
        mPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
        mPlatform.setPlatformActionListener(mListener);
        mPlatform.share(mShareParams);
    }

    public void shareForWechat() {
        mPlatform = ShareSDK.getPlatform(Wechat.NAME);
        mPlatform.setPlatformActionListener(mListener);
        mPlatform.share(mShareParams);
    }

    public void shareForWechatMoments() {
        mPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
        mPlatform.setPlatformActionListener(mListener);
        mPlatform.share(mShareParams);
    }
}
