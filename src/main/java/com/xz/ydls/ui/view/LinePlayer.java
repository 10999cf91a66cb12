/*
 * Drives one inline play/stop button, progress bar and countdown label for a single ring item.
 * Clicks toggle the play state and post "player_play" or "player_stop" on the default EventBus.
 * The shared BizService reports back through the OnPlayerListener methods this class registers
 * for. When playback starts, a TimerOperator ticks on a background Timer. Each tick posts a
 * UI-thread update that reads the current time and duration from the service's current player and
 * shows the remaining time as mm:ss and the progress on a 0–1000 scale. A stop cancels the timer
 * and resets the bar and label.
 */
package com.xz.ydls.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xz.base.core.ui.listeners.OnPlayerListener;
import com.xz.base.core.ui.listeners.OnRefreshListener;
import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumBizType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.service.BizService;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class LinePlayer implements OnPlayerListener, View.OnClickListener {

	/**
	 * 计时器
	 */
	public class TimerOperator {

		/**
		 * Countdown floor in ms: the task cancels itself once mTime drops to or below this value.
		 */
		private int mEndTime;

		protected Timer mMyTimer;

		protected TimerTask mTask;

		protected int mTime = 0;

		protected int mTimeInterval = 1000;

		/**
		 * Set while a schedule is live so a second start is ignored; cancel clears it.
		 */
		private boolean mWorking = false;

		/**
		 * Cancels and nulls both the task and the Timer behind null checks, so a repeated call
		 * only resets mWorking.
		 */
		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}

			if (mMyTimer != null) {
				mMyTimer.cancel();
				mMyTimer = null;
			}

			mWorking = false;
		}

		/**
		 * 开始计时
		 */
		public void start(int timeInterval, int time, int endTime) {
			// Only a non-positive end time is accepted; any positive endTime returns without
			// scheduling anything.
			if (endTime > 0) {
				return;
			}

			// A running countdown is not restarted; onStarted gets a fresh schedule by building a
			// new TimerOperator after cancelling the old one.
			if (mWorking) {
				return;
			}

			mWorking = true;

			this.mEndTime = endTime;
			this.mTimeInterval = timeInterval;
			this.mTime = time;
			this.mMyTimer = new Timer();

			this.mTask = new TimerTask() {
				@Override
				public void run() {
					// Example for start(500, 30000, 0): the first run drops mTime to 29500, and
					// the 60th run reaches 0 and cancels. The earlier 59 runs call updateDuration,
					// which shows live player times rather than mTime.
					mTime -= mTimeInterval;
					if (mTime <= mEndTime) {
						cancel();
					} else {
						updateDuration();
					}
				}
			};

			// A zero delay runs the first tick at once on the Timer's own thread, which is why
			// updateDuration hops to the UI thread.
			this.mMyTimer.schedule(mTask, 0, mTimeInterval);
		}
	}

	/** 播放View */
	private ImageView mPlayButton;

	/** 播放进度 */
	private ProgressBar mProgressBar;

	/** 播放时长 */
	private TextView mDurationTextView;

	/** 当前歌曲 */
	private RingItem mRingItem;

	/** 是否正在播放 */
	private boolean mIsPlaying;

	/** Activity */
	private Activity mActivity;

	/** 业务服务 */
	private BizService mBizService;

	/** form传过来的listener */
	private OnRefreshListener<Integer, Integer, RingItem> mListener;

	/** 当前播放的总时长 */
	private int mDuration;

	/** 计时器 */
	private TimerOperator mTimerOperator;

	/** 格式化好的时长字符串 */
	private String mDurationStr;

	/**
	 * All three views must be non-null, because init configures them immediately.
	 */
	public LinePlayer(Activity activity, ImageView playButton, ProgressBar progressBar, TextView durationTextView, RingItem ringItem) {
		this.mActivity = activity;
		this.mPlayButton = playButton;
		this.mProgressBar = progressBar;
		this.mDurationTextView = durationTextView;
		this.mRingItem = ringItem;
		init();
	}

	private void init() {
		// A max of 1000 makes progress per-mille of the duration, matching currentTime * 1000 /
		// mDuration in updateDuration.
		mProgressBar.setMax(1000);
		mProgressBar.setProgress(0);
		mDurationTextView.setText("00:00");

		mBizService = GlobalApp.getInstance().getBizService();
		// Registers at construction; onClick calls setPlayerListener(this) again before every
		// toggle.
		mBizService.setPlayerListener(this);

		mPlayButton.setOnClickListener(this);
		mProgressBar.setOnClickListener(this);
	}

	public void setListener(OnRefreshListener<Integer, Integer, RingItem> listener) {
		this.mListener = listener;
	}

	/**
	 * Sets the pause icon and the playing flag before posting, so timer ticks pass the mIsPlaying
	 * check. The timer itself starts only in onStarted.
	 */
	public void play() {
		// 设置暂停的图标
		mPlayButton.setImageResource(R.drawable.btn_play_pause_gray);
		this.mIsPlaying = true;

		PlayerEventData playerEventData = new PlayerEventData(this.mRingItem);
		EventBus.getDefault().post(new EventObject<PlayerEventData>("player_play", playerEventData));
	}

	public void setIsPlaying(boolean isPlaying) {
		mIsPlaying = isPlaying;
	}

	@Override
	public void onStarted(int duration) {
		if (mTimerOperator != null) {
			mTimerOperator.cancel();
			mTimerOperator = null;
		}

		// Any previous countdown is cancelled first, so only one Timer drives this row.
		mTimerOperator = new TimerOperator();
		this.mDuration = duration;
		if (StringUtil.isBlank(mDurationStr)) {
			// Example: 185000 ms gives 185 s, so min 3 and sec 5, shown as "03:05". The total is
			// formatted only while mDurationStr is blank, and resetValue clears it.
			int second = this.mDuration / 1000;
			int min = second / 60;
			int sec = second % 60;
			String minStr = min > 9 ? String.valueOf(min) : ("0" + min);
			String secStr = sec > 9 ? String.valueOf(sec) : ("0" + sec);
			mDurationStr = minStr + ":" + secStr;
			mDurationTextView.setText(mDurationStr);
		}
		mTimerOperator.start(500, mDuration, 0);
	}

	@Override
	public void onPaused() {
	}

	@Override
	public void onResumed(int currentTime) {
	}

	/**
	 * Every stop cancels the timer and resets the bar and label. Only a completed stop also clears
	 * mIsPlaying and restores the start icon.
	 */
	@Override
	public void onStopped(boolean isCompleted) {
		if (mTimerOperator != null) {
			mTimerOperator.cancel();
			mTimerOperator = null;
		}

		resetValue();

		if (isCompleted) {
			mIsPlaying = false;
			mPlayButton.setImageResource(R.drawable.btn_play_start_gray);
		}
	}

	@Override
	public void onClick(View v) {
		// The button and the progress bar share one toggle path. The form listener hears about a
		// single-play action before the state flips.
		switch (v.getId()) {
		case R.id.iv_play:
		case R.id.pb_duration:
			if (mListener != null) {
				mListener.onRefresh(EnumBizType.单曲播放.getValue(), 0, mRingItem);
			}
			mBizService.setPlayerListener(this);
			PlayerEventData playerEventData = new PlayerEventData(this.mRingItem);

			// Both branches call resetValue, which clears the label and mDurationStr so the next
			// onStarted rewrites the total.
			if (mIsPlaying) { // 停止
				mIsPlaying = false;
				this.resetValue();
				EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", playerEventData));
			} else { // 开始
				mIsPlaying = true;
				this.resetValue();
				EventBus.getDefault().post(new EventObject<PlayerEventData>("player_play", playerEventData));
			}

			// 设置图标
			if (mIsPlaying) {
				mPlayButton.setImageResource(R.drawable.btn_play_pause_gray);
			} else {
				mPlayButton.setImageResource(R.drawable.btn_play_start_gray);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 重置计时
	 */
	public void resetValue() {
		// Nulling mDurationStr is what lets onStarted format the duration again.
		mProgressBar.setProgress(0);
		mDurationTextView.setText("00:00");
		mDurationStr = null;
	}

	/**
	 * 更新播放时长
	 */
	private void updateDuration() {
		// Ticks still arrive while not playing, but they leave the UI untouched.
		if (!mIsPlaying) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int currentTime = mBizService.getCurrentPlayer().getCurrentTime();
				// mDuration is overwritten with the player's live duration on every tick.
				mDuration = mBizService.getCurrentPlayer().getDuration();
				int time = mDuration - currentTime;
				// Zero or negative remaining time shows 00:00 and fills the bar, unless the
				// duration is 0.
				if (time <= 0) {
					mDurationTextView.setText("00:00");
					// 进度条置满
					if (mDuration != 0) {
						mProgressBar.setProgress(1000);
					}
				} else {
					int second = time / 1000;
					int min = second / 60;
					int sec = second % 60;
					String minStr = min > 9 ? String.valueOf(min) : ("0" + min);
					String secStr = sec > 9 ? String.valueOf(sec) : ("0" + sec);
					String timeStr = minStr + ":" + secStr;
					mDurationTextView.setText(timeStr);
					if (mDuration != 0) {
						// Example: current 45000 and duration 180000 give 250, a quarter of the
						// bar; the remaining 135000 ms shows "02:15". The int product stays in
						// range only while currentTime is below about 2147483 ms.
						int progress = currentTime * 1000 / mDuration;
						mProgressBar.setProgress(progress);
					}
				}
			}
		});
	}
}
