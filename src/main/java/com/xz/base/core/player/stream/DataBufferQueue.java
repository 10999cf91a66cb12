/*
 * FIFO of DataItem byte chunks shared between a producer that adds items and a consumer that
 * reads, skips or removes from the head. Most operations lock the list. An optional maximum item
 * count makes addDataItem refuse new items when the queue is full. skip and getDataLength treat
 * the queue as one continuous byte stream across items.
 */
package com.xz.base.core.player.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DataBufferQueue {
    private ArrayList<DataItem> mDataList = new ArrayList<DataItem>(10);
    /**
     * A negative value means unbounded, and the limit counts items, not bytes.
     */
    private int mMaxDataSize = -1;

    public boolean addDataItem(final DataItem dataItem) {
        boolean bRet = false;
        if (!isFull()) {
            synchronized (mDataList) {
                bRet = mDataList.add(dataItem);
            }
        }
        return bRet;
    }

    /**
     * Drops len bytes from the front. Items no longer than the remaining count are removed whole,
     * and the first longer item is trimmed in place. Example: with items of 100 and 300 bytes,
     * skip(250) removes the first and trims 150 from the second, leaving 150.
     */
    public void skip(int len) {
        synchronized (mDataList) {
            while (!mDataList.isEmpty() && len > 0) {
                DataItem item = mDataList.get(0);
                int iLen = item.getLength();
                if (iLen > len) {
                    item.skip(len);
                    break;
                } else {
                    mDataList.remove(0);
                    len -= iLen;
                }
            }
        }
    }

    public int getDataLength() {
        synchronized (mDataList) {
            int len = 0;
            int size = mDataList.size();
            try {
                for (int i = 0; i < size; i++) {
                    DataItem dataItem = mDataList.get(i);
                    if (dataItem != null) {
                        len += dataItem.getLength();
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return len;
        }
    }

    public DataItem getDataItem() {
        return mDataList.size() > 0 ? mDataList.get(0) : null;
    }

    public DataItem getAndRemoveDataItem() {
        DataItem dataItem = null;
        try {
            synchronized (mDataList) {
                int size = mDataList.size();
                if (size > 0) {
                    dataItem = mDataList.remove(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataItem;
    }

    public void clear() {
        synchronized (mDataList) {
            mDataList.clear();
        }
        System.gc();
    }

    public int size() {
        return mDataList.size();
    }

    public boolean isEmpty() {
        return mDataList.isEmpty();
    }

    public boolean isFull() {
        int size = size();
        // With a limit of 10, a queue holding 10 items is full because 10 >= 10, so the eleventh
        // add is refused.
        return mMaxDataSize < 0 ? false : size >= mMaxDataSize;
    }

    public void setMaxSize(int size) {
        mMaxDataSize = size;
    }

    /**
     * Returns null for an empty queue; otherwise it returns one array joining each item's backing
     * array in queue order.
     */
    public byte[] getAllData() throws IOException {
        synchronized (mDataList) {
            byte[] byArrays = null;
            int size = mDataList.size();
            if (size <= 0)
                return byArrays;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (int i = 0; i < size; i++) {
                DataItem item = mDataList.get(i);
                if (item != null) {
                    baos.write(item.getData());
                }
            }
            byArrays = baos.toByteArray();
            baos.close();
            return byArrays;
        }
    }
}
