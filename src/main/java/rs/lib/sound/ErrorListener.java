package rs.lib.sound;

import android.media.MediaPlayer;

import rs.lib.D;

/**
 * Logs the errors of RsMediaPlayer's native player.
 */
class ErrorListener implements MediaPlayer.OnErrorListener {
	private final RsMediaPlayer myPlayer;

	ErrorListener(RsMediaPlayer player) {
		myPlayer = player;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		D.severe("RsMediaPlayer error, what=" + what + ", extra=" + extra + ", player=" + myPlayer);
		return true;
	}
}
