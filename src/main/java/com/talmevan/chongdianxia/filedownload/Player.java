/*
 * Plays an audio address with MediaPlayer and mirrors it on a SeekBar. A timer posts
 * updateProgress to the main thread every second, buffering sets the secondary progress, and
 * completion fills the bar. stop ends both the timer and the player and leaves mediaPlayer null,
 * which updateProgress checks for.
 */
package com.talmevan.chongdianxia.filedownload;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 边下边播：MediaPlayer 直接播放网络地址，进度条每秒跟着播放位置走，缓冲进度显示为第二进度
 */
public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	/**
	 * true makes the timer thread a daemon, so it does not keep the process alive.
	 */
	private Timer mTimer = new Timer(true);
	private Handler handler = new Handler(Looper.getMainLooper());

	public Player(SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(updateProgress);
			}
		}, 0, 1000);
	}

	// 在主线程里读播放位置
	private final Runnable updateProgress = new Runnable() {
		public void run() {
			MediaPlayer mp = mediaPlayer;
			// Skipped while the user presses the bar, so a drag is not overwritten.
			if (mp == null || skbProgress == null || skbProgress.isPressed()) {
				return;
			}
			try {
				if (mp.isPlaying()) {
					int duration = mp.getDuration();
					if (duration > 0) {
						// Long math avoids int overflow: max 100, position 120000 ms and duration
						// 240000 ms give 50.
						skbProgress.setProgress((int) ((long) skbProgress.getMax() * mp.getCurrentPosition() / duration));
					}
				}
			} catch (IllegalStateException e) {
				// 已释放
			}
		}
	};

	/** 播放网络地址（在子线程调用：prepare 会等缓冲） */
	public void playUrl(String videoUrl) {
		try {
			// reset lets the same player take a new address after an earlier one.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		mTimer.cancel();
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// 未开始播放
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (skbProgress != null) {
			skbProgress.setProgress(skbProgress.getMax());
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
		if (skbProgress != null) {
			// Scales the percentage to the bar: max 1000 and 37 percent give 370.
			skbProgress.setSecondaryProgress(skbProgress.getMax() * bufferingProgress / 100);
		}
	}
}
