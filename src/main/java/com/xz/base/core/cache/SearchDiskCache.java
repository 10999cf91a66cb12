/*
 * String disk cache for search data under a "search_cache" subdirectory of a caller-given path,
 * keyed by MD5Util.hashKey of the URL. save writes the text as value 0, commits and flushes. If an
 * I/O error occurs after an editor is obtained, the edit is aborted so the key is freed for later
 * writes. find returns the stored string or null, and a blank URL or unopened cache turns each
 * method into a no-op.
 */
package com.xz.base.core.cache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;
import com.xz.base.util.LogUtil;
import com.xz.base.util.MD5Util;
import com.xz.base.util.StorageUtil;
import com.xz.base.util.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * 搜索数据硬盘缓存.
 */
public class SearchDiskCache extends AbsDiskCache<String> {

    private static final String TAG = "SearchDiskCache";
    private static final String CACHE_DIR = "search_cache";


    /**
     * Without the three-argument constructor init is never called, and every method sees a null
     * cache.
     */
    public SearchDiskCache() {
    }

    public SearchDiskCache(Context context, int maxSize, String cachePath) {
        this.mContext = context;
        mMaxSize = maxSize;
        init(cachePath + File.separator + CACHE_DIR);
    }

    @Override
    public boolean save(String url, String t) {
        boolean success = false;
        if (!StringUtil.isBlank(url) && t != null && mDiskLruCache != null) {
            // Only when StorageUtil.checkSDCard(10) returns true is anything written.
            boolean check = StorageUtil.checkSDCard(10);
            if (check) {
                String encodeUrl = MD5Util.hashKey(url);
                // Declared outside the try so the catch block can reach the editor and abort it.
                DiskLruCache.Editor edit = null;
                try {
                    edit = mDiskLruCache.edit(encodeUrl);
                    if (edit != null) {
                        edit.set(0, t);
                        edit.commit();
                        flush();
                        success = true;
                    }
                } catch (IOException e) {
                    LogUtil.error(TAG, "保存数据到磁盘时出错", e);
                    if (edit != null) {
                        // abortUnlessCommitted does nothing if commit already ran; otherwise it
                        // discards the partial write and releases the key's edit lock. Without it,
                        // later edit calls on this key would return null.
                        edit.abortUnlessCommitted();
                    }
                }
            }
        }
        return success;
    }

    @Override
    public boolean exists(String url) {
        boolean exists = false;
        if (!StringUtil.isBlank(url) && mDiskLruCache != null) {
            String encodeUrl = MD5Util.hashKey(url);
            // ".0" names the clean file of value index 0 in the cache directory; the file is
            // checked without reading the entry.
            File txt = new File(mDiskLruCache.getDirectory() + File.separator + encodeUrl + ".0");
            exists = txt.exists();
        }
        return exists;
    }

    @Override
    public String find(String url) {
        String data = null;
        if (!StringUtil.isBlank(url) && mDiskLruCache != null) {
            String encodeUrl = MD5Util.hashKey(url);
            try {
                DiskLruCache.Snapshot read = mDiskLruCache.get(encodeUrl);
                if (read != null) {
                    data = read.getString(0);
                }
            } catch (IOException e) {
                LogUtil.error(TAG, "从磁盘中获取数据时出错", e);
            }
        }
        return data;
    }

    @Override
    public void remove(String url) {
        if (!StringUtil.isBlank(url) && mDiskLruCache != null) {
            String encodeUrl = MD5Util.hashKey(url);
            try {
                mDiskLruCache.remove(encodeUrl);
            } catch (IOException e) {
                LogUtil.error(TAG, "从磁盘中删除数据时出错", e);
            }
        }
    }

    @Override
    public void delete() {
        if (mDiskLruCache != null) {
            try {
                mDiskLruCache.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void flush() {
        if (mDiskLruCache != null) {
            try {
                mDiskLruCache.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void close() {
        if (mDiskLruCache != null) {
            try {
                mDiskLruCache.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
