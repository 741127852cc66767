/*
 * Renders a drifting cloud sheet: two layers of tiles from one texture under a gradient cover.
 * setTexture() and setSize() rebuild the tiles; the layers stay empty until there is a texture and
 * a non-zero size. The timer's tick moves each layer's offset by its speed, and layoutTiles()
 * places the tiles from that offset. Layer colours are stored so they can be applied again to
 * newly built tiles. The cover is rebuilt from the gradient on setSize() or setCoverGradient().
 */
package yo.lib.stage.sky.clouds;

import java.util.ArrayList;

import rs.lib.color.AlphaColor;
import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.graph.GradientControlPoint;
import rs.lib.graph.GradientUtil;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;
import rs.lib.util.Timer;

/**
 * A cloud sheet of two layers of the same tiled texture, the back one in the background colour and
 * the front one in the foreground colour, each drifting sideways at its own speed with a slowly
 * varying turbulent part, under a cover whose colour and alpha follow the cover gradient from the
 * top (ratio 0) to the bottom (255).
 */
public class DoubleBitmapCloudSheet extends DisplayObjectContainer {
	private static final long STEP_MS = 40;

	private BaseTexture myTexture;
	private DisplayObjectContainer[] myLayers = {new DisplayObjectContainer(), new DisplayObjectContainer()};
	private int[] myColors = {0xffffff, 0xffffff};
	private float[] myAlphas = {1, 1};
	private float[] mySpeeds = {0, 0};
	private float[] myTurbulentSpeeds = {0, 0};
	private float[] myOffsets = {0, 0};
	private DisplayObjectContainer myCover = new DisplayObjectContainer();
	private ArrayList myCoverGradient;
	private int myWidth = 0;
	private int myHeight = 0;
	private long myTimeMs = 0;
	private Timer myTimer = new Timer(STEP_MS);
	private float[] myCtv = new float[8];

	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			// The turbulent part follows a sine of this time with a period of 2π·7000 ms, about 44
			// s. Adding the layer index offsets the phase so the two layers don't swing together.
			myTimeMs += STEP_MS;
			for (int i = 0; i < 2; i++) {
				// The turbulent part swings slowly between minus and plus its speed.
				float speed = mySpeeds[i] + myTurbulentSpeeds[i] * (float)Math.sin(myTimeMs / 7000.0 + i);
				// A speed in pixels per second, applied over one 40 ms step. At 10 px/s the offset
				// grows by 0.4 px per tick.
				myOffsets[i] += speed * STEP_MS / 1000f;
			}
			layoutTiles();
		}
	};

	public DoubleBitmapCloudSheet() {
		addChild(myLayers[0]);
		addChild(myLayers[1]);
		// Order of children: back layer, then front layer, then the cover on top.
		addChild(myCover);
		myTimer.onTick.add(onTick);
	}

	public void setForeground(int rgb) {
		setForeground(rgb, 1);
	}

	public void setForeground(int rgb, float alpha) {
		setLayerColor(1, rgb, alpha);
	}

	public void setBackground(int rgb) {
		setBackground(rgb, 1);
	}

	public void setBackground(int rgb, float alpha) {
		setLayerColor(0, rgb, alpha);
	}

	private void setLayerColor(int layer, int rgb, float alpha) {
		myColors[layer] = rgb;
		myAlphas[layer] = alpha;
		// The colour is stored before it is applied, because rebuildTiles() applies it again to
		// the new tiles.
		CtvUtil.fillVectorWithLightAndCover(myCtv, rgb, 0, alpha);
		CtvUtil.fill(myLayers[layer], myCtv);
	}

	/**
	 * White at both ends with alpha 0, so the cover is fully transparent.
	 */
	public ArrayList createDummyCoverGradient() {
		ArrayList result = new ArrayList();
		GradientControlPoint top = new GradientControlPoint(0xffffff, 0);
		top.alpha = 0;
		result.add(top);
		GradientControlPoint bottom = new GradientControlPoint(0xffffff, 255);
		bottom.alpha = 0;
		result.add(bottom);
		return result;
	}

	public void setCoverGradient(ArrayList value) {
		myCoverGradient = value;
		invalidateCoverGradient();
	}

	public ArrayList getCoverGradient() {
		return myCoverGradient;
	}

	/**
	 * One quad from the top to the first point, then one between each two points.
	 */
	public void invalidateCoverGradient() {
		myCover.removeChildren();
		// With no gradient or zero height, the cover stays empty; setSize() rebuilds it later.
		if (myCoverGradient == null || myHeight == 0) return;
		AlphaColor color = new AlphaColor();
		float y0 = 0;
		int argb0 = toArgb(GradientUtil.getLinearAlphaColor(myCoverGradient, 0, color));
		for (Object o : myCoverGradient) {
			GradientControlPoint p = (GradientControlPoint)o;
			// Maps the ratio 0..255 onto the sheet height. With height 200, a point at 0 gives no
			// quad and only sets the colour, and a point at 255 gives one quad over 0..200. A
			// ratio at or above the previous one's y makes no quad, and the area below the last
			// point is left uncovered.
			float y1 = p.ratio / 255f * myHeight;
			int argb1 = toArgb(GradientUtil.getLinearAlphaColor(myCoverGradient, p.ratio, color));
			if (y1 > y0) {
				Quad q = new Quad();
				q.setSize(myWidth, y1 - y0);
				q.setY(y0);
				q.setVertexColor(0, argb0);
				q.setVertexColor(1, argb0);
				q.setVertexColor(2, argb1);
				q.setVertexColor(3, argb1);
				myCover.addChild(q);
			}
			y0 = y1;
			argb0 = argb1;
		}
	}

	private static int toArgb(AlphaColor c) {
		// The alpha is truncated, so 0.5 gives 127, which is 0x7F.
		return ((int)(c.alpha * 255) << 24) | (c.color & 0xffffff);
	}

	public void setPlay(boolean value) {
		myTimer.setPlay(value);
	}

	public void setTexture(BaseTexture texture) {
		myTexture = texture;
		rebuildTiles();
	}

	public void setSize(int w, int h) {
		// The same size keeps the current tiles and cover.
		if (myWidth == w && myHeight == h) return;
		myWidth = w;
		myHeight = h;
		rebuildTiles();
		invalidateCoverGradient();
	}

	public void setLayerPixelPerSecond(int layer, float speed, float turbulentSpeed) {
		mySpeeds[layer] = speed;
		myTurbulentSpeeds[layer] = turbulentSpeed;
	}

	/**
	 * Each layer holds enough tiles, scaled to the sheet's height, to cover its width while it
	 * drifts.
	 */
	private void rebuildTiles() {
		for (int i = 0; i < 2; i++) {
			myLayers[i].removeChildren();
		}
		if (myTexture == null || myWidth == 0 || myHeight == 0) return;
		float scale = myHeight / (float)myTexture.getHeight();
		float tileWidth = myTexture.getWidth() * scale;
		// The extra tile fills the gap while a layer is shifted. With width 1000, a 256×128
		// texture and height 256, the scale is 2, tiles are 512 wide and 3 are made.
		int count = (int)Math.ceil(myWidth / tileWidth) + 1;
		Texture texture = new Texture(myTexture, new Rectangle(0, 0, myTexture.getWidth(), myTexture.getHeight()));
		for (int i = 0; i < 2; i++) {
			for (int k = 0; k < count; k++) {
				Sprite tile = new Sprite(texture);
				tile.setScaleX(scale);
				tile.setScaleY(scale);
				myLayers[i].addChild(tile);
			}
			setLayerColor(i, myColors[i], myAlphas[i]);
		}
		layoutTiles();
	}

	private void layoutTiles() {
		for (int i = 0; i < 2; i++) {
			DisplayObjectContainer layer = myLayers[i];
			int n = layer.children.size();
			if (n == 0) continue;
			float tileWidth = ((Sprite)layer.getChildAt(0)).getWidth();
			// The start is brought into (-tileWidth, 0]. With tiles 512 wide and offset 700, the
			// remainder is 188 and the start becomes -324, so the tiles sit at -324, 188 and 700
			// and cover 0..1000.
			float x = myOffsets[i] % tileWidth;
			if (x > 0) x -= tileWidth;
			for (int k = 0; k < n; k++) {
				layer.getChildAt(k).setX(x + k * tileWidth);
			}
		}
	}
}
