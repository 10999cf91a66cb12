/*
 * Byte-array disk cache for images, kept in an "image_cache" folder inside the app's internal
 * cache directory rather than under a caller-given path. URLs are hashed by MD5Util.hashKey into
 * DiskLruCache keys, and each entry holds the raw bytes as value 0. save reports success only once
 * an editor was obtained and the bytes were committed.
 */
package com.xz.base.core.cache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;
import com.xz.base.util.IOUtil;
import com.xz.base.util.LogUtil;
import com.xz.base.util.MD5Util;
import com.xz.base.util.StorageUtil;
import com.xz.base.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageDiskCache extends AbsDiskCache<byte[]> {

    private static final String TAG = "ImageDiskCache";
    private static final String CACHE_DIR = "image_cache";

    public ImageDiskCache() {
    }

    public ImageDiskCache(Context context, int maxSize) {
        this.mContext = context;
        mMaxSize = maxSize;
        // context serves twice here: as the root of the cache directory and, inside init, as the
        // source of the app version.
        init(context.getCacheDir() + File.separator + CACHE_DIR);
    }

    @Override
    public boolean save(String url, byte[] t) {
        boolean success = false;
        if (!StringUtil.isBlank(url) && t != null && mDiskLruCache != null) {
            // The save is attempted only when StorageUtil.checkSDCard(30) is true.
            boolean check = StorageUtil.checkSDCard(30);
            if (check) {
                String encodeUrl = MD5Util.hashKey(url);
                try {
                    DiskLruCache.Editor edit = mDiskLruCache.edit(encodeUrl);
                    if (edit != null) {
                        OutputStream os = edit.newOutputStream(0);
                        os.write(t);
                        // commit publishes the written bytes as the entry, then flush records it
                        // in the journal.
                        edit.commit();
                        flush();
                        os.close();
                        // success is set only after commit, so a null editor, meaning another edit
                        // on the key is open, yields false.
                        success = true;
                    }
                } catch (IOException e) {
                    LogUtil.error(TAG, "保存数据到磁盘时出错", e);
                }
            }
        }
        return success;
    }

    @Override
    public boolean exists(String url) {
        boolean exists = false;
        // This check reads the file directly under mCacheFileDir, so it needs only a non-blank URL
        // and works even when the cache did not open.
        if (!StringUtil.isBlank(url)) {
            String encodeUrl = MD5Util.hashKey(url);
            File img = new File(mCacheFileDir + File.separator + encodeUrl + ".0");
            exists = img.exists();
        }
        return exists;
    }

    @Override
    public byte[] find(String url) {
        byte[] data = null;
        // Only the open cache is tested here, so the URL goes to MD5Util.hashKey as given.
        if (mDiskLruCache != null) {
            String encodeUrl = MD5Util.hashKey(url);
            try {
                DiskLruCache.Snapshot read = mDiskLruCache.get(encodeUrl);
                if (read != null) {
                    InputStream is = read.getInputStream(0);
                    data = IOUtil.readBytesFromStream(is);
                }
            } catch (IOException e) {
                LogUtil.error(TAG, "从磁盘中获取数据时出错", e);
            }
        }
        return data;
    }

    @Override
    public void remove(String url) {
        if (mDiskLruCache != null) {
            String encodeUrl = MD5Util.hashKey(url);
            try {
                mDiskLruCache.remove(encodeUrl);
            } catch (IOException e) {
                LogUtil.error(TAG, "从磁盘中删除数据时出错", e);
            }
        }
    }

    @Override
    public void flush() {
        try {
            mDiskLruCache.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        try {
            mDiskLruCache.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete() {
        // DiskLruCache.delete closes the cache and deletes its directory contents.
        try {
            mDiskLruCache.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
