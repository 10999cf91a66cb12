/*
 * Reads a local file on its own thread in chunks of bufLen bytes and passes each chunk to the
 * stream-data listener, pausing 100 ms between chunks. The format is always reported as mp3. open
 * reports opened and length before it starts the thread; close stops the loop, interrupts the
 * thread and closes the file.
 */
package com.xz.base.core.player.stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LocalFileDataSource extends BaseDataSource implements Runnable {
	private boolean mIsClosed = false;
	private FileInputStream mFileStream;
	private byte[] mDataBuffer;
	private Thread mReadDataThread;
	
	@Override
	public void open(String url, int bufLen, boolean useFragementDownload) throws IOException {
		File file = new File(url);
		if(file.exists()){
			mFileStream = new FileInputStream(file);
			mDataBuffer = new byte[bufLen];
			mIsClosed = false;
			notifyDataSourceOpend();
			notifyDataSourceLength(file.length());
			notifyFormat("mp3");
			mReadDataThread = new Thread(this);
			mReadDataThread.start();
		}
		else{
			// A missing file gets only this error callback, and no thread is started.
			notifyDataSourceError(-1);
		}
	}

	@Override
	public void close() throws IOException {
		mIsClosed = true;
		if (mReadDataThread != null) {
        	mReadDataThread.interrupt();
	        mReadDataThread = null;
    	}
    	if (mFileStream != null) {
	        FileInputStream fis = mFileStream;
	        mFileStream = null;
	        fis.close();
    	}
    	mDataBuffer = null;
    	notifyDataSourceClosed();
	}

	@Override
	public void run() {
		boolean isError = false;
		FileInputStream fileStream = mFileStream;  // close()会将字段置空，读取用本线程开始时的引用
		byte[] dataBuffer = mDataBuffer;
		while(!mIsClosed){
			// Thread.interrupted clears the flag, so an interrupt from close ends the loop on the
			// next pass; one arriving during sleep is caught and reading goes on until mIsClosed
			// is seen.
			boolean isInterrupted = Thread.interrupted();
			try {
				if (!isInterrupted) {
					int len = fileStream.read(dataBuffer);
					if (len != -1) {
						notifyStreamData(dataBuffer, len);
						try{
							Thread.sleep(100);
						}
						catch(InterruptedException ie){
							ie.printStackTrace();
						}
					}
					else {
						break;  // reach end, break loop
					}
				}
				else{
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				isError = true;  // error occurred, stop loop
				break;
			}
		}
		// End is reported after reaching end of file, an interrupt or a close, but not after an
		// I/O error.
		if (!isError) {
			notifyDataSourceEnd();
		}
	}
}
