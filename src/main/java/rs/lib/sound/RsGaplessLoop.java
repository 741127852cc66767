package rs.lib.sound;

import android.media.AudioFormat;
import android.media.AudioTrack;

import rs.lib.D;

/**
 * Plays a track over and over with no gap between the repeats (a static AudioTrack with loop
 * points). A null track, as buildTrackFromWave gives for a missing file, or one the device can't
 * take, plays nothing.
 */
public class RsGaplessLoop {
	private AudioTrack myNative;

	public RsGaplessLoop(RsSoundTrack track) {
		if (track == null || track.samples.length == 0) {
			D.severe("RsGaplessLoop, no track");
			return;
		}
		int channelMask = track.channelCount == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
		myNative = new AudioTrack.Builder()
			.setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
				.setSampleRate(track.sampleRate).setChannelMask(channelMask).build())
			.setBufferSizeInBytes(track.samples.length * 2)
			.setTransferMode(AudioTrack.MODE_STATIC)
			.build();
		myNative.write(track.samples, 0, track.samples.length);
		if (myNative.getState() != AudioTrack.STATE_INITIALIZED) {
			// No track could be made here (no audio device): silent
			D.severe("RsGaplessLoop, track not initialized");
			myNative.release();
			myNative = null;
			return;
		}
		myNative.setLoopPoints(0, track.samples.length / track.channelCount, -1);
	}

	public void start() {
		if (myNative != null) myNative.play();
	}

	public void stop() {
		if (myNative != null) myNative.pause();
	}

	public void setVolume(float value) {
		if (myNative != null) myNative.setVolume(value);
	}

	public void dispose() {
		if (myNative != null) myNative.release();
		myNative = null;
	}
}
