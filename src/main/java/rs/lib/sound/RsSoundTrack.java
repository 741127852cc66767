package rs.lib.sound;

/**
 * Decoded sound: 16-bit PCM samples, channels interleaved.
 */
public class RsSoundTrack {
	public final short[] samples;
	public final int sampleRate;
	public final int channelCount;

	public RsSoundTrack(short[] samples, int sampleRate, int channelCount) {
		this.samples = samples;
		this.sampleRate = sampleRate;
		this.channelCount = channelCount;
	}
}
