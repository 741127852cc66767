package rs.lib.color;

/**
 * Colour arithmetic on rgb ints; a "cover" carries its alpha in the top byte.
 */
public class ColorUtil {

	private static int channel(float v) {
		return Math.max(0, Math.min(255, Math.round(v)));
	}

	/**
	 * The cover colour laid over the colour with the given alpha.
	 */
	public static int applyAlphaCover(int color, float alpha, int coverColor) {
		int r = channel(((color >> 16) & 0xff) * (1 - alpha) + ((coverColor >> 16) & 0xff) * alpha);
		int g = channel(((color >> 8) & 0xff) * (1 - alpha) + ((coverColor >> 8) & 0xff) * alpha);
		int b = channel((color & 0xff) * (1 - alpha) + (coverColor & 0xff) * alpha);
		return r << 16 | g << 8 | b;
	}

	/**
	 * argbCover: the cover rgb and its alpha in the top byte.
	 */
	public static int applyCover(int color, int argbCover) {
		return applyAlphaCover(color, ((argbCover >>> 24) & 0xff) / 255f, argbCover);
	}

	public static int applyBrightness(int color, float brightness) {
		return applyColorBrightness(color, brightness);
	}

	/**
	 * Each channel multiplied by the brightness, kept within 0..255.
	 */
	public static int applyColorBrightness(int color, float brightness) {
		int r = channel(((color >> 16) & 0xff) * brightness);
		int g = channel(((color >> 8) & 0xff) * brightness);
		int b = channel((color & 0xff) * brightness);
		return r << 16 | g << 8 | b;
	}

	/**
	 * 0..1, as the eye sees it.
	 */
	public static float getHumanLuminance(int rgb) {
		return (0.299f * ((rgb >> 16) & 0xff) + 0.587f * ((rgb >> 8) & 0xff) + 0.114f * (rgb & 0xff)) / 255f;
	}

	public static int multiply(int a, int b) {
		int r = ((a >> 16) & 0xff) * ((b >> 16) & 0xff) / 255;
		int g = ((a >> 8) & 0xff) * ((b >> 8) & 0xff) / 255;
		int bl = (a & 0xff) * (b & 0xff) / 255;
		return r << 16 | g << 8 | bl;
	}

	public static int packCover(int rgb, float alpha) {
		return channel(alpha * 255) << 24 | (rgb & 0xffffff);
	}
}
