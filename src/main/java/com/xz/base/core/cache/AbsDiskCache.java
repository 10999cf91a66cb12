/*
 * Base for the disk caches. Subclasses set mContext and mMaxSize, then call init with a directory;
 * init creates the directory and opens a DiskLruCache that holds one value per key and is
 * versioned by the app version. If opening fails, the exception is only printed and mDiskLruCache
 * stays null, which subclasses test before use.
 */
package com.xz.base.core.cache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;
import com.xz.base.util.OSUtil;

import java.io.File;

/**
 * 硬盘缓存抽象类.
 */
public abstract class AbsDiskCache<T> {

    protected Context mContext;
    //缓存上限,单位:MB
    protected int mMaxSize;
    protected DiskLruCache mDiskLruCache;
    protected File mCacheFileDir;


    protected void init(String cacheFileDir) {
        try {
            //得到缓存文件存放路径
            File cacheDir = mCacheFileDir = new File(cacheFileDir);
            if (cacheDir != null) {
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                int version = OSUtil.getAppVersion(mContext);
                // Megabytes become bytes here, e.g. 20 MB gives 20,971,520; mMaxSize must stay
                // below 2048 for the product to fit in an int.
                mDiskLruCache = DiskLruCache.open(cacheDir, version, 1, mMaxSize * 1024 * 1024);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getCacheFileDirPath() {
        return mCacheFileDir.getAbsolutePath();
    }

    /**
     * 保存缓存文件
     */
    public abstract boolean save(String url, T t);

    /**
     * 获取文件
     */
    public abstract T find(String url);

    /**
     * 判断是否存在缓存文件
     */
    public abstract boolean exists(String url);

    /**
     * 删除缓存文件
     */
    public abstract void remove(String url);

    /**
     * 清空缓存文件
     */
    public abstract void delete();

    public abstract void flush();

    public abstract void close();
}
