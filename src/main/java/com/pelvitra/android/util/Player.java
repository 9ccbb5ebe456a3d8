/*
 * Drives a MediaPlayer on a SurfaceView: playUrl resets and prepares a URL asynchronously,
 * onPrepared starts playback, enables the SeekBar and begins a once-a-second progress loop, and
 * completion or stop ends the loop, disables the bar and shows the play button. The surface
 * callback attaches the display when the surface is created.
 */
package com.pelvitra.android.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.List;

/**
 * 在 SurfaceView 上播放网络视频，SeekBar 跟随播放进度。
 * listImg 为调用方的按钮：第 0 个为播放按钮，第 1 个为暂停按钮。
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		SurfaceHolder.Callback {
	public MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private SeekBar skbProgress;
	private List<ImageView> listImg;
	private Handler handler = new Handler(Looper.getMainLooper());
	// 播放时每秒把当前位置同步到进度条
	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer.isPlaying()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// Scales the position into the bar's range in long arithmetic so max times
					// position cannot overflow int; e.g. max 100 at 30000 ms of 120000 ms gives
					// 25.
					skbProgress.setProgress((int) ((long) skbProgress.getMax() * mediaPlayer.getCurrentPosition() / duration));
				}
			}
			// Reposted even while paused, so the loop keeps running until showPlayButton removes
			// it.
			handler.postDelayed(this, 1000);
		}
	};

	public Player(SurfaceView surfaceView, SeekBar skbProgress, List<ImageView> listImg) {
		this.skbProgress = skbProgress;
		this.listImg = listImg;
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		// 准备好之前不能拖动
		skbProgress.setEnabled(false);
	}

	/** 从头播放 url，准备好后自动开始 */
	public void playUrl(String url) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play() {
		mediaPlayer.start();
	}

	public void pause() {
		mediaPlayer.pause();
	}

	/** 停止并回到未播放状态，再播需调用 playUrl */
	public void stop() {
		mediaPlayer.reset();
		skbProgress.setProgress(0);
		showPlayButton();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		skbProgress.setEnabled(true);
		// Removing first keeps a single loop when playUrl is called again while one is already
		// posted.
		handler.removeCallbacks(updateProgress);
		handler.post(updateProgress);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		skbProgress.setProgress(skbProgress.getMax());
		showPlayButton();
	}

	// 播放结束或停止后停止更新进度，重新显示播放按钮
	private void showPlayButton() {
		handler.removeCallbacks(updateProgress);
		skbProgress.setEnabled(false);
		// listImg needs at least two entries: index 0 is shown and index 1 hidden.
		listImg.get(0).setVisibility(View.VISIBLE);
		listImg.get(1).setVisibility(View.GONE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
