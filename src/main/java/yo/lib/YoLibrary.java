package yo.lib;

import rs.lib.texture.TextureAtlas;

import yo.lib.ui.weather.SkyImageIdPicker;

/**
 * What the library's controls share on one GL thread: the UI atlas and the weather icon picker.
 * One instance per thread, made on first use; whoever builds the thread's UI loads uiAtlas first.
 */
public class YoLibrary {
	/**
	 * The UI atlas, an asset path for TextureAtlasLoadTask (one size for every dpi, no dpiId).
	 */
	public static final String UI_ATLAS_PATH = "clip/ui";
	private static final ThreadLocal<YoLibrary> ourThreadInstance = new ThreadLocal<YoLibrary>();

	public TextureAtlas uiAtlas;
	private SkyImageIdPicker mySkyImageIdPicker = new SkyImageIdPicker();

	public static YoLibrary getThreadInstance() {
		YoLibrary library = ourThreadInstance.get();
		if (library == null) {
			library = new YoLibrary();
			ourThreadInstance.set(library);
		}
		return library;
	}

	public SkyImageIdPicker getSkyImageIdPicker() {
		return mySkyImageIdPicker;
	}
}
