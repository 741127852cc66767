package rs.lib.bitmap;

/**
 * BitmapManager's entry for one path.
 */
class BitmapItem {
	PixelBuffer bitmap;
	int requestCount = 0;
	BitmapLoadTask task;
}
