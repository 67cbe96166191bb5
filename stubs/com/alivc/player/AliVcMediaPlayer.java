// Stand-in for the Alivc player SDK's AliVcMediaPlayer (not served by any registry): keeps the play state and reports prepared / error / stopped on the main thread; it renders nothing.
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

/**
 * prepareAndPlay: a non-empty URL -> playing and onPrepared(); a null or empty one -> onError(1,
 * "播放地址为空"). play resumes a paused player (nothing before prepared), pause pauses a playing
 * one, stop stops it and reports onStopped at once (a second stop does nothing), destroy releases
 * the listeners. A prepared/error event still queued when it is stopped or destroyed is dropped.
 */
public class AliVcMediaPlayer {
	private static final String TAG = "AliVcMediaPlayer";
	private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3, STOPPED = 4, DESTROYED = 5;

	private final Handler main = new Handler(Looper.getMainLooper());
	private int state = IDLE;
	private boolean log;
	private Surface surface;
	private MediaPlayer.MediaPlayerPreparedListener preparedListener;
	private MediaPlayer.MediaPlayerErrorListener errorListener;
	/**
	 * The completed and seek-complete listeners are stored but never called in this stub, because
	 * no playback runs to an end and there is no seek. The SDK reports the end of playback and a
	 * finished seek through them.
	 */
	private MediaPlayer.MediaPlayerCompletedListener completedListener;
	private MediaPlayer.MediaPlayerSeekCompleteListener seekCompleteListener;
	private MediaPlayer.MediaPlayerStoppedListener stoppedListener;

	public AliVcMediaPlayer(Context context, SurfaceView view) {
	}

	public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener listener) {
		preparedListener = listener;
	}

	public void setErrorListener(MediaPlayer.MediaPlayerErrorListener listener) {
		errorListener = listener;
	}

	public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener listener) {
		completedListener = listener;
	}

	public void setSeekCompleteListener(MediaPlayer.MediaPlayerSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void setStoppedListener(MediaPlayer.MediaPlayerStoppedListener listener) {
		stoppedListener = listener;
	}

	/** Logs the player's state changes from now on. */
	public void enableNativeLog() {
		log = true;
	}

	public void setVideoSurface(Surface surface) {
		this.surface = surface;
		log("surface set");
	}

	public void setSurfaceChanged() {
		log("surface changed, valid=" + (surface != null && surface.isValid()));
	}

	public void prepareAndPlay(final String url) {
		if (state == DESTROYED) {
			return;
		}
		state = PREPARING;
		log("prepareAndPlay " + url);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (state != PREPARING) {
					return;
				}
				if (url == null || url.length() == 0) {
					state = IDLE;
					log("error: empty url");
					if (errorListener != null) {
						errorListener.onError(1, "播放地址为空");
					}
				} else {
					state = PLAYING;
					log("prepared, playing");
					if (preparedListener != null) {
						preparedListener.onPrepared();
					}
				}
			}
		});
	}

	public void play() {
		if (state == PAUSED) {
			state = PLAYING;
			log("play");
		}
	}

	public void pause() {
		if (state == PLAYING) {
			state = PAUSED;
			log("pause");
		}
	}

	public void stop() {
		if (state != PREPARING && state != PLAYING && state != PAUSED) {
			return;
		}
		state = STOPPED;
		log("stop");
		if (stoppedListener != null) {
			stoppedListener.onStopped();
		}
	}

	public void destroy() {
		state = DESTROYED;
		log("destroy");
		preparedListener = null;
		errorListener = null;
		completedListener = null;
		seekCompleteListener = null;
		stoppedListener = null;
		surface = null;
	}

	private void log(String event) {
		if (log) {
			Log.d(TAG, event);
		}
	}
}
