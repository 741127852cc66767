/*
 * Plays one audio asset through an Android MediaPlayer, and plays only while the running flag, the
 * play flag, the loaded flag and the manager's volume all allow it. run(true) requests the file,
 * which opens the asset and prepares it asynchronously. Volume, pan and the manager's volume
 * combine into left and right gains, which reach the native player only once loaded. dispose
 * releases the native player and detaches from the manager, so the object must not be used
 * afterwards.
 */
package rs.lib.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

import rs.lib.RsSystemContext;
import rs.lib.event.EventListener;
import rs.lib.util.PathUtil;

public class RsMediaPlayer {

	private MediaPlayer myNative;
	/**
	 * Added to the manager's volume signal in the constructor and removed in dispose.
	 */
	private EventListener onVolumeChange = new VolumeChangeListener(this);
	MediaPlayer.OnPreparedListener onPrepared = new PreparedListener(this);
	private MediaPlayer.OnErrorListener onError = new ErrorListener(this);
	RsSoundManager myManager;
	private String myPath = null;
	/**
	 * Set before the asset is opened and never reset, so requestFile opens and prepares at most
	 * once, even if opening failed.
	 */
	private boolean myIsLoadRequested = false;
	/**
	 * Package-visible and never set true in this class; start, pause and setVolume on the native
	 * player all wait on it.
	 */
	boolean myIsLoaded = false;
	// status
	private boolean myIsRunning = false;
	private boolean myIsPlay = true;
	// native status
	private boolean myIsSoundPlay = false;
	// volume
	private float myVolume = 1;
	private float myPan = 0.5F;
	private float myLeftVolume = 0.5F;
	private float myRightVolume = 0.5F;

	public RsMediaPlayer(RsSoundManager manager, String path) {
		myManager = manager;
		myManager.onVolumeChange.add(onVolumeChange);
		// A path with no extension gets ".mp3", e.g. "click" becomes "click.mp3", while
		// "click.ogg" is kept.
		myPath = PathUtil.getExtension(path) == null ? path + ".mp3" : path;
		myNative = new MediaPlayer();
		myNative.setAudioStreamType(AudioManager.STREAM_MUSIC);
		myNative.setOnErrorListener(onError);
		updateNativeVolume();
	}
	
	public void dispose() {
		// Listeners are cleared before release so no callback reaches this object later;
		// afterwards myNative and myManager are null, and any call that reaches them throws
		// NullPointerException.
		myNative.setOnPreparedListener(null);
		myNative.setOnErrorListener(null);
		myNative.release();
		myNative = null;
		myManager.onVolumeChange.remove(onVolumeChange);
		myManager = null;
	}
	
	public void run(boolean value) {
		if (myIsRunning == value) return;
		if (!value) {
			myIsRunning = false;
			updateSoundPlay();
		}
		else {
			// The file is requested before the running flag is set; since playback also needs
			// myIsLoaded, the first run(true) usually only starts loading.
			if (myPath != null)
				requestFile();
			myIsRunning = true;
			updateSoundPlay();
		}
	}
	
	public boolean isRunning() {
		return myIsRunning;
	}
	
	public void setPlay(boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		updateSoundPlay();
	}

	public boolean isPlay() {
		return myIsPlay;
	}

	final void updateSoundPlay() {
		// A manager volume of 0 pauses the sound rather than playing it silently.
		playSound(myIsRunning && myIsLoaded && myIsPlay && myManager.getVolume() > 0);
	}
	
	private void playSound(boolean value) {
		if (value == myIsSoundPlay) return;
		myIsSoundPlay = value; 
		
		if (value) {
			if (myIsLoaded) myNative.start();
		}
		else {
			if (myIsLoaded) myNative.pause();
		}
	}
	
	public void requestFile() {
		if (myPath == null || myIsLoadRequested) return;
				
		myIsLoadRequested = true;
		AssetManager assetManager = RsSystemContext.geti().getAssetManager();
		AssetFileDescriptor descriptor = null;
		try {
			// The asset path is the manager's asset folder, then "/", then myPath, e.g. "sounds"
			// and "click.mp3" give "sounds/click.mp3".
			descriptor = assetManager.openFd(myManager.getAssetsPath() + "/" + myPath);
			myNative.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		// The prepared listener is attached only after a data source was set.
		myNative.setOnPreparedListener(onPrepared);
		myNative.prepareAsync();
	}
	
	public void setVolume(float value) {
		if (myVolume == value) return;
		// Clamped to the range 0 to 1, e.g. 1.5 becomes 1 and -0.2 becomes 0.
		myVolume = Math.min(1, Math.max(0, value));
		updateNativeVolume();
	}

	public void setPan(float value) {
		if (myPan == value) return;
		myPan = Math.min(1, Math.max(0, value));		
		updateNativeVolume();
	}
	
	final void updateNativeVolume() {
		// Pan 0.5, volume 1 and manager volume 1 give left 1 and right 1; pan 0 is left only. The
		// values are pushed to the native player only once loaded.
		myLeftVolume = Math.min(1, (1 - myPan) * 2) * myVolume * myManager.getVolume();
		// For example, pan 0.75 with both volumes at 1 gives left min(1, 0.5) = 0.5 and right
		// min(1, 1.5) = 1.
		myRightVolume = Math.min(1, myPan * 2) * myVolume * myManager.getVolume();
		if (myIsLoaded) myNative.setVolume(myLeftVolume, myRightVolume);
	}
	
	public void setLooping(boolean value) {
		// Passed straight to the native player, with no check that it is loaded.
		myNative.setLooping(value);
	}
}
