package rs.lib.sound;

import java.util.HashMap;
import java.util.Map;

import android.media.AudioAttributes;
import android.media.SoundPool;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.util.PathUtil;

/**
 * Short sounds played from memory. A sound is loaded from the manager's asset folder the first
 * time it is asked for (".mp3" is added to a path with no extension) and played as soon as it is
 * loaded.
 */
public class RsSoundPool {

	/**
	 * One play of a sound: set loop (0 once, -1 forever, n repeats), pan (-1 left .. 1 right) and
	 * volume (0..1), then start().
	 */
	public static class Sound {
		public int loop = 0;
		public float pan = 0;
		public float volume = 1;
		private final RsSoundPool myPool;
		private final String myPath;

		Sound(RsSoundPool pool, String path) {
			myPool = pool;
			myPath = path;
		}

		public void start() {
			myPool.play(this);
		}
	}

	private RsSoundManager myManager;
	private SoundPool myNative;
	private Map<String, Integer> myIds = new HashMap<String, Integer>();
	private Map<Integer, Boolean> myLoaded = new HashMap<Integer, Boolean>();
	private Map<Integer, Sound> myWaiting = new HashMap<Integer, Sound>();

	public RsSoundPool(RsSoundManager manager) {
		myManager = manager;
		AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build();
		myNative = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(attributes).build();
		myNative.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool pool, int id, int status) {
				synchronized (RsSoundPool.this) {
					myLoaded.put(id, status == 0);
					Sound waiting = myWaiting.remove(id);
					if (waiting != null && status == 0) play(waiting);
				}
			}
		});
	}

	public Sound requestSound(String path) {
		return new Sound(this, PathUtil.getExtension(path) == null ? path + ".mp3" : path);
	}

	public void startSound(String path) {
		requestSound(path).start();
	}

	synchronized void play(Sound sound) {
		Integer id = myIds.get(sound.myPath);
		if (id == null) {
			try {
				id = myNative.load(RsSystemContext.geti().getAssetManager().openFd(myManager.getAssetsPath() + "/" + sound.myPath), 1);
			} catch (Exception e) {
				D.severe("RsSoundPool, can't load " + sound.myPath + ", " + e);
				id = 0;
			}
			myIds.put(sound.myPath, id);
		}
		if (id == 0) return;
		Boolean loaded = myLoaded.get(id);
		if (loaded == null) {
			myWaiting.put(id, sound);
			return;
		}
		if (!loaded) return;
		float v = sound.volume * myManager.getVolume();
		float pan = Math.max(-1, Math.min(1, sound.pan));
		myNative.play(id, v * Math.min(1, 1 - pan), v * Math.min(1, 1 + pan), 1, sound.loop, 1);
	}
}
