/*
 * Loads a PNG bitmap and its JSON description as children of an inner composite task. The path can
 * first be moved into a dpi subfolder. The atlas itself is made only when requestAtlas is called:
 * the first successful request creates the base texture through the renderer, drops the JSON task,
 * releases the bitmap and caches the atlas, so later requests get the cached instance. A failed
 * bitmap load gives the callback null.
 */
package rs.lib.texture;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.bitmap.BitmapRequestLoadTask;
import rs.lib.json.JsonDiskLoadTask;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

public class TextureAtlasLoadTask extends CompositeTask {

	private String myPath;
	/**
	 * Copied onto the base texture when the atlas is created, as is dpiId.
	 */
	public int filtering = 0;
	public String dpiId = null;
	/**
	 * Only FORMAT_PNG gives a bitmap task; with any other format only the JSON is loaded and
	 * requestAtlas never calls back.
	 */
	public String format = FORMAT_PNG;
	public boolean generateMipMaps = false;
	PixiRenderer myRenderer;
	CompositeTask myMainTask;
	TextureAtlas myAtlas;
	BitmapRequestLoadTask myBitmapTask;
	String myPngPath;
	JsonDiskLoadTask myJsonTask;
	public static final String FORMAT_PNG = "png";
	
	public TextureAtlasLoadTask (PixiRenderer renderer, String path) {
		setPath(path);
		myRenderer = renderer;
	}
	
	public void setPath (String path) {
		myPath = path;
		// The task name follows the path, so calling this again renames it.
		setName("TextureAtlasLoadTask, path=" + myPath);
	}
	
	protected void doInit() {
		myPngPath = null;
		// With a null path no child tasks are added.
		if (myPath != null) {
			
			String path = myPath;
			
			myMainTask = new CompositeTask();
			
			// Insert the dpi folder right before the file name
			if (dpiId != null) {
				String dir = null;
				int lastAt = path.lastIndexOf("/");
				if (lastAt != -1) {
					dir = path.substring(0, lastAt);
					path = path.substring(lastAt + 1);
				}
				path = dpiId + "/" + path;
				if (dir != null)
					path = dir + "/" + path;
			}
			
			if (FORMAT_PNG.equals(format)) {
				myPngPath = path + ".png";
			}
			String jsonPath = path + ".js";

			if (myPngPath != null) {
				myBitmapTask = new BitmapRequestLoadTask(myPngPath);
				myMainTask.add(myBitmapTask);
			}
			if (jsonPath != null) {
				myJsonTask = new JsonDiskLoadTask(jsonPath);
				myMainTask.add(myJsonTask);
			}
			
			myMainTask.onFinishCallback = onMainFinish;
			
			add(myMainTask);
		}
	}

	protected void doFinish(TaskEvent e) {
		super.doFinish(e);
	}
	
	private void produceAtlas(TextureAtlas.Callback callback) {

		if (myAtlas != null) {
			callback.onReady (myAtlas);
			
		} else if (myBitmapTask != null) {
			
			if (!myBitmapTask.isSuccess()) {
				callback.onReady(null);
				
			} else {
				// The texture is created from the image path; the loaded bitmap is released only
				// after the callback has run.
				myAtlas = createAtlas(myPngPath, myJsonTask.getJson());
				
				remove (myJsonTask);
				myJsonTask = null;
				
				callback.onReady (myAtlas);
				
				myBitmapTask.releaseBitmap();
			}
		}
	}
	
	final TextureAtlas createAtlas (String imagePath, JSONObject json) {
		
		BaseTexture baseTexture = myRenderer.createTexture(imagePath);
		if (baseTexture == null) {
			D.severe("baseTexture is null, path=" + imagePath);
		}
		baseTexture.filtering = filtering;
		baseTexture.dpiId = dpiId;
		TextureAtlas atlas = new TextureAtlas(baseTexture, json);
		
		return atlas;
	}
	
	public void requestAtlas(TextureAtlas.Callback callback) {
		produceAtlas(callback);
	}
	
	
	
	public TextureAtlas getAtlas() {
		return myAtlas;
	}
	
    private Task.OnFinishListener onMainFinish = new Task.OnFinishListener () {
    	public void onFinish (TaskEvent e) {
    	}
    };
	
}
