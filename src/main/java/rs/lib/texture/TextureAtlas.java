package rs.lib.texture;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import rs.lib.D;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;

/**
 * Named frames of one base texture, read from {"frames": {"name": {"x":0, "y":0, "w":16, "h":16},
 * ...}} (see assets/README.md).
 */
public class TextureAtlas {

	public interface Callback {
		/**
		 * atlas is null when loading failed.
		 */
		void onReady(TextureAtlas atlas);
	}

	private final BaseTexture myBaseTexture;
	private final HashMap<String, Rectangle> myFrames = new HashMap<String, Rectangle>();

	public TextureAtlas(BaseTexture baseTexture, JSONObject json) {
		myBaseTexture = baseTexture;
		try {
			JSONObject frames = json.getJSONObject("frames");
			for (Iterator<String> it = frames.keys(); it.hasNext(); ) {
				String name = it.next();
				JSONObject f = frames.getJSONObject(name);
				myFrames.put(name, new Rectangle(f.getInt("x"), f.getInt("y"), f.getInt("w"), f.getInt("h")));
			}
		} catch (JSONException e) {
			D.severe("TextureAtlas, bad json", e);
		}
	}

	/**
	 * Null for an unknown name.
	 */
	public Texture createTexture(String name) {
		Rectangle frame = myFrames.get(name);
		return frame == null ? null : new Texture(myBaseTexture, frame);
	}

	/**
	 * The frames named prefix + number (the number may follow a '_' or '-'), in the order of the
	 * numbers.
	 */
	public Texture[] createTextures(String prefix) {
		TreeMap<Integer, Rectangle> found = new TreeMap<Integer, Rectangle>();
		for (Map.Entry<String, Rectangle> entry : myFrames.entrySet()) {
			String name = entry.getKey();
			if (name.startsWith(prefix)) {
				String rest = name.substring(prefix.length());
				if (rest.startsWith("_") || rest.startsWith("-")) {
					rest = rest.substring(1);
				}
				if (rest.matches("[0-9]+")) {
					found.put(Integer.valueOf(rest), entry.getValue());
				}
			}
		}
		ArrayList<Texture> textures = new ArrayList<Texture>();
		for (Rectangle frame : found.values()) {
			textures.add(new Texture(myBaseTexture, frame));
		}
		return textures.toArray(new Texture[textures.size()]);
	}

	public Sprite createImage(String name) {
		return new Sprite(createTexture(name));
	}
}
