/*
 * Builds a display-object tree from a JSON description, where every node becomes a plain
 * container, a sprite (type "image") or a movie clip (type "movieClip"), and all textures are
 * sub-rectangles of one shared base texture. The constructor walks the whole JSON once through
 * buildDob. Nodes flagged "symbol" are not built but stored by name, so createTextureForKey and
 * buildDobForKey can later make a texture or a fresh subtree from them. dispose disposes the
 * shared base texture, so nothing built from this tree should be drawn afterwards.
 */
package rs.lib.texture;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;
import rs.lib.util.RsUtil;

public class SpriteTree {

	/**
	 * Stays null when the JSON throws during construction or when the root node is itself a
	 * symbol.
	 */
	private DisplayObjectContainer myRoot;
	/**
	 * Maps a symbol's "name" to its raw JSON node; a second symbol with the same name replaces the
	 * first.
	 */
	private HashMap mySymbolKeyToNode;
	private BaseTexture myBaseTexture;

	public SpriteTree(BaseTexture baseTexture, JSONObject json) {
		myBaseTexture = baseTexture;
		mySymbolKeyToNode = new HashMap();
		try {
			// Passing true makes every symbol anywhere in the tree go into the map instead of
			// being built.
			myRoot = (DisplayObjectContainer) buildDob(json, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	public void dispose () {
		mySymbolKeyToNode.clear();
		mySymbolKeyToNode = null;
		myRoot = null;
		// Disposes the base texture shared by every texture, sprite and clip this tree has built,
		// including those from the key methods.
		myBaseTexture.dispose();
		myBaseTexture = null;
	}
	
	/**
	 * isRoot is passed unchanged to every child, so symbol recording is either on for the whole
	 * walk or off for it.
	 */
	private DisplayObject buildDob(JSONObject node, boolean isRoot) throws JSONException {

		DisplayObjectContainer dob = null;

		// Symbols are only remembered here, they are built later on request
		if (node.has("symbol") && isRoot && node.getBoolean("symbol")) {
			String key = node.getString("name");
			mySymbolKeyToNode.put(key, node);
			return null;
		}

		if (node.has("type")) {
			String type = node.getString("type");
			if ("image".equals(type)) {
				return buildImage(node);
			}
			if ("movieClip".equals(type)) {
				return buildMovieClip(node);
			}
		}

		dob = new DisplayObjectContainer();
		dob.name = null;

		if (node.has("name")) {
			dob.name = node.getString("name");
		}

		// Only "x" is checked; once it exists "y" is read too, and getString throws JSONException
		// if "y" is absent.
		if (node.has("x")) {
			dob.setX (RsUtil.parseFloat(node.getString("x")));
			dob.setY (RsUtil.parseFloat(node.getString("y")));
		}
		
		if (node.has("pivotX")) {
			float pivotX = RsUtil.parseFloat(node.getString("pivotX"));
			// A NaN result leaves the pivot at its default.
			if (!Float.isNaN(pivotX))
				dob.setPivotX(pivotX);
		}

		if (node.has("pivotY")) {
			float pivotY = RsUtil.parseFloat(node.getString("pivotY"));
			if (!Float.isNaN(pivotY))
				dob.setPivotY(pivotY);
		}

		
		// "ob" may hold one child object or an array of them; child entries that come back null,
		// such as recorded symbols or images without a region, are left out of the container.
		if (node.has("ob")) {
			
			Object obnode = node.get("ob");
			
			if (obnode instanceof JSONObject) {
				DisplayObject child = buildDob((JSONObject) obnode, isRoot);
				if (child != null)
					dob.addChild(child);
			}
			
			if (obnode instanceof JSONArray) {
				JSONArray children = (JSONArray) obnode;
				int childrenCount = children.length();
				for (int i = 0; i < childrenCount; i++) {
					// Each array element is cast to JSONObject, so any other kind of element
					// throws ClassCastException.
					DisplayObject child = buildDob((JSONObject) children.get(i), isRoot);
					if (child != null)
						dob.addChild(child);
				}
			}
		}

		return dob;
	}
	
	private Sprite buildImage(JSONObject node) throws JSONException {
		
		if (node == null) {
			D.severe("SpriteTree.buildImage(), node missing");
			return null;
		}
		
		if (!node.has("region")) {
			D.severe("SpriteTreeLoadTask.buildImage(), \"region\" node missing, skipped");
			return null;
		}
		
		// The whole node is dropped when "region" is missing, and the caller then skips it as a
		// child.
		Texture texture = createTextureFromRegionNode(node.getJSONObject("region"));
		Sprite spr = new Sprite(texture);
		
		spr.name = null;
		if (node.has("name"))
			spr.name = node.getString("name");

		// Unlike a container, an image must have "x" and "y", or getString throws JSONException.
		spr.setX(RsUtil.parseFloat(node.getString("x")));
		spr.setY(RsUtil.parseFloat(node.getString("y")));
		
		if (node.has("pivotX")) {
			float pivotX = RsUtil.parseFloat(node.getString("pivotX"));
			if (!Float.isNaN(pivotX))
				spr.setPivotX(pivotX);
		}
		
		if (node.has("pivotY")) {
			float pivotY = RsUtil.parseFloat(node.getString("pivotY"));
			if (!Float.isNaN(pivotY))
				spr.setPivotY(pivotY);
		}
		
		return spr;
	}
	
	/**
	 * All four keys are required and are taken in base-texture pixel coordinates; for example x
	 * 10, y 20, width 32, height 16 cuts that rectangle out of the shared image.
	 */
	private Texture createTextureFromRegionNode (JSONObject regionNode) throws JSONException {
		
		float x = RsUtil.parseFloat(regionNode.getString("x"));
		float y = RsUtil.parseFloat(regionNode.getString("y"));
		float width = RsUtil.parseFloat(regionNode.getString("width"));
		float height = RsUtil.parseFloat(regionNode.getString("height"));
		
		return new Texture(myBaseTexture, new Rectangle(x, y, width, height));
	}
	
	private MovieClip buildMovieClip(JSONObject node) throws JSONException {
		
		if (node == null) {
			D.severe("SpriteTree.buildImage(), node missing");
			return null;
		}
		
		ArrayList texturesList = new ArrayList();
		
		// "region" must be an array here; each entry becomes one frame, in array order.
		JSONArray regionsNode = node.getJSONArray("region");
		int regionsCount = regionsNode.length();
		
		JSONObject regionNode = null;
		for (int i = 0; i < regionsCount; i++) {
			regionNode = (JSONObject) regionsNode.get(i);
			
			float x = RsUtil.parseFloat(regionNode.getString("x"));
			float y = RsUtil.parseFloat(regionNode.getString("y"));
			float width = RsUtil.parseFloat(regionNode.getString("width"));
			float height = RsUtil.parseFloat(regionNode.getString("height"));
			
			texturesList.add(new Texture(myBaseTexture, new Rectangle(x, y, width, height)));
		}
		
		// Because the target array already has the list's size, toArray fills it and returns it
		// typed as Texture[].
		Texture[] textures = (Texture[]) texturesList.toArray(new Texture [texturesList.size()]);
		MovieClip clip = new MovieClip(textures);
		
		// Position and pivot are taken from the last region
		clip.name = node.getString("name");
		clip.setX (RsUtil.parseFloat(regionNode.getString("x")));
		clip.setY (RsUtil.parseFloat(regionNode.getString("y")));
		
		if (regionNode.has("pivotX")) {
			float pivotX = RsUtil.parseFloat(regionNode.getString("pivotX"));
			if (!Float.isNaN(pivotX))
				clip.setPivotX(pivotX);
		}
		
		if (regionNode.has("pivotY")) {
			float pivotY = RsUtil.parseFloat(regionNode.getString("pivotY"));
			if (!Float.isNaN(pivotY))
				clip.setPivotY(pivotY);
		}
		
		
		return clip;
	}

	
	/**
	 * Works only for symbols that carry their own "region"; a symbol that is just a container
	 * gives null. Unknown keys are logged and also give null.
	 */
	public Texture createTextureForKey (String key) throws JSONException {
		JSONObject node = (JSONObject) mySymbolKeyToNode.get(key);
		Texture texture = null;
		if (node == null) {
			D.severe("SpriteTree.createTextureForKey(), node not found, key=" + key);
		} else if (!node.has("region")) {
			D.severe("SpriteTreeLoadTask.buildImage(), \"region\" node missing, skipped");
		} else {
			texture = createTextureFromRegionNode(node.getJSONObject("region"));
		}
		return texture;
	}
	
	public DisplayObject buildDobForKey(String key) throws JSONException {
		JSONObject node = (JSONObject) mySymbolKeyToNode.get(key);
		if (node == null) {
			D.severe("SpriteTree.buildDobForKey(), node not found, key=" + key);
			return null;
		}
		// false switches symbol recording off, so the symbol and any symbols nested inside it are
		// built as ordinary nodes. Every call builds new display objects over the same textures.
		return buildDob(node, false);
	}
	
	public DisplayObjectContainer getRoot () {
		return myRoot;
	}

	public BaseTexture getBaseTexture() {
		return myBaseTexture;
	}
}
