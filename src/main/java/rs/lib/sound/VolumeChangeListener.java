/*
 * Forwards volume events to the RsMediaPlayer it was built with, which then updates its native
 * volume and sound play.
 */
package rs.lib.sound;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * RsMediaPlayer's listener of the manager volume.
 */
class VolumeChangeListener implements EventListener {
	private final RsMediaPlayer myPlayer;

	VolumeChangeListener(RsMediaPlayer player) {
		myPlayer = player;
	}

	public void onEvent(Event e) {
		myPlayer.updateNativeVolume();
		myPlayer.updateSoundPlay();
	}
}
