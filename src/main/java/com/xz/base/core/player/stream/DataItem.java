/*
 * Owns one chunk of audio bytes copied out of the caller's buffer. Its valid length can shrink as
 * the front is consumed, and its user can attach a progress value. The constructors clamp the
 * requested length to what the source array holds.
 */
package com.xz.base.core.player.stream;

public class DataItem {
    private byte[] mData;
    private int mLength;
    private long mProgress;

    public DataItem(byte[] data) {
        this.mData = null;
        fillData(data, 0, data.length);
    }

    public DataItem(byte[] data, int length) {
        this.mData = null;
        fillData(data, 0, length > data.length ? data.length : length);
    }

    /**
     * Clamps the length to the bytes after offset, so a 1000-byte buffer with offset 900 and
     * length 200 copies 100 bytes.
     */
    public DataItem(byte[] buffer, int offset, int length) {
        this.mData = null;
        fillData(buffer,
                offset,
                offset + length > buffer.length ? (buffer.length - offset) : length);
    }

    public byte[] getData() {
        return mData;
    }

    public int getLength() {
        return mLength;
    }

    public int getCapacity() {
        return mData == null ? 0 : mData.length;
    }

    public void fillData(byte[] data, int offset, int length) {
        try {
            if (data == null) {
                throw new StreamBufferException("buffer cannot be null");
            }
            mData = new byte[length];
            System.arraycopy(data,
                    offset,
                    mData,
                    0,
                    length);
            mLength = length;
        } catch (OutOfMemoryError error) {

        }
    }

    /**
     * Reuses the existing array instead of allocating a new one, and returns false without copying
     * when either array is shorter than length.
     */
    public boolean copyData(byte[] buffer, int length) {
        boolean bRet = false;
        if (mData != null
                && mData.length >= length
                && buffer.length >= length) {
            System.arraycopy(buffer,
                    0,
                    mData,
                    0,
                    length);
            mLength = length;
            bRet = true;
        }
        return bRet;
    }

    public void setProgress(long progress) {
        mProgress = progress;
    }

    public long getProgress() {
        return mProgress;
    }

    /**
     * Shifts the remaining bytes to index 0 so getData stays aligned with mLength. A len equal to
     * or beyond mLength leaves the item unchanged, which is why DataBufferQueue.skip removes such
     * items whole.
     */
    public void skip(int len) {
        if (len < mLength
                && len < mData.length) {
            int newLen = mLength - len;
            System.arraycopy(mData,
                    len,
                    mData,
                    0,
                    newLen);
            mLength = newLen;
        }
    }
}
