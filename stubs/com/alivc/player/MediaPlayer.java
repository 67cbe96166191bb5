// Stand-in for the Alivc player SDK's MediaPlayer (not served by any registry): the player's listener interfaces.
package com.alivc.player;

public interface MediaPlayer {
	interface MediaPlayerPreparedListener {
		void onPrepared();
	}

	interface MediaPlayerErrorListener {
		void onError(int what, String message);
	}

	interface MediaPlayerCompletedListener {
		void onCompleted();
	}

	interface MediaPlayerSeekCompleteListener {
		void onSeekCompleted();
	}

	interface MediaPlayerStoppedListener {
		void onStopped();
	}
}
