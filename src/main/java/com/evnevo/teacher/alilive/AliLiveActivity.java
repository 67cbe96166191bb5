/*
 * Plays the stream URL passed in the launching Intent on a SurfaceView using AliVcMediaPlayer.
 * onCreate wires the back button and a surface callback and shows a loading indicator, then builds
 * the player with its listeners and calls prepareAndPlay at once. Each listener is a static nested
 * class that holds the activity weakly and forwards its callback to a handler here; onPrepared and
 * onError hide the loading indicator. Lifecycle hooks map onResume to play, onStop to pause, and
 * onDestroy to stop and destroy.
 */
package com.evnevo.teacher.alilive;

import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.evnevo.teacher.R;
import com.evnevo.teacher.common.MyBaseActivity;

import java.lang.ref.WeakReference;

public class AliLiveActivity extends MyBaseActivity {
    private static final String TAG = AliLiveActivity.class.getSimpleName();
    private AliVcMediaPlayer mPlayer = null;
    private SurfaceView mSurfaceView;
    private String url;
    private Button buttonBack;
    private boolean isCompleted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_live);
        buttonBack = (Button) findViewById(R.id.button1);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The indicator is hidden only by onPrepared or onError, so it stays up until the player
        // reports one of the two.
        showLoading("");
        // The value is passed unchanged to prepareAndPlay in start(); a missing extra gives null
        // here.
        url = getIntent().getStringExtra("url");
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // The callback is added before initVodPlayer creates the player, so each handler checks
        // mPlayer for null before using it.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                holder.setKeepScreenOn(true);
                Log.d(TAG, "AlivcPlayer onSurfaceCreated." + mPlayer);
                // A surface that is created again, for example after the activity returns to the
                // foreground, is handed back to the player so video draws on the new Surface.
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(mSurfaceView.getHolder()
                            .getSurface());
                }
                Log.d(TAG, "AlivcPlayeron SurfaceCreated over.");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                Log.d(TAG, "onSurfaceChanged is valid ? "
                        + holder.getSurface().isValid());
                // Tells the player that the surface's format or size has changed, so it can adapt
                // to the new dimensions.
                if (mPlayer != null) {
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Nothing is released here; the player is released only in onDestroy.
                Log.d(TAG, "onSurfaceDestroy.");
            }
        });
        initVodPlayer();
        start();
    }
    private void initVodPlayer() {
        // 创建播放器，传入显示视频的surfaceView
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        // Each listener keeps only a WeakReference, so a callback that arrives after the activity
        // has been collected is dropped instead of keeping the activity alive.
        mPlayer.setPreparedListener(new MyPreparedListener(this));
        mPlayer.setErrorListener(new MyErrorListener(this));
        mPlayer.setCompletedListener(new MyPlayerCompletedListener(this));
        mPlayer.setSeekCompleteListener(new MySeekCompleteListener(this));
        mPlayer.setStoppedListener(new MyStoppedListener(this));

        // 打开本地log日志
        mPlayer.enableNativeLog();
    }
    /**
     * The numeric error code is ignored; only the message reaches the user.
     */
    private void onError(int arg1, String msg) {
        dismissLoading();
        Toast.makeText(getApplicationContext(), "播放失败! 原因:" + msg, Toast.LENGTH_SHORT).show();
    }
    private void onCompleted() {
        Log.d(TAG,"onCompleted--- ");
        isCompleted = true;
    }
    void onSeekCompleted() {

    }
    /**
     * This is the only success path that clears the loading indicator shown in onCreate.
     */
    void onPrepared() {

        dismissLoading();
    }
    void onStopped() {

    }

    /**
     * Like the other four listeners, it reads the weak reference on every callback and does
     * nothing once the activity is gone.
     */
    private static class MyPlayerCompletedListener implements
            MediaPlayer.MediaPlayerCompletedListener {
        // 播放完成的监听，弱引用持有Activity
        private WeakReference<AliLiveActivity> activityWeakReference;

        public MyPlayerCompletedListener(AliLiveActivity activity) {
            activityWeakReference = new WeakReference<AliLiveActivity>(activity);
        }

        @Override
        public void onCompleted() {
            AliLiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompleted();
            }
        }
    }

    private static class MySeekCompleteListener implements
            MediaPlayer.MediaPlayerSeekCompleteListener {
        // 对视频Seek完成的监听，弱引用持有Activity
        private WeakReference<AliLiveActivity> activityWeakReference;

        public MySeekCompleteListener(AliLiveActivity activity) {
            activityWeakReference = new WeakReference<AliLiveActivity>(activity);
        }

        @Override
        public void onSeekCompleted() {
            AliLiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onSeekCompleted();
            }
        }
    }

    private static class MyStoppedListener implements
            MediaPlayer.MediaPlayerStoppedListener {
        // 播放停止的监听，弱引用持有Activity
        private WeakReference<AliLiveActivity> activityWeakReference;

        public MyStoppedListener(AliLiveActivity activity) {
            activityWeakReference = new WeakReference<AliLiveActivity>(activity);
        }

        @Override
        public void onStopped() {
            AliLiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onStopped();
            }
        }
    }

    private static class MyPreparedListener implements
            MediaPlayer.MediaPlayerPreparedListener {
        // 播放准备就绪的监听，弱引用持有Activity
        private WeakReference<AliLiveActivity> activityWeakReference;

        public MyPreparedListener(AliLiveActivity activity) {
            activityWeakReference = new WeakReference<AliLiveActivity>(activity);
        }

        @Override
        public void onPrepared() {
            AliLiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    private static class MyErrorListener implements
            MediaPlayer.MediaPlayerErrorListener {
        // 播放错误的监听，弱引用持有Activity
        private WeakReference<AliLiveActivity> activityWeakReference;

        public MyErrorListener(AliLiveActivity activity) {
            activityWeakReference = new WeakReference<AliLiveActivity>(activity);
        }

        @Override
        public void onError(int what, String message) {
            AliLiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onError(what, message);
            }
        }
    }

    /**
     * prepareAndPlay both prepares the URL and starts playback; readiness is reported later
     * through MyPreparedListener.
     */
    private void start() {
        if (mPlayer != null) {
            mPlayer.prepareAndPlay(url);
        }
    }

    private void pause() {
        // 不释放资源
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    private void stop() {

        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    private void resume() {
        // 不释放资源
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    private void destroyPlayer() {
        // 停止播放并释放资源
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    /**
     * onResume also runs right after onCreate, so on first launch play() follows prepareAndPlay
     * immediately.
     */
    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    /**
     * Pausing in onStop rather than onPause keeps the video running while the activity is only
     * partly covered.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy(). destroyPlayer stops it again before
        // destroying it.
        stop();
        destroyPlayer();
        super.onDestroy();
    }
}
