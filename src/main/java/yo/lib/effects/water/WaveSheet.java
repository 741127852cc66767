package yo.lib.effects.water;

import java.util.ArrayList;

import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;
import rs.lib.util.Timer;

/**
 * Small waves on a stretch of water seen in perspective. The sheet's origin is the middle of the
 * front edge. A point of the water at depth z (frontZ..backZ) is seen eyeY * focalLength * (1/z -
 * 1/frontZ) below the origin (so above it, for z beyond the front), and the stretch is
 * frontScreenWidth * frontZ / z wide there. density * (the stretch's area in pixels) waves are
 * spread over it, each as large as waveIdentityScale * frontZ / z; they swell and ebb with the
 * period and amplitude, and sway across up to waveShiftXDiameter, while play and enabled.
 */
public class WaveSheet extends DisplayObjectContainer {
	private static final long TICK_MS = 40;
	public float parallaxDistance = 0;
	public float[] ctVector = CtvUtil.createVector();
	public boolean play = false;
	public float periodMs = 1000;
	public float waveShiftXDiameter = 0;

	private Texture myWaveTexture;
	private boolean myIsValid = false;
	private float myWaveIdentityScale = 1;
	private float myEyeY = 100;
	private float myFocalLength = 100;
	private float myFrontZ = 100;
	private float myBackZ = 200;
	private float myDensity = 0;
	private float myAmplitude = 1;
	private float myFrontScreenWidth = 100;
	private long myMs = 0;
	private Timer myTimer = new Timer(TICK_MS);
	private ArrayList<Wave> myWaves = new ArrayList<Wave>();

	private static class Wave {
		Sprite sprite;
		float x;
		float scale;
		float phase;
	}

	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			if (!play) return;
			myMs += TICK_MS;
			validate();
			updateWaves();
		}
	};

	public WaveSheet(BaseTexture waveTexture) {
		if (waveTexture != null) {
			myWaveTexture = new Texture(waveTexture, new Rectangle(0, 0, waveTexture.getWidth(), waveTexture.getHeight()));
		}
		myTimer.onTick.add(onTick);
	}

	public void setEnabled(boolean value) {
		myTimer.setPlay(value);
	}

	public void ctVectorUpdated() {
		validate();
		CtvUtil.fill(this, ctVector);
	}

	public void dispose() {
		myTimer.stop();
		removeChildren();
		myWaves.clear();
	}

	public void setWaveIdentityScale(float value) {
		myWaveIdentityScale = value;
		myIsValid = false;
	}

	public float getWaveIdentityScale() {
		return myWaveIdentityScale;
	}

	public void setEyeY(float value) {
		myEyeY = value;
		myIsValid = false;
	}

	public float getEyeY() {
		return myEyeY;
	}

	public void setFocalLength(float value) {
		myFocalLength = value;
		myIsValid = false;
	}

	public float getFocalLength() {
		return myFocalLength;
	}

	public void setFrontZ(float value) {
		myFrontZ = value;
		myIsValid = false;
	}

	public float getFrontZ() {
		return myFrontZ;
	}

	public void setBackZ(float value) {
		myBackZ = value;
		myIsValid = false;
	}

	public float getBackZ() {
		return myBackZ;
	}

	/**
	 * Waves per square pixel of the stretch; 0 for none.
	 */
	public void setDensity(float value) {
		if (myDensity == value) return;
		myDensity = value;
		myIsValid = false;
	}

	public float getDensity() {
		return myDensity;
	}

	public void setAmplitude(float value) {
		myAmplitude = value;
	}

	public void setFrontScreenWidth(float value) {
		myFrontScreenWidth = value;
		myIsValid = false;
	}

	private float projectY(float z) {
		return myEyeY * myFocalLength * (1 / z - 1 / myFrontZ);
	}

	/**
	 * Spreads the waves anew after a change of the geometry or the density.
	 */
	private void validate() {
		if (myIsValid) return;
		myIsValid = true;
		removeChildren();
		myWaves.clear();
		if (myWaveTexture == null || myDensity <= 0 || myBackZ <= myFrontZ) return;
		float height = -projectY(myBackZ);
		float backWidth = myFrontScreenWidth * myFrontZ / myBackZ;
		int n = Math.round(myDensity * height * (myFrontScreenWidth + backWidth) / 2);
		for (int i = 0; i < n; i++) {
			// Evenly down the screen, not in depth, so the far waves crowd
			float y = -(float)Math.random() * height;
			float z = 1 / (y / (myEyeY * myFocalLength) + 1 / myFrontZ);
			float k = myFrontZ / z;
			Wave wave = new Wave();
			wave.sprite = new Sprite(myWaveTexture);
			wave.sprite.setPivotX(myWaveTexture.getFrame().width / 2);
			wave.sprite.setPivotY(myWaveTexture.getFrame().height / 2);
			wave.x = ((float)Math.random() - 0.5f) * myFrontScreenWidth * k;
			wave.sprite.setX(wave.x);
			wave.sprite.setY(y);
			wave.scale = myWaveIdentityScale * k;
			wave.phase = (float)(Math.random() * Math.PI * 2);
			addChild(wave.sprite);
			myWaves.add(wave);
		}
		CtvUtil.fill(this, ctVector);
		updateWaves();
	}

	private void updateWaves() {
		float t = (float)(myMs * 2 * Math.PI / Math.max(1, periodMs));
		for (Wave wave : myWaves) {
			float s = (float)(0.5 + 0.5 * Math.sin(t + wave.phase));
			wave.sprite.setScaleX(wave.scale * (0.5f + s));
			wave.sprite.setScaleY(wave.scale * (0.5f + s) / 2);
			wave.sprite.setAlpha(Math.min(1, myAmplitude * s));
			wave.sprite.setX(wave.x + waveShiftXDiameter / 2 * (wave.scale / myWaveIdentityScale) * (float)Math.sin(t / 4 + wave.phase));
		}
	}
}
