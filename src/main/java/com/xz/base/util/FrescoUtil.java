/*
 * Loads images into SimpleDraweeView instances through Fresco, and reports and clears Fresco's
 * cache. Each loader stores the Uri it applied under the view tag R.id.sdv_uri and skips loading
 * when the new Uri matches that tag. The paths that clear an image reset the tag to null, so the
 * next load is never skipped. initialize must run before loadResImage or getCacheSize, which read
 * the stored context, and shutDown releases Fresco and drops that context.
 */
package com.xz.base.util;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.xz.ydls.R;

import java.io.File;

public class FrescoUtil {
    private static String TAG = "FrescoUtil";

    /**
     * Set by initialize and set back to null by shutDown; loadResImage and getCacheSize
     * dereference it.
     */
    private static Context mContext;

    public static void initialize(Context context) {
        mContext = context;
        Fresco.initialize(context);
    }

    public static void loadImage(SimpleDraweeView sdv, String url) {
        loadImage(sdv, url, (Object) null);
    }

    public static void loadImage(SimpleDraweeView sdv, String url, Object callerContext) {
        if (sdv != null) {
            Uri takeUri = (Uri) sdv.getTag(R.id.sdv_uri);
            // Compares the url string with the text of the stored Uri. A null url always passes
            // the check, so the image is cleared and a null tag is stored.
            if (takeUri == null || url == null || !url.equals(takeUri.toString())) {
                Uri uri = url == null ? null : Uri.parse(url);
                sdv.setImageURI(uri, callerContext);

                sdv.setTag(R.id.sdv_uri, uri);
            }
        }
    }

    /**
     * 根据资源id加载指定图片资源
     */
    public static void loadResImage(SimpleDraweeView sdv, int resId) {
        if (sdv != null) {
            // A non-positive id clears the image and the tag instead of building a res uri.
            if (resId <= 0) {
                sdv.setImageURI((Uri) null);
                sdv.setTag(R.id.sdv_uri, null);
                return;
            }

            Uri uri = Uri.parse("res://" + mContext.getPackageName() + "/" + resId);
            Uri takeUri = (Uri) sdv.getTag(R.id.sdv_uri);
            if (takeUri == null || uri == null || !uri.equals(takeUri)) {
                sdv.setImageURI(uri);
                sdv.setTag(R.id.sdv_uri, uri);
            }
        }
    }

    /**
     * 加载文件
     */
    public static void loadFileImage(SimpleDraweeView sdv, String filePath) {
        Uri uri = Uri.parse("file://" + filePath);
        Uri takeUri = (Uri) sdv.getTag(R.id.sdv_uri);
        if (takeUri == null || uri == null || !uri.equals(takeUri)) {
            sdv.setImageURI(uri);
            sdv.setTag(R.id.sdv_uri, uri);
        }
    }

    public static void loadImage(SimpleDraweeView sdv, String url, ControllerListener ctrlListener) {
        if (sdv != null) {
            // Any url that UrlUtil.isValidHttpUrl rejects clears the view and its tag, and the
            // method returns without loading.
            if(!UrlUtil.isValidHttpUrl(url)){
                sdv.setImageURI((Uri) null);
                sdv.setTag(R.id.sdv_uri, null);
                return;
            }
            Uri takeUri = (Uri) sdv.getTag(R.id.sdv_uri);
            if (takeUri == null || url == null || !url.equals(takeUri.toString())) {
                Uri uri = Uri.parse(url);
                // Builds a controller instead of calling setImageURI, so the given listener
                // receives the callbacks of this request.
                DraweeController ctrl = Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(sdv.getController())//set the old controller to be reused
                         .setControllerListener(ctrlListener).build();
                sdv.setController(ctrl);

                sdv.setTag(R.id.sdv_uri, uri);
            }
        }
    }

    /**
     * A listener that only writes debug logs of the final image's size and quality; it ignores
     * intermediate images and failures.
     */
    public static ControllerListener defaultCtrlListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            LogUtil.debug(TAG, "onFinalImageSet" + " ImageInfo:" + (imageInfo != null) + " anim:" + (anim != null));
            if (imageInfo != null) {
                QualityInfo qualityInfo = imageInfo.getQualityInfo();
                LogUtil.debug(TAG, String.format("Final image received! " + "Size %d x %d " + "Quality level %d, good enough: %s, full quality: %s", imageInfo.getWidth(),
                        imageInfo.getHeight(), qualityInfo.getQuality(), qualityInfo.isOfGoodEnoughQuality(), qualityInfo.isOfFullQuality()));
            }
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
        }
    };

    /**
     * Fresco 释放所有资源
     */
    public static void shutDown() {
        Fresco.shutDown();
        mContext = null;
    }

    /**
     * 清空缓存
     */
    public static void clearCaches() {
        // Clears the image pipeline's caches without touching the view tags, so views whose tag
        // still matches a new request will skip reloading.
        Fresco.getImagePipeline().clearCaches();
    }

    /**
     * 获取Fresco缓存目录大小
     */
    public static long getCacheSize() {
        // Measures only the image_cache folder under the app's cache directory.
        File files = mContext.getApplicationContext().getCacheDir();
        File cacheFiles = new File(files, "image_cache");
        return getDirSize(cacheFiles);
    }

    /**
     * 获取指定目录下文件所占内存大小总和
     */
    private static long getDirSize(File dir) {
        // Recurses through subfolders and adds up file lengths only; a folder with a 100-byte file
        // and a subfolder holding a 50-byte file gives 150, and a missing path gives 0.
        long size = 0;
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (File f : children) {
                    size += getDirSize(f);
                }
            } else {
                size = dir.length();
            }
        }
        return size;
    }
}
