/*
 * Loads a sprite sheet image and its JSON layout as two child tasks of this composite task, then
 * turns them into a SpriteTree. The tree is built in doFinish only when the task is neither
 * cancelled nor failed; until then getSpriteTree returns null.
 */
package rs.lib.texture;

import org.json.JSONObject;

import rs.lib.json.JsonDiskLoadTask;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.CompositeTask;
import rs.lib.task.TaskEvent;

public class SpriteTreeLoadTask extends CompositeTask {

	private String myUrl;
	private JsonDiskLoadTask myJsonTask;
	private TextureLoadTask myTextureLoadTask;
	private SpriteTree mySpriteTree;
	private PixiRenderer myRenderer;
	private String myJsonUrl;
	
	public SpriteTreeLoadTask(PixiRenderer renderer, String url) {
		myRenderer = renderer;
		myUrl = url;
	}
	
	@Override
	protected void doInit() {
		String textureUrl = null;
		String jsonUrl = myJsonUrl;
		if (myUrl != null) {
			// For url "ui/menu" this loads "ui/menu.png" and "ui/menu.js"; without a url the image
			// path stays null and the JSON path falls back to myJsonUrl.
			textureUrl = myUrl + ".png";
			jsonUrl = myUrl + ".js";
		}
		
		myTextureLoadTask = new TextureLoadTask(myRenderer, textureUrl);
		add(myTextureLoadTask);

		myJsonTask = new JsonDiskLoadTask(jsonUrl);
		add(myJsonTask);
	};
	
	@Override
	public void doFinish(TaskEvent event) {
		super.doFinish(event);

		if (!isCancelled()) {

			if (myError != null) {
				super.doFinish(event);
			} else {
				
				JSONObject json = myJsonTask.getJson();
				// The tree owns the base texture from here on, so the child tasks are dropped and
				// the JSON can be collected.
				mySpriteTree = new SpriteTree(myTextureLoadTask.getTexture(), json);
				
				myTextureLoadTask = null;
				myJsonTask = null;
			}
		}
	}
	
	
	public SpriteTree getSpriteTree () {
		return mySpriteTree;
	}
	
	@Override
	public String toString () {
		return super.toString() + ", url=" + myUrl;
	}
	
}
