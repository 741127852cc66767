package rs.lib.sound;

import android.media.MediaPlayer;

/**
 * Marks RsMediaPlayer loaded once its file is prepared, and starts it if it should play.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
	private final RsMediaPlayer myPlayer;

	PreparedListener(RsMediaPlayer player) {
		myPlayer = player;
	}

	public void onPrepared(MediaPlayer mp) {
		myPlayer.myIsLoaded = true;
		myPlayer.updateNativeVolume();
		myPlayer.updateSoundPlay();
	}
}
