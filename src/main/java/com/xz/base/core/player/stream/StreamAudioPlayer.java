/*
 * Plays a network or local audio stream as a pipeline of download, decode and playback over two
 * block queues. The data source fills the raw queue through onStreamData. An AudioParam then comes
 * either from the header parser or from the decoder, and its arrival builds the AudioTrack and
 * fires onPrepared. A decoder thread pulls raw bytes through DataBufferInputStream and pushes PCM
 * blocks through DataBufferOutputStream into a queue capped at eight blocks, and a play thread
 * writes those blocks to the AudioTrack. Public commands set a target state and queue their do*
 * counterpart on one static single-thread executor shared by every instance, so setDataSource must
 * precede prepare, and prepare must precede play.
 */
package com.xz.base.core.player.stream;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.xz.base.GlobalConstant;
import com.xz.base.core.player.EnumPlayErrorCode;
import com.xz.base.core.player.EnumPlayState;
import com.xz.base.util.LogUtil;
import com.xz.base.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 流解码播放器类
 */
public class StreamAudioPlayer implements IPlayComplete, OnAudioFormatListener, BaseDataSource.OnStreamDataListener,
		BaseDataSource.OnDataSourceEventListener {

	/**
	 * 最大的缓存非PCM数据数.单位:个数
	 */
	public static final int MAX_RAW_BLOCK_COUNT = 256;
	
	/**
	 * 最大缓存的PCM数据块数
	 */
	public static final int MAX_PCM_BLOCK_COUNT = 8;
	/**
	 * 时间间隔
	 */
	public static final int TIME_INTERVAL = 500;
	/**
	 * 必须下载的数据最小长度
	 */
	public static final int PARSE_FORMAT_DETAIL_MIN_LENGTH = 8 * 1024;
	/**
	 * 状态消息ID
	 */
	public static final int STATE_MSG_ID = 0x10;
	/**
	 * LOG用的TAG
	 */
	public static final String TAG = "StreamAudioPlayer";
	/**
	 * 是否使用异步方法
	 */
	public static final boolean USE_ASYNC = true;
	
	/**
	 * 睡眠时间
	 */
	public static final int SLEEP_TIME = 100;
	
	/**
	 * 解析头数据时，最大的请求数据长度
	 */
	public static final int MAX_DATA_LENGTH = 200 * 1024;
	/**
	 * 播放器所在的线程
	 */
	private static ExecutorService mExecutor = null;
	
	/**
	 * Set when appending a received chunk to mOutputStream fails; a true value keeps
	 * onDataSourceEnd from passing the saved bytes to the stream-end listener. Reset whenever a
	 * source is opened.
	 */
	private boolean mSaveError;
	/**
	 * 数据源
	 */
	private BaseDataSource mDataSource;
	
	/**
	 * Copy of every received byte, created anew by each doSetDataSource; its contents go to
	 * OnStreamDataEndListener at end of stream, after which it is closed and set to null.
	 */
	private ByteArrayOutputStream mOutputStream;
	/**
	 * 音频路径(可以是网络流也可以是本地文件)
	 */
	private String mAudioPath;
	/**
	 * 音频格式
	 */
	private int mAudioFormat;
	/**
	 * 音频参数
	 */
	private AudioParam mAudioParam;
	/**
	 * 声道左
	 */
	private float mVolumeLeft;
	/**
	 * 声道右
	 */
	private float mVolumeRight;
	/**
	 * 已经播放的进度(即当前正在播放的位置)
	 */
	private long mPlayCurProgress;
	/**
	 * 已输出的PCM的进度
	 */
	private long mPCMOutputProgress = 0;
	/**
	 * 总长度
	 */
	private long mDataLength;
	/**
	 * 音频播放总时长
	 */
	private int mDuration = 0;
	/**
	 * 播放状态
	 */
	private EnumPlayState mEnumPlayState = EnumPlayState.UNINIT;
	/**
	 * 目标播放状态
	 */
	private EnumPlayState mTargetEnumPlayState = EnumPlayState.UNINIT;
	/**
	 * 是否已经完成
	 */
	private boolean mIsCompleted;
	/**
	 * 是否准备好了数据
	 */
	private boolean mReady = false;
	/**
	 * 是否在准备结束之后停止
	 */
	private boolean mNeedStopAfterReady = false;
	/**
	 * 流是否已经结束标志
	 */
	private boolean mIsStreamOver;
	/**
	 * 是否解码完成
	 */
	private boolean mIsDecodeComplete = false;
	
	/**
	 * Told when each PCM block starts and finishes playing, and when the play thread ends on a
	 * fully drained pipeline.
	 */
	private IPlayAudioItemListener mPlayAudioItemListener;
	/**
	 * 播放线程
	 */
	private PlayAudioThread mPlayAudioThread;
	/**
	 * 解码线程
	 */
	private DecoderThread mDecoderThread;
	/**
	 * 非PCM数据源,可存放解码前的所有二进制数据
	 */
	private DataBufferQueue mRawDataSource;
	/**
	 * PCM数据源,存放解码后的所有PCM数据
	 */
	private DataBufferQueue mPcmDataSource;
	/**
	 * 播放线程是否退出
	 */
	private boolean mPlayThreadExitFlag;
	/**
	 *  解码线程是否退出
	 */
	private boolean mDecodeThreadExitFlag;	
	/**
	 * 解码器
	 */
	private BaseAudioDecoder mDecoder;
	/**
	 * 音频播放
	 */
	private AudioTrack mAudioTrack;
	/**
	 * 音轨解析器
	 */
	private BaseAudioParser mAudioParser;
	/**
	 * PCM数据输出缓冲区
	 */
	private byte[] mPCMData;
	/**
	 * 非PCM数据存储缓冲区
	 */
	private byte[] mRawTempBuf;
	/**
	 *  非PCM数据输入方法中的buffer大小
	 */
	private int mRawDataInputBufferLen;
	/**
	 * 是否使用分段下载
	 */
	private boolean mUseFragmentDownload;	
	/**
	 * 是否正在播放
	 */
	private boolean mIsPlaying;
	/**
	 * 是否是第一次读取,是的话要先读一会儿
	 */
	private boolean mIsFirstRead;
	/**
	 * 是否已经跳过头刷新过参数了
	 */
	private boolean mHasSkippedHeader;
	/**
	 * 播放监听器
	 */
	private OnCompletionListener mOnCompleteListener;
	/**
	 * 缓存监听器
	 */
	private OnBufferingUpdateListener mBufferListener;
	/**
	 * 准备监听器
	 */
	private OnPreparedListener mPreparedListener;
	/**
	 * 错误监听器
	 */
	private OnErrorListener mOnErrorListener;
	/**
	 * 流传输结束监听器
	 */
	private OnStreamDataEndListener mOnStreamDataEndListener;
	/**
	 * 开始播放监听器
	 */
	private OnStartedListener mOnStartedListener;
	/**
	 * 暂停播放监听器
	 */
	private OnPausedListener mOnPausedListener;
	/**
	 * 停止播放监听器
	 */
	private OnStoppedListener mOnStoppedListener;
	/**
	 * 最大容许的非PCM数据块数
	 */
	private int mMaxRawBlockCount;
	/**
	 * 最大尝试解析时的数据
	 */
	private int mMaxTryParseLen;
	/**
	 * 空闲非PCM数据容器
	 */
	private List<DataItem> mFreeRawBlocks;
	/**
	 * 空闲PCM数据容器
	 */
	private List<DataItem> mFreePcmBlocks;	
	/**
	 * 异步处理器
	 */
	private Handler mHandler;
	/**
	 * 是否跳过文件头(默认为true)
	 */
	public static final boolean SKIP_FILE_HEADER = true;
	/**
	 * 是否达到限制数量的时候来重用非PCM数据块(默认为true)
	 */
	private static final boolean REUSE_RAW_BLOCKS = true;

	/**
	 * Sets every field to its idle value and creates the two queues. The Handler binds to the
	 * Looper of the constructing thread, so completion work posted by the play thread runs there,
	 * and a thread without a Looper cannot construct the player. On API 14 and later the raw queue
	 * limit grows from 256 to 256 * 40 = 10240 blocks.
	 */
	public StreamAudioPlayer(Context context) {

		mAudioPath = null;
		mAudioFormat = SPAudioFormat.FORMAT_UNKNOWN;
		mRawDataInputBufferLen = 0;
		mDuration = 0;
		mPCMOutputProgress = 0;
		mPlayCurProgress = 0;
		mEnumPlayState = EnumPlayState.UNINIT;
		mTargetEnumPlayState = EnumPlayState.UNINIT;
		mReady = false;
		mNeedStopAfterReady = false;
		mIsDecodeComplete = false;
		mPlayAudioItemListener = null;
		mPlayThreadExitFlag = false;
		mDecodeThreadExitFlag = false;
		mDecoder = null;
		mAudioParser = null;
		mPCMData = null;
		mUseFragmentDownload = true;
		mIsPlaying = false;
		mIsFirstRead = true;
		mHasSkippedHeader = false;
		mIsCompleted = false;
		mVolumeLeft = 5.0f;
		mVolumeRight = 5.0f;
		mMaxRawBlockCount = MAX_RAW_BLOCK_COUNT;
		mMaxTryParseLen = 1024 * 1024;
		mOutputStream = null;
		mSaveError = false;
		mFreeRawBlocks = new ArrayList<DataItem>();
		mFreePcmBlocks = new ArrayList<DataItem>();
		mHandler = new Handler();
		mIsStreamOver = false;
		newDataSource();
		// Read once here; 2G changes when playback is reported as started, see play and
		// DataBufferInputStream.read.
		mNetType = NetUtil.getNetWorkType(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mMaxRawBlockCount = MAX_RAW_BLOCK_COUNT * 40;
		}

	}


	static {
		// One worker thread for all instances, so commands from every player run one at a time in
		// submission order.
		mExecutor = Executors.newSingleThreadExecutor();
	}

	public void setDataSource(String uri) {
		setDataSource(uri, SPAudioFormat.FORMAT_UNKNOWN);
	}

	public void setDataSource(String uri, int audioFormat) {
		// Only queues the work; path, parser and decoder are set later on the executor thread, and
		// a following prepare is queued behind it.
		mExecutor.execute(new SetDataSourceRunnable(uri, audioFormat));
	}

	/**
	 * Resets the completion flag and the save buffer for a new source. With a known format the
	 * parser and decoder are built here and the buffers sized; with FORMAT_UNKNOWN both are left
	 * for onAudioFormat to create from the format the data source reports. Exceptions are only
	 * printed.
	 */
	public void doSetDataSource(String uri, int audioFormat) {
		try {
			mIsCompleted = false;
			mOutputStream = new ByteArrayOutputStream();
			mAudioPath = uri;
			mAudioFormat = audioFormat;
			mRawDataInputBufferLen = 0;
			if (mAudioFormat != SPAudioFormat.FORMAT_UNKNOWN) {
				AudioFormatFactory.AudioFormatItem formatItem = AudioFormatFactory.getInstance().findFormatInfo(mAudioFormat);
				if (formatItem != null) {
					mAudioParser = formatItem.getParser();
					mDecoder = formatItem.generate();
					initBuffer();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUseFragmentDownload(boolean useFragmentDownload) {
		mUseFragmentDownload = useFragmentDownload;
	}

	public int getDuration() {
		return mDuration;
	}

	public int getCurTime() {
		// Narrows the long progress to int; the value is the decoder progress of the PCM block
		// written before the one now playing.
		return (int) mPlayCurProgress;
	}

	public void setPlayAudioItemListener(IPlayAudioItemListener playAudioItemListener) {
		mPlayAudioItemListener = playAudioItemListener;
	}

	public boolean prepare() {
		if (USE_ASYNC) {
			// The target state changes at once, while the real state changes only when doPrepare
			// runs, so getEnumPlayState can report PREPARE before the source is open.
			mExecutor.execute(new PrepareRunnable());
			mTargetEnumPlayState = EnumPlayState.PREPARE;
			return true;
		} else {
			return doPrepare();
		}

	}

	/**
	 * Returns false when no path is set, the source cannot be opened, or a stop arrived before
	 * readiness; in that last case the deferred stop is issued through stop() and runs on the
	 * executor after this task. A second call while ready returns true without reopening. Parsers
	 * that take their parameters from decoded output need the decoder thread started now, because
	 * no AudioTrack or onPrepared can appear until PCM is produced.
	 */
	public boolean doPrepare() {
		try {
			if (mAudioPath == null || mRawDataSource == null || mPcmDataSource == null) {
				return false;
			}			
			mPlayCurProgress = 0;
			if (!mReady) {
				int result = initStreamSource();
				if (result != 0) {
					return false;
				}
				mReady = true;
				if (mNeedStopAfterReady) {
					mNeedStopAfterReady = false;
					stop();
					return false;
				}
				setEnumPlayState(EnumPlayState.PREPARE);
				if (mAudioParser != null && mAudioParser.isParseAudioDataFromDecoder()) {
					startDecodeThread();
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean release() {
		if (USE_ASYNC) {
			mExecutor.execute(new ReleaseRunnable());
			mTargetEnumPlayState = EnumPlayState.READY;
			return true;
		} else {
			return doRelease();
		}

	}

	/**
	 * Tears down in order: threads and queues through doStop, then the AudioTrack, the data source
	 * and the decoder, so the threads are joined before the objects they use are released. The
	 * state returns to UNINIT and a new setDataSource and prepare are needed. Always returns true;
	 * exceptions are only printed.
	 */
	public boolean doRelease() {
		try {
			doStop(false);
			releaseAudioTrack();
			closeStreamSource();
			mReady = false;

			setEnumPlayState(EnumPlayState.UNINIT);

			if (mDecoder != null) {
				mDecoder.release();
				mDecoder = null;
			}
			mAudioParser = null;
			mAudioParam = null;

			closeSaver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Cancels any stop deferred during preparation. On 2G the target state is not changed here; it
	 * becomes PLAYING only once DataBufferInputStream has buffered its initial share of the
	 * stream.
	 */
	public boolean play() {
		mNeedStopAfterReady = false;
		if (USE_ASYNC) {
			mExecutor.execute(new PlayRunnable());
			if (mNetType != GlobalConstant.NETWORK_TYPE_2G) {
				mTargetEnumPlayState = EnumPlayState.PLAYING;
			}
			return true;
		} else {
			return doPlay();
		}
	}

	/**
	 * Does nothing and returns false until prepare has opened the source.
	 */
	private boolean doPlay() {
		try {
			if (!mReady) {
				return false;
			}
			
			LogUtil.debug(TAG, "开始播放");
			
			switch (mEnumPlayState) {
			case PREPARE:
				// PREPARE falls through to PAUSED on purpose: a fresh start zeroes both progress
				// fields, a resume keeps them, and both set PLAYING and start whichever threads
				// are not running. Any other state starts nothing but still returns true.
				mPCMOutputProgress = 0;// 恢复进度为0
				mPlayCurProgress = 0;
			case PAUSED:
				setEnumPlayState(EnumPlayState.PLAYING);
				startThread();
				break;
			default:
				break;
			}
			// On 2G onStarted fires later, from DataBufferInputStream.read after initial
			// buffering.
			if (mNetType != GlobalConstant.NETWORK_TYPE_2G && mOnStartedListener != null) {
				mOnStartedListener.onStarted(this);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	public boolean pause() {
		if (!mReady) {
			return false;
		}
		// Nothing to pause when neither the requested nor the actual state is PLAYING; the call
		// still reports success.
		if (mTargetEnumPlayState != EnumPlayState.PLAYING && mEnumPlayState != EnumPlayState.PLAYING) {
			return true;
		}
		if (USE_ASYNC) {
			mExecutor.execute(new PauseRunnable());
			mTargetEnumPlayState = EnumPlayState.PAUSED;
			return true;
		} else {
			return doPause();
		}
	}

	public boolean doPause() {

		try {
			if (!mReady) {
				return false;
			}
			// Only the play thread stops and the buffers are kept, so the decoder keeps filling
			// the PCM queue up to its eight-block cap and a later play resumes from the queued
			// data.
			if (mEnumPlayState == EnumPlayState.PLAYING) {
				setEnumPlayState(EnumPlayState.PAUSED);
				stopThread(false);
				if (mOnPausedListener != null) {
					mOnPausedListener.onPaused(this);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Before readiness the stop is recorded and applied by doPrepare once the source is open; the
	 * call returns false.
	 */
	public boolean stop() {
		if (!mReady) {
			mNeedStopAfterReady = true;
			return false;
		} else {
			mIsCompleted = true;
			mTargetEnumPlayState = EnumPlayState.READY;
			if (USE_ASYNC) {				
				mExecutor.execute(new StopRunnable());
				return true;
			} else {
				return doStop(true);
			}
		}
	}

	/**
	 * Moves to READY, joins both threads, empties both queues and free-block pools, then drops the
	 * decode buffers; before readiness it only records a deferred stop.
	 */
	public boolean doStop(boolean notifyComplate) {
		try {
			if (!mReady) {
				mNeedStopAfterReady = true;
				return false;
			}	
			setEnumPlayState(EnumPlayState.READY);
			stopThread(true);
			if (mOnStoppedListener != null) {
				mOnStoppedListener.onStopped(this);
			}
			mPCMData = null;
			mRawTempBuf = null;
			System.gc();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return false;

	}

	/**
	 * Values are kept for AudioTracks created later and applied immediately to the current one.
	 */
	public void setVolume(float volumeLeft, float volumeRight) {
		mVolumeLeft = volumeLeft;
		mVolumeRight = volumeRight;
		if (mAudioTrack != null) {
			mAudioTrack.setStereoVolume(volumeLeft, volumeRight);
		}
	}

	public float getVolumeLeft() {
		return mVolumeLeft;
	}

	public float getVolumeRight() {
		return mVolumeRight;
	}

	/**
	 * Reports the requested state, which public commands set before their work runs; getRealState
	 * gives the state actually reached.
	 */
	public EnumPlayState getEnumPlayState() {
		return mTargetEnumPlayState;
	}
	
	public EnumPlayState getRealState(){
		return mEnumPlayState;
	}

	public boolean isPlaying() {
		
		// True only while the play thread is writing data and the requested state is PLAYING or
		// PREPARE; false during gaps when the PCM queue is empty.
		return mIsPlaying && (mTargetEnumPlayState == EnumPlayState.PLAYING || mTargetEnumPlayState == EnumPlayState.PREPARE);
	}

	public boolean isCompleted() {
		return mIsCompleted;
	}
	
	/**
	 * Network type from NetUtil at construction; compared with NETWORK_TYPE_2G to delay the start
	 * report.
	 */
	private int mNetType;
	
	/**
	 * Synchronized because it is called from the executor thread and, via onPlayComplete, from the
	 * play thread. Each change is sent to mHandler as message STATE_MSG_ID carrying the state
	 * object.
	 */
	private synchronized void setEnumPlayState(EnumPlayState state) {
		mEnumPlayState = state;
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(STATE_MSG_ID, 0, 0, mEnumPlayState);
			msg.sendToTarget();
		}
	}

	/**
	 *  创建AudioTrack播放器
	 * @throws Exception
	 */
	private void createAudioTrack() throws Exception {
		int samplesBits = mAudioParam.getSampleBit();
		int channel = mAudioParam.getChannel();
		int audioFormat = mAudioParam.getFormat();
		// Doubling the platform minimum gives write more room before an underrun; MODE_STREAM lets
		// the play thread feed blocks as they are decoded. Stored volumes are applied only when
		// both are non-negative.
		int bufferSize = AudioTrack.getMinBufferSize(samplesBits, channel, audioFormat);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samplesBits, channel, audioFormat, bufferSize * 2, AudioTrack.MODE_STREAM);
		if (mVolumeLeft >= 0 && mVolumeRight >= 0) {
			mAudioTrack.setStereoVolume(mVolumeLeft, mVolumeRight);
		}
	}
	
	/**
	 * 释放AudioTrack播放器
	 */
	private void releaseAudioTrack() {
		// Does nothing when no track exists; otherwise stops, releases and clears it.
		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}
	
	/**
	 * 开启播放线程
	 */
	private void startPlayThread() {
		// A new thread is created only when none exists or the previous one was told to exit, so
		// repeated play calls do not start a second writer.
		if (mPlayAudioThread == null || mPlayThreadExitFlag) {
			mPlayThreadExitFlag = false;
			mPlayAudioThread = new PlayAudioThread();
			mPlayAudioThread.start();
		}
	}

	private void startTickTimer() {		
	}
	
	
	 
	private  void startDecodeThread(){
		// Also clears mIsDecodeComplete, which the play thread uses as one of its end conditions.
		if (mDecoderThread == null || mDecodeThreadExitFlag) {
			mIsDecodeComplete = false;
			mDecodeThreadExitFlag = false;
			mDecoderThread = new DecoderThread();
			mDecoderThread.start();
		}
	}

	/**
	 * 开启线程(包括解码线程,播放线程等等)
	 */
	private void startThread() {
		startTickTimer();//开启计时
		startDecodeThread();//开启解码线程
		LogUtil.debug(TAG, "启动播放线程");
		startPlayThread();//开启播放线程
	}


	private void stopPlayThread() {
		// The field is cleared before joining so a later startPlayThread creates a new thread.
		// Setting the flag, interrupting and joining make the caller block until the thread has
		// left its loop and stopped the AudioTrack.
		Thread playThread = mPlayAudioThread;
		mPlayAudioThread = null;
		if (playThread != null) {
			mPlayThreadExitFlag = true;
			playThread.interrupt();
			try {
				playThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void stopTimerTick() {		
	}

	private void stopDecodeThread() {
		// The decoder is cancelled before the interrupt and join because the decoder thread spends
		// its time inside mDecoder.startDecoderLoop.
		if (mDecoder != null) {
			mDecoder.cancel();
		}
		Thread decoderThread = mDecoderThread;
		mDecoderThread = null;
		if (decoderThread != null) {
			mDecodeThreadExitFlag = true;
			decoderThread.interrupt();
			try {
				decoderThread.join();
			} catch (InterruptedException e) {				
				e.printStackTrace();
			}
		}
	}	
	/**
	 * 停止线程
	 * @param clearBuffer, 是否需要同时清除缓冲区
	 */
	private void stopThread(boolean clearBuffer) {
		// The play thread stops first so it takes no more blocks. With clearBuffer the decoder
		// thread is also joined before the queues and pools are emptied, so neither thread touches
		// them while they are cleared.
		stopPlayThread();		//终止播放线程
		stopTimerTick();		//终止计时线程
		if (clearBuffer) {
			stopDecodeThread();	//停止解码线程
			mRawDataSource.clear();
			mPcmDataSource.clear();
			
			mFreeRawBlocks.clear();
			mFreePcmBlocks.clear();
		}
	}

	/**
	 * Consumer end of the pipeline: takes PCM blocks from mPcmDataSource and writes each to the
	 * AudioTrack until told to exit or until the stream has been downloaded, decoded and played in
	 * full.
	 */
	class PlayAudioThread extends Thread {

		@Override
		public void run() {

			try {
				// If the track is missing or not initialized, play throws and the outer catches
				// report an unknown player error.
				mAudioTrack.play();
				DataItem audioItem;
				boolean over = false;// 是否播放完的标志
				int complateCount = 0;
				while (!mPlayThreadExitFlag && !over) {
					try {
						audioItem = mPcmDataSource.getAndRemoveDataItem();
						byte[] audioData = audioItem == null ? null : audioItem.getData();
						if (audioData == null) {// 没有音频数据
							
							mIsPlaying = false;
						
							// An empty poll counts toward the end only when the download is over,
							// no raw data is queued and the decoder has finished. The counter is
							// never reset, so the fourth empty poll that meets all three
							// conditions ends the loop and reports onPlayAudioItemOver.
							if (mIsStreamOver && mRawDataSource.isEmpty() && mIsDecodeComplete) {
								complateCount += 1;
								if (complateCount > 3) {
									over = true;
									LogUtil.debug(TAG, "PlayAudioThread exit...");
									if (mPlayAudioItemListener != null) {
										mPlayAudioItemListener.onPlayAudioItemOver();
									}
									break;
								}
							}		
							continue;
						}
						mIsPlaying = true;
						mEnumPlayState = EnumPlayState.PLAYING;

						// Before writing, the previous block's progress becomes the current
						// position and this block's progress is stored as the output position.
						mPlayCurProgress = mPCMOutputProgress;// 存储以前的进度
						mPCMOutputProgress = audioItem.getProgress();// 存储当前的进度

						if (mPlayAudioItemListener != null) {
							mPlayAudioItemListener.onBeginPlayAudioItem(audioItem);// 准备开始播放此项
						}
						//直接写入所有数据,阻塞式
						mAudioTrack.write(audioData, 0, audioData.length);
						
						if (mPlayAudioItemListener != null) {
							mPlayAudioItemListener.onEndPlayAudioItem(audioItem);// 结束播放此项
						}
						// Returned to the PCM pool so the decoder's next allocatePcm can reuse it.
						recyclePcm(audioItem);
					} catch (Exception e) {
						e.printStackTrace();
						// A failing write or listener ends playback through onPlayComplete, which
						// stops the threads and clears the queues.
						StreamAudioPlayer.this.onPlayComplete();
						break;
					}
				}

				// 播放完清除资源
				if (mAudioTrack != null){
					mAudioTrack.stop();
				}
				
				// Completion is reported only for a natural end; stop and pause set the exit flag
				// and manage the state themselves. The work is posted to mHandler because
				// onPlayThreadRunComplate joins this thread and so cannot run on it.
				if (!mPlayThreadExitFlag){
					mHandler.post(new Runnable() {						
						@Override
						public void run() {
							onPlayThreadRunComplate();
						}
					});
				}
				LogUtil.debug(TAG, "PlayAudioThread complete...");
			} catch(IllegalStateException e){
				e.printStackTrace();
				notifyError(EnumPlayErrorCode.播放器未知错误.getValue(), -1);				
			} 
			catch (Exception e) {
				e.printStackTrace();
				notifyError(EnumPlayErrorCode.播放器未知错误.getValue(), -1);
			}
		}
	}

	/**
	 * Runs on the handler thread after a natural end: marks completion, sets both states to READY,
	 * joins and clears the pipeline, drops the decode buffers, and then notifies the completion
	 * listener.
	 */
	private void onPlayThreadRunComplate() {
		mIsCompleted = true;
		mEnumPlayState = EnumPlayState.READY;
		mTargetEnumPlayState = EnumPlayState.READY;
		
		stopThread(true);
		
		mPCMData = null;
		mRawTempBuf = null;
		System.gc();
		
		if (mOnCompleteListener != null) {
			mOnCompleteListener.onCompletion(this);
		}
	}
	
	/**
	 * Runs only the pull-style decode loop, and only when a decoder exists.
	 */
	class DecoderThread extends Thread {
		@Override
		public void run() {
			if (mDecoder != null) {
				decodeLoopPull();
			}
		}
	}

	/**
	 * For formats whose parameters come only from decoded output, this builds the AudioTrack the
	 * first time the decoder reports parameters. Later calls return at once because mAudioParam is
	 * set. It runs on the decoder thread, so onPrepared fires there.
	 */
	private void initAudioParamFromDecoder(){			
		//对于像mp3这种类型的，需要从解码器获取参数来进行构建AudioTrack
		if (mAudioParser != null && mAudioParser.isParseAudioDataFromDecoder() && mAudioParam == null) {
			AudioParam audioParam= mDecoder.getAudioParamFromDecoder();
			if (audioParam!= null) {
				setAudioParam(audioParam);
			}			
		}
	}
	
	
	
	
	/**
	 * 当播放完毕时进行的操作
	 */
	@Override
	public void onPlayComplete() {		
		// Stops both threads and clears the queues. A paused player stays PAUSED; otherwise both
		// states return to PREPARE.
		mIsCompleted = true;
		stopThread(true);		
		if (mEnumPlayState != EnumPlayState.PAUSED) {
			setEnumPlayState(EnumPlayState.PREPARE);
			mTargetEnumPlayState = EnumPlayState.PREPARE;
		}
		
		LogUtil.debug(TAG, "PlayAudio onPlayComplete ...");
	}	

	/**
	 * 当非PCM数据到达时，添加到播放器中
	 * @param data 数据
	 * @param dataLength 数据长度
	 */
	public void addRawDataItem(byte[] data, int dataLength) {
		
		// Once parameters exist, the calling thread is throttled: it sleeps 100 ms at a time while
		// more than mMaxRawBlockCount blocks are queued, and gives up waiting on an exit request,
		// an interrupt or an interrupted sleep. Before parameters exist every chunk is queued
		// without a limit, because parsing reads the whole queue.
		if (mAudioParam != null) {
			int size= mRawDataSource.size();
			//缓冲区内待播放的项太多，则需要等待
			while(!mPlayThreadExitFlag && !Thread.interrupted() && size> mMaxRawBlockCount){	
				LogUtil.debug(TAG, "超标，正在等待：addRawDataItem::" + "size=" + size);
				if (!sleep(SLEEP_TIME))
					break;
				size= mRawDataSource.size();
			}
			// After an exit request the chunk is dropped instead of queued.
			if (!mPlayThreadExitFlag) {				
				mRawDataSource.addDataItem(allocateRaw(data, dataLength));
			}
		}else {
			mRawDataSource.addDataItem(allocateRaw(data, dataLength));
		}		
	}

	/**
	 * Called by the data source with the detected format. An existing parser is kept; otherwise
	 * decoder and parser are built from the format and the buffers sized. Any failure, including a
	 * format with no entry, ends with an unknown-error report.
	 */
	@Override
	public void onAudioFormat(String format) {
		try{
			if (mAudioParser == null) {
				AudioFormatFactory.AudioFormatItem audioFormat = AudioFormatFactory.getInstance().getFormatInfo(format);
				mDecoder = audioFormat.generate();
				mAudioParser = audioFormat.getParser();
				initBuffer();
			}
        } catch(Exception e) {
        	e.printStackTrace();
        }
		if(mDecoder == null || mAudioParser == null){
			LogUtil.debug(TAG, "创建解码器失败");
			notifyError(EnumPlayErrorCode.未知错误.getValue(), -1);	
		}
	}

	/**
	 * Input length is the decoder's recommendation unless one is already set; initStreamSource
	 * sets 4096 when no decoder exists yet. The PCM buffer size is what the decoder asks for at
	 * that input length. Requires mDecoder to be non-null.
	 */
	private void initBuffer() {
		// 创建非PCM数据源的临时缓冲区
		if(mRawDataInputBufferLen == 0)
		{
			mRawDataInputBufferLen = mDecoder.getRecommandedInputBufferSize();
		}
		int outputBufferLen = mDecoder.getRecommandedOutputBufferSize(mRawDataInputBufferLen);
		mPCMData = new byte[outputBufferLen];
		mRawTempBuf = new byte[mRawDataInputBufferLen];
	}

	/**
	 * Called for each received chunk: saves it, queues it, tries to derive the audio parameters
	 * when the parser works from raw data, then reports buffering.
	 */
	@Override
	public void onStreamData(byte[] data, int dataLength) {
		saveAudioStream(data, dataLength);
		// The length is capped at the array length so a larger reported length cannot read past
		// the chunk.
		addRawDataItem(data, dataLength> data.length ? data.length : dataLength);	
		// len comes from the raw queue and drives both the parse threshold and the buffering
		// percentage.
		int len = mRawDataSource.getDataLength();
		//是否需要进行解析参数，则关键在这里处理		
		if (mAudioParam == null && mAudioParser!= null && !mAudioParser.isParseAudioDataFromDecoder()) {
			try {
				parseAudioParams(len);
			} catch (IOException e) {
				e.printStackTrace();
				
				//在无需依赖下载第一段数据和文件头的前提下，文件被破坏直接返回
				//其余情况需要进行更复杂的判定
				if ((len >= mDataLength && mDataLength> 0) || len>mMaxTryParseLen) {//异常
					if (mDataSource!= null) {
						try {
							mDataSource.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}					
					LogUtil.debug("jdoe", "文件没有有效头");
					notifyError(-1, -1);
				}
			}
		}
		// With an unknown or zero total length the percentage is 0. Otherwise the long multiply
		// avoids int overflow: len 50000 of mDataLength 200000 gives 5000000 / 200000 = 25.
		if (mDataLength<= 0) {
			notifyBuffering(0);
		}else {
			int per = (int) (len* 100L/ mDataLength);
			notifyBuffering(per);
		}
	}

	@Override
	public void onDataSourceOpened() {
	}

	@Override
	public void onDataSourceClosed() {
	}

	/**
	 * Marks the download finished, which lets the decoder's input stream return short reads and
	 * the play thread detect the end. Setting mHasSkippedHeader prevents any later header skip.
	 * Raw blocks are no longer pooled from here on, so the pool is emptied. Parsing is forced with
	 * -1 so files shorter than 8 KiB are still parsed; a failure there is only printed. The saved
	 * bytes, or null when no save buffer existed, go to the stream-end listener unless a save
	 * failed.
	 */
	@Override
	public void onDataSourceEnd() {		
		LogUtil.debug(TAG, "onDataSourceEnd: 数据下载完成了");
		 
		mIsStreamOver = true;
		mHasSkippedHeader = true;
		mFreeRawBlocks.clear();
		byte[] data = null;
		if (mOutputStream != null) {
			data = mOutputStream.toByteArray();
		}
		closeSaver();
		try {
			parseAudioParams(-1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mOnStreamDataEndListener != null && !mSaveError) {
			mOnStreamDataEndListener.onStreamDataEnd(this, mAudioPath, data);
		}
	}
	
	/**
	 * 得到参数
	 * @param len 网络数据字节长度
	 * @throws IOException
	 */
	private void parseAudioParams(int len) throws IOException{
		// Parses only while no parameters exist, and only once 8 KiB is queued, unless len is
		// negative, which forces an attempt at end of stream. The parser sees all queued raw data.
		// A null result throws IOException so onStreamData can decide whether to give up.
		synchronized (this) {
			if (mAudioParam == null && (len < 0 || (len >= 0 && len>= PARSE_FORMAT_DETAIL_MIN_LENGTH))) {	
				AudioParam audioParam = mAudioParser.parseAudioData(mRawDataSource.getAllData());
				if (audioParam == null) {
					throw new IOException("文件被破坏");
				}else {
					setAudioParam(audioParam);
				}
			}
		}
		
	}

	@Override
	public void onDataSourceError(int errorType) {
		LogUtil.debug(TAG, "网络连接出错");		
		// Every data source error is reported with error type 0.
		notifyError(0, -1);
		
	}

	@Override
	public void onDataSourceLength(long dataLength) {
		// Total length used for the buffering percentage, the duration and the whole-file parse
		// check; stays 0 until reported.
		mDataLength = dataLength;
		LogUtil.debug(TAG, "文件长度：" + mDataLength);
	}
	
	

	public interface OnCompletionListener {
		void onCompletion(StreamAudioPlayer mp);
	}

	public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
		mOnCompleteListener = onCompletionListener;
	}
	
	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(StreamAudioPlayer mp, int percent);
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
		mBufferListener = onBufferingUpdateListener;
	}
	
	public interface OnPreparedListener {
		void onPrepared(StreamAudioPlayer mp);
	}

	public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
		mPreparedListener = onPreparedListener;
	}
	
	public interface OnErrorListener {
		void onError(StreamAudioPlayer mp, int errorType, int extra);
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		mOnErrorListener = onErrorListener;
	}	

	public interface OnStartedListener {
		void onStarted(StreamAudioPlayer proxy);
	}

	public void setOnStartedListener(OnStartedListener onStartedListener) {
		mOnStartedListener = onStartedListener;
	}	

	public interface OnPausedListener {
		void onPaused(StreamAudioPlayer proxy);
	}

	public void setOnPausedListener(OnPausedListener onPausedListener) {
		mOnPausedListener = onPausedListener;
	}	
	
	public interface OnStoppedListener {
		void onStopped(StreamAudioPlayer proxy);
	}

	public void setOnStoppedListener(OnStoppedListener onStoppedListener) {
		mOnStoppedListener = onStoppedListener;
	}
	
	/**
	 * Receives the complete downloaded bytes at end of stream, or null when nothing was saved.
	 */
	public interface OnStreamDataEndListener {
		void onStreamDataEnd(StreamAudioPlayer proxy, String uri, byte[] data);
	}

	public void setOnStreamDataEndListener(OnStreamDataEndListener onStreamDataEndListener) {
		mOnStreamDataEndListener = onStreamDataEndListener;
	}
	
	private void notifyBuffering(int percent) {
		if (mBufferListener != null) {
			mBufferListener.onBufferingUpdate(this, percent);
		}
	}
	
	private void notifyError(int errorType, int extra) {
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(this, errorType, extra);
		}
	}

	
	
	
	/**
	 * Clearing the field is what stops saveAudioStream from appending further; closing a
	 * ByteArrayOutputStream has no effect on its data.
	 */
	private void closeSaver() {
		if (mOutputStream != null) {
			try {
				mOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				mOutputStream = null;
			}
		}
	}

	/**
	 * Appends each chunk while a save buffer exists; a failure sets mSaveError so the incomplete
	 * copy is not delivered.
	 */
	private void saveAudioStream(byte[] data, int dataLength) {
		if (mOutputStream != null) {
			try { 
				mOutputStream.write(data, 0, dataLength);
			} catch (Exception e) {
				e.printStackTrace();
				mSaveError = true;
			} 
		}
	}	

	private void closeStreamSource() {
		if (mDataSource != null) {
			try {
				mDataSource.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mDataSource = null;
		}
	}
	
	/**
	 * Returns 0 when a protocol for the path exists and open succeeds, and -1 otherwise. Listeners
	 * are registered before open so callbacks raised during open are received. When no decoder has
	 * set the input size, 4096 bytes is used as the read size and is kept by a later initBuffer.
	 */
	private int initStreamSource() {
		mDataSource = ProtocolFactory.getInstance().getProtocol(mAudioPath);
		if (mDataSource != null) {
			mSaveError = false;
			mIsStreamOver = false;
			mIsFirstRead = true;
			mHasSkippedHeader = false;			
			mDataSource.setOnAudioFormatListener(this);
			mDataSource.setOnStreamDataListener(this);
			mDataSource.setOnDataSourceEventListener(this);

			try {
				LogUtil.debug(TAG, "正在缓冲:" + mAudioPath);
				if (mRawDataInputBufferLen == 0) {//解码器未构造，使用默认参数
					mRawDataInputBufferLen = 4096;
				}
				
				mDataSource.open(mAudioPath, mRawDataInputBufferLen, mUseFragmentDownload);
				return 0;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return -1;

	}
	
	/**
	 * The PCM queue holds at most MAX_PCM_BLOCK_COUNT, eight, blocks, so the decoder cannot run
	 * far ahead of playback; the raw queue is limited by addRawDataItem instead.
	 */
	private void newDataSource(){		
		mRawDataSource = new DataBufferQueue();
		mPcmDataSource = new DataBufferQueue();
		mPcmDataSource.setMaxSize(MAX_PCM_BLOCK_COUNT);
	}
	
	/**
	 * Computes the duration from the parameters and the total length, then builds the AudioTrack.
	 * If track creation fails, an error is reported and onPrepared is not called; mAudioParam
	 * stays set, so parsing is not retried.
	 */
	private void setAudioParam(AudioParam audioParam){
		mAudioParam = audioParam;				
		mDuration = mAudioParser.parsePlayDuration(mAudioParam, mDataLength);
		LogUtil.debug(TAG, "Duration: " + mDuration);
		try {
			LogUtil.debug(TAG, "创建AudioTrack");
			createAudioTrack();			
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(-1, -1);
			return;
		}
		
		if(mPreparedListener != null){
			mPreparedListener.onPrepared(this);
		}
	}
	
	/**
	 * 解码推线程(使用标准方法)
	 */
	protected void decodeLoopPush() {
		// Push-style loop: feeds raw blocks to mDecoder.decode with mPCMData as output. It waits
		// 100 ms while the PCM queue is full or no raw data is queued, and ends once the download
		// is over and the raw queue is empty.
		int decodeSize;
		DataItem dataItem;
		while (!mDecodeThreadExitFlag) {
			if (mPcmDataSource.isFull() || mRawDataSource.isEmpty()) {
				if (mIsStreamOver && mRawDataSource.isEmpty()) {// 已经执行完毕
					mDecodeThreadExitFlag = true;
					break;
				}
				sleep(SLEEP_TIME);
				continue;
			}
			DataItem item = mRawDataSource.getAndRemoveDataItem();
			if (item== null) {
				continue;
			}
			byte[] data = item.getData();
			if (data== null || data.length<= 0) {
				recycleRaw(item);
				continue;
			}
			
			decodeSize = 0;
			// Blocks that fit the input buffer are decoded whole.
			if (data.length <= mRawDataInputBufferLen) {				
				decodeSize= mDecoder.decode(data, data.length, mPCMData, false);
				if (mPCMData!= null && decodeSize> 0) {
					initAudioParamFromDecoder();
					dataItem = allocatePcm(mPCMData, decodeSize);
					long progress = mDecoder.getDecoderProgress();
					dataItem.setProgress(progress);
					// Retries every 100 ms until the PCM queue accepts the block; an interrupted
					// sleep ends the whole loop.
					while(!mDecodeThreadExitFlag && !mPcmDataSource.addDataItem(dataItem)){ //添加到PCM数据源
						LogUtil.debug(TAG, "填充满了，正在等待");
						if(!sleep(SLEEP_TIME)){
							mDecodeThreadExitFlag= true;
							break;
						}
					}
				}
			} else {
				// Larger blocks are cut into input-buffer-sized pieces through mRawTempBuf: 10000
				// bytes with a 4096-byte buffer decode as 4096, 4096 and 1808.
				int pos = 0;

				while (pos < data.length) {
					boolean finished = false;
					int copyLength = data.length - pos;
					if (copyLength > mRawDataInputBufferLen) {
						copyLength = mRawDataInputBufferLen;
					}
					System.arraycopy(data, pos, mRawTempBuf, 0, copyLength);
					pos += copyLength;

					decodeSize = mDecoder.decode(mRawTempBuf, copyLength, mPCMData, finished);
					if (decodeSize > 0) {
						initAudioParamFromDecoder();							
						dataItem  = allocatePcm(mPCMData, decodeSize);

						long progress = mDecoder.getDecoderProgress();//设置当前PCM的时间偏移
						dataItem.setProgress(progress);
						while(!mDecodeThreadExitFlag && !mPcmDataSource.addDataItem(dataItem)) { //添加到PCM数据源
							LogUtil.debug(TAG, "填充满了，正在等待");
							if(!sleep(SLEEP_TIME)){
								mDecodeThreadExitFlag= true;
								break;
							}
						}						
					}
				}
			}
					
			// The raw block is recycled only after all of it has been decoded.
			recycleRaw(item);
		}
		mIsDecodeComplete = true;
		LogUtil.debug(TAG, "DecodeThread complete...");
	}
	
	
	/**
	 * Pull-style loop: the decoder reads raw bytes through DataBufferInputStream and writes PCM
	 * through DataBufferOutputStream, and startDecoderLoop blocks until it finishes or is
	 * cancelled. Setting mIsDecodeComplete afterwards satisfies one of the play thread's end
	 * conditions.
	 */
	private void decodeLoopPull() {
		mDecoder.registerDataSource(new DataBufferInputStream());
		mDecoder.registerDataSkin(new DataBufferOutputStream());	
		int result= mDecoder.startDecoderLoop();
		LogUtil.debug(TAG, "startDecoderLoop返回值：" + result);
		mIsDecodeComplete = true;
		LogUtil.debug(TAG, "DecodeThread complete...");
	}

	
	
	/**
	 * Sink for decoded PCM: each write becomes one PCM block tagged with the decoder's progress.
	 * Only write(byte[]) forwards data; write(int) discards its byte, so decoders must hand over
	 * whole arrays.
	 */
	class DataBufferOutputStream extends OutputStream{

		@Override
		public void write(byte[] buffer) throws IOException {	
			if(!mDecodeThreadExitFlag && !Thread.interrupted() && mDecoder!= null && mPcmDataSource!= null){
				// The duration is taken from the decoder on the first write that finds it unset.
				// When the decoder returns ERROR_CALC_DURATION_USE_PARSER and parameters exist,
				// the parser computes it from the parameters and the total length instead.
				if (mDuration <= 0) {
					mDuration = (int) mDecoder.getDuration();
					if (mDuration == BaseAudioDecoder.ERROR_CALC_DURATION_USE_PARSER && mAudioParam != null) {
						mDuration = mAudioParser.parsePlayDuration(mAudioParam, mDataLength);
					}
				}
				initAudioParamFromDecoder();
				// The block is then offered to the PCM queue every 100 ms until accepted; an exit
				// request, an interrupt or an interrupted sleep drops it.
				DataItem dataItem = allocatePcm(buffer, buffer.length);
				long progress = mDecoder.getDecoderProgress();//设置当前PCM的时间偏移
				dataItem.setProgress(progress);
				//添加到PCM数据源，满了则等待
				while (!mDecodeThreadExitFlag && !Thread.interrupted() && !mPcmDataSource.addDataItem(dataItem)
						&& sleep(SLEEP_TIME)) {
				}
			}
		}
		@Override
		public void write(int oneByte) throws IOException {
			
		}		
	}
	/**
	 * Source of raw bytes for the decoder, reading across queued blocks; mCurDataItem and
	 * mPosition track the partly read block.
	 */
	class DataBufferInputStream extends InputStream {
		private int mPosition;
		private DataItem mCurDataItem;
		public DataBufferInputStream() {
			mPosition = 0;
		}

		/**
		 * Returns 0 without consuming anything; the decoder is expected to use read(byte[]).
		 */
		@Override
		public int read() throws IOException {
			return 0;
		}

		@Override
		public int read(byte[] buffer) throws IOException {
			if (mRawDataSource == null) {
				return 0;
			}
			// The header is skipped from the raw queue on the first read only if parameters are
			// known by then; after the first read the flag stays set either way.
			if (!mHasSkippedHeader) { // 跳过文件头(若有的话)
				if (SKIP_FILE_HEADER && mAudioParam != null) {
					mRawDataSource.skip(mAudioParam.getFileHeaderLength());
				}
			}
			mHasSkippedHeader = true;
			// On 2G the first read spins until the queued raw data reaches a fifteenth of the
			// total length, e.g. 100000 bytes of a 1500000-byte file, or until the stream ends or
			// the thread is stopped. Only then is playback reported as started.
			if (mNetType == GlobalConstant.NETWORK_TYPE_2G) {
				while (mIsFirstRead && !mIsStreamOver && !mDecodeThreadExitFlag && !Thread.interrupted()
						&& mRawDataSource.getDataLength() < mDataLength / 15) {
				}
				if (mIsFirstRead) {
					mTargetEnumPlayState = EnumPlayState.PLAYING;
					if (mOnStartedListener != null) {
						mOnStartedListener.onStarted(StreamAudioPlayer.this);
					}
				}
				mIsFirstRead = false;
			}

			// 准备读取
			int readLength = 0;
			int expectLength = buffer.length;
			// Fills the whole buffer unless stopped. With no queued block it sleeps 100 ms and
			// retries while the download continues. Once the download is over, or a sleep is
			// interrupted, it returns the count so far, which is 0 at the end of the data rather
			// than -1.
			while (readLength < expectLength && !mDecodeThreadExitFlag && !Thread.interrupted()) {
				if (mCurDataItem == null || mPosition >= mCurDataItem.getLength()) {
					mCurDataItem = mRawDataSource.getAndRemoveDataItem();
					if (mCurDataItem == null) {
						if (!mIsStreamOver) {
							if (sleep(SLEEP_TIME)) {
								continue;
							}
						}
						
						return readLength;
					}
					mPosition = 0;
				}
				
				int remainLength= mCurDataItem.getLength() - mPosition;
				//当前块可用，并且对于本次读取是充足的
				if (remainLength >= expectLength - readLength) {
					System.arraycopy(mCurDataItem.getData(), mPosition, buffer, readLength, expectLength - readLength);
					// 消耗完毕,归还资源
					if (remainLength == expectLength - readLength) {
						recycleRaw(mCurDataItem);
						mCurDataItem = null;
						mPosition = 0;
					} else {// 未消耗完则设置偏移量
						mPosition += expectLength - readLength;
					}
					readLength += expectLength - readLength;
				} else {
					// Not enough: take the rest of the block, recycle it and fetch the next one.
					System.arraycopy(mCurDataItem.getData(), mPosition, buffer, readLength, remainLength);
					readLength += remainLength;
					mPosition = 0;
					recycleRaw(mCurDataItem);
					mCurDataItem = null;
				}
			}

			return readLength;
		}
		
		
		
		@Override
		public long skip(long byteCount) throws IOException {
			// Discards byteCount bytes across blocks. Unlike read, it waits for data even after
			// the download ends, and returns early only on an exit request, an interrupt or an
			// interrupted sleep. E.g. skipping 5000 over 4096-byte blocks recycles the first block
			// and leaves mPosition at 904 in the second.
			long skipLength = 0;
			while (skipLength < byteCount) {
				if (mDecodeThreadExitFlag || Thread.interrupted()) {
					return skipLength;
				}
				if (mCurDataItem == null || mPosition >= mCurDataItem.getLength()) {
					mCurDataItem = mRawDataSource.getAndRemoveDataItem();
					if (mCurDataItem == null) {
						if (!sleep(SLEEP_TIME))
							return skipLength;
						else {
							continue;
						}
					}
					mPosition = 0;
				}
			
				int remainLength= mCurDataItem.getLength() - mPosition;
				if ((skipLength + remainLength) < byteCount) {				
					skipLength += remainLength;	
					mPosition = 0;
					recycleRaw(mCurDataItem);
					mCurDataItem = null;
				}else {
					 if ((skipLength + remainLength) == byteCount) {
						 mPosition = 0;
						 recycleRaw(mCurDataItem);
						 mCurDataItem = null;								
					} else {
						mPosition += byteCount - skipLength;
					}
					skipLength = byteCount;
					break;
				}
			}
			return skipLength;
		}

	}

	/**
	 * Carries the arguments of setDataSource to the executor thread; the other runnables likewise
	 * each call one do* method there.
	 */
	class SetDataSourceRunnable implements Runnable {
		String mUri;
		int mFormat;

		SetDataSourceRunnable(String uri, int format) {
			mUri = uri;
			mFormat = format;
		}

		@Override
		public void run() {
			doSetDataSource(mUri, mFormat);
		}
	}

	class PrepareRunnable implements Runnable {

		@Override
		public void run() {
			doPrepare();
		}
	}

	class PlayRunnable implements Runnable {

		@Override
		public void run() {
			doPlay();
		}
	}

	class PauseRunnable implements Runnable {

		@Override
		public void run() {
			doPause();
		}
	}

	class StopRunnable implements Runnable {

		@Override
		public void run() {
			doStop(true);
		}
	}

	class ReleaseRunnable implements Runnable {
		@Override
		public void run() {
			doRelease();
		}
	}
	/**
	 * 缓存休眠
	 */
	private boolean sleep(long millisecond) {
		// Returns false when interrupted. Thread.sleep clears the interrupt status, so callers use
		// the false result as their stop signal.
		boolean result = false;
		try {
			Thread.sleep(millisecond);
			result = true;
		} catch (InterruptedException e) {			
			
		}
		return result;
	}
	
	/**
	 * 获取空闲的非PCM数据块
	 * 
	 * @param data
	 *            数据
	 * @param dataLen
	 *            数据长度
	 * @return 可使用的数据块
	 */
	private DataItem allocateRaw(byte[] data, int dataLen) {
		// Takes the first pooled block whose copyData accepts the data and removes it from the
		// pool; otherwise allocates a new block. The lock is needed because the network thread
		// allocates while the decoder thread recycles.
		if (REUSE_RAW_BLOCKS) {
			synchronized (mFreeRawBlocks) {
				int size = mFreeRawBlocks.size();
				for (int i = 0; i < size; ++i) {
					DataItem block = mFreeRawBlocks.get(i);
					// 数据复制成功则取出并复用此空闲块
					if (block.copyData(data, dataLen)) {
						mFreeRawBlocks.remove(i);
						return block;
					}
				}
			}
		}
		return new DataItem(data, dataLen);
	}
	
	/**
	 * 回收非PCM数据块
	 * 
	 * @param block
	 *            要回收的非PCM数据块
	 */
	private void recycleRaw(DataItem block) {
		if (REUSE_RAW_BLOCKS) {
			if (block != null) {
				// Blocks are pooled only while the download continues; after it ends no more raw
				// blocks are allocated, so they are left to the garbage collector.
				if (!mIsStreamOver) {// 若未下载完则添加,否则抛弃
					synchronized (mFreeRawBlocks) {
						mFreeRawBlocks.add(block);
					}
				}
			}
		}
	}
	
	
	/**
	 * 获取空闲的PCM数据块
	 * 
	 * @param data
	 *            数据
	 * @param dataLen
	 *            数据长度
	 * @return 可使用的数据块
	 */
	private DataItem allocatePcm(byte[] data, int dataLen) {
		// Same first-fit reuse as allocateRaw, over the PCM pool that recyclePcm keeps ordered by
		// capacity.
		if (REUSE_RAW_BLOCKS) {
			synchronized (mFreePcmBlocks) {
				int size = mFreePcmBlocks.size();
				for (int i = 0; i < size; ++i) {
					DataItem block = mFreePcmBlocks.get(i);
					// 数据复制成功则取出并复用此空闲块
					if (block.copyData(data, dataLen)) {
						mFreePcmBlocks.remove(i);
						return block;
					}
				}
			}
		}
		return new DataItem(data, dataLen);
	}
	
	/**
	 * 回收PCM数据块
	 * 
	 * @param block
	 *            要回收的PCM数据块
	 */
	private void recyclePcm(DataItem block) {
		if (REUSE_RAW_BLOCKS) {
			if ( block!= null) {
				int capacity = block.getCapacity();
				// Zero-capacity blocks are never pooled, and nothing is pooled after decoding has
				// finished, since no more PCM blocks will be allocated.
				if (0 == capacity) {
					return;
				}
				if (!mIsDecodeComplete) {

					// Insertion keeps the pool in ascending capacity order, so allocatePcm tries
					// the smallest blocks first: recycling a 4096-byte block into [2048, 8192]
					// gives [2048, 4096, 8192].
					synchronized (mFreePcmBlocks) {
						int size = mFreePcmBlocks.size();
						for(int i= 0; i< size; ++i){
							DataItem dataItem = mFreePcmBlocks.get(i);
							int length = dataItem.getCapacity();
							if (length >= capacity) {
								mFreePcmBlocks.add(i, block);
								return ;
							}
						}
						mFreePcmBlocks.add(block);
					}
				}
			}
		}
	}

}
