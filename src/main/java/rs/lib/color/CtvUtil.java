package rs.lib.color;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Sprite;

/**
 * Colour-transform vectors, float[8]: v[0..2] light rgb multiplier, v[3] alpha, v[4..6] additive
 * cover rgb (already multiplied by the cover alpha), v[7] 0. Drawn as texture * light + cover.
 */
public class CtvUtil {

	public static float[] createVector() {
		return new float[] {1, 1, 1, 1, 0, 0, 0, 0};
	}

	/**
	 * An argb int, alpha 0..1 in the top byte.
	 */
	public static int buildCover(int rgb, float alpha) {
		return ColorUtil.packCover(rgb, alpha);
	}

	public static void fillVectorWithLightAndCover(float[] v, int lightRgb, int coverArgb) {
		fillVectorWithLightAndCover(v, lightRgb, coverArgb, 1);
	}

	/**
	 * The cover's alpha dims the light by as much as it adds of the cover.
	 */
	public static void fillVectorWithLightAndCover(float[] v, int lightRgb, int coverArgb, float alpha) {
		float coverFactor = ((coverArgb >> 24) & 0xff) / 256f;
		float lf = (1 - coverFactor * alpha) * alpha / 256;
		v[0] = lf * ((lightRgb >> 16) & 0xff);
		v[1] = lf * ((lightRgb >> 8) & 0xff);
		v[2] = lf * (lightRgb & 0xff);
		v[3] = alpha;
		lf = coverFactor * alpha / 255;
		v[4] = lf * ((coverArgb >> 16) & 0xff);
		v[5] = lf * ((coverArgb >> 8) & 0xff);
		v[6] = lf * (coverArgb & 0xff);
		v[7] = 0;
	}

	public static void alphaMultiply(float[] v, float alpha) {
		v[3] *= alpha;
	}

	/**
	 * The texture's shape filled with the colour.
	 */
	public static void colorTransform(float[] v, int rgb) {
		colorTransform(v, rgb, 1);
	}

	/**
	 * The texture moved toward the colour by k (0..1).
	 */
	public static void colorTransform(float[] v, int rgb, float k) {
		v[0] = v[1] = v[2] = 1 - k;
		v[3] = 1;
		v[4] = k * ((rgb >> 16) & 0xff) / 255f;
		v[5] = k * ((rgb >> 8) & 0xff) / 255f;
		v[6] = k * (rgb & 0xff) / 255f;
		v[7] = 0;
	}

	/**
	 * Gives the vector to every textured sprite of the subtree; quads keep their own colours.
	 */
	public static void fill(DisplayObject d, float[] v) {
		if (d instanceof Sprite && !(d instanceof Quad)) {
			((Sprite) d).setColorTransform(v);
		}
		if (d instanceof DisplayObjectContainer) {
			for (Object child : ((DisplayObjectContainer) d).children) {
				fill((DisplayObject) child, v);
			}
		}
	}
}
