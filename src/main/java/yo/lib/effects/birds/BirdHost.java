package yo.lib.effects.birds;

import java.util.ArrayList;

import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Texture;
import rs.lib.sound.RsSoundManager;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.Timer;

/**
 * A flock flying across a band of width by height: up to the max number of birds, each a clip of
 * the frames, at a random speed between the min and max (pixels per second), left or right. A bird
 * that leaves the band is gone, and new ones come in from the edges. Crows caw now and then.
 */
public class BirdHost extends DisplayObjectContainer {
	public float birdsMinSpeed = 20;
	public float birdsMaxSpeed = 20;
	public float birdsScale = 1;
	public float[] ctv = CtvUtil.createVector();

	private Texture[] myFrames;
	private RsSoundManager mySoundManager;
	private RsSoundPool mySoundPool;
	private String myBirdType = "crow";
	private int myMaxNumber = 0;
	private float myWidth;
	private float myHeight;
	private Timer myTimer;
	private ArrayList<MovieClip> myBirds = new ArrayList<MovieClip>();
	private ArrayList<Float> mySpeeds = new ArrayList<Float>();

	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			tick(myTimer.getDelay() / 1000f);
		}
	};

	/**
	 * @param soundManager null for a silent flock
	 */
	public BirdHost(Texture[] frames, RsSoundManager soundManager) {
		myFrames = frames;
		mySoundManager = soundManager;
	}

	public void setBirdType(String value) {
		myBirdType = value;
	}

	public void setBirdsMaxNumber(int value) {
		myMaxNumber = value;
	}

	/**
	 * @param fps the flock's steps per second
	 */
	public void init(float width, float height, int fps) {
		myWidth = width;
		myHeight = height;
		myTimer = new Timer(1000 / fps);
		myTimer.onTick.add(onTick);
	}

	public void setPlay(boolean value) {
		myTimer.setPlay(value);
	}

	public void ctvUpdated() {
		CtvUtil.fill(this, ctv);
	}

	public void dispose() {
		myTimer.stop();
		myTimer.onTick.remove(onTick);
		removeChildren();
		myBirds.clear();
		mySpeeds.clear();
		if (parent != null) parent.removeChild(this);
	}

	/**
	 * A flock at once, over the max number.
	 */
	public void addBirds(int count) {
		for (int i = 0; i < count; i++) {
			addBird();
		}
	}

	private void tick(float seconds) {
		if (myBirds.size() < myMaxNumber && Math.random() < 0.05) addBird();
		for (int i = myBirds.size() - 1; i >= 0; i--) {
			MovieClip bird = myBirds.get(i);
			bird.nextFrame();
			bird.setX(bird.getX() + mySpeeds.get(i) * seconds);
			if (bird.getX() < -bird.getWidth() || bird.getX() > myWidth + bird.getWidth()) {
				removeChild(bird);
				myBirds.remove(i);
				mySpeeds.remove(i);
			}
		}
		if (mySoundManager != null && "crow".equals(myBirdType) && myBirds.size() != 0 && Math.random() < 0.003) {
			if (mySoundPool == null) mySoundPool = new RsSoundPool(mySoundManager);
			mySoundPool.startSound("yolib/crow");
		}
	}

	private void addBird() {
		if (myFrames.length == 0) return;
		MovieClip bird = new MovieClip(myFrames);
		bird.gotoAndStop((int)(Math.random() * myFrames.length));
		boolean right = Math.random() < 0.5;
		float speed = birdsMinSpeed + (float)Math.random() * (birdsMaxSpeed - birdsMinSpeed);
		bird.setScaleX(right ? birdsScale : -birdsScale);
		bird.setScaleY(birdsScale);
		bird.setX(right ? -bird.getWidth() + 1 : myWidth + bird.getWidth() - 1);
		bird.setY((float)Math.random() * myHeight);
		CtvUtil.fill(bird, ctv);
		addChild(bird);
		myBirds.add(bird);
		mySpeeds.add(right ? speed : -speed);
	}
}
