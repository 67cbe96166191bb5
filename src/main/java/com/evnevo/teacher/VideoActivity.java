/*
 * Plays the media named by the filename extra, parsed as a URI, in a VideoView with standard
 * playback controls, and shows a toast when playback finishes. Failures while reading the extra or
 * setting up the view are caught and shown as a toast, and the completion listener is attached in
 * either case.
 */
package com.evnevo.teacher;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.evnevo.teacher.common.MyBaseActivity;

public class VideoActivity extends MyBaseActivity {
	VideoView videoView;

	String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video);
		videoView = (VideoView) findViewById(R.id.videoView);

		try
		{
			Bundle extras = getIntent().getExtras();

			// When the intent carries no extras bundle, this throws and control goes to the catch.
			filename = extras.getString("filename");

			MediaController controller = new MediaController(this);

			videoView.setMediaController(controller);

			videoView.setVideoURI(Uri.parse(filename));

			videoView.start();

		}
		catch (Exception e)
		{

			e.printStackTrace();
			Toast.makeText(this, "播放失败!", Toast.LENGTH_LONG).show();
		}

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{

			@Override
			public void onCompletion(MediaPlayer mp)
			{
				Toast.makeText(VideoActivity.this, "播放完毕", Toast.LENGTH_LONG).show();
			}
		});
	}

}
