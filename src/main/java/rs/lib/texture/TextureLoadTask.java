/*
 * Loads a bitmap and then makes a BaseTexture from it on the main thread. A ManualTask is added as
 * a child beside the bitmap task, so the composite cannot finish when the bitmap arrives, only
 * once TextureLoadTaskFinishRunnable has tried to create the texture and marked that task done.
 */
package rs.lib.texture;

import rs.lib.bitmap.BitmapRequestLoadTask;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.CompositeTask;
import rs.lib.task.ManualTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

public class TextureLoadTask extends CompositeTask {

	PixiRenderer myRenderer; 
	String myPath;
	BitmapRequestLoadTask myBitmapTask;
	ManualTask myWaitBitmapManualTask;
	BaseTexture myTexture;
	

	public TextureLoadTask(PixiRenderer renderer, String path) {
		myRenderer = renderer;
		myPath = path;
		setName("TextureLoadTask, path=" + myPath);
	}

	protected void doInit() {
		myWaitBitmapManualTask = new ManualTask();
		// Added before the bitmap task so the composite already has an unfinished child while the
		// bitmap loads.
		add (myWaitBitmapManualTask);

		myBitmapTask = new BitmapRequestLoadTask(myPath);
		// The listener is set before the task is added, so it is in place when the load finishes.
		myBitmapTask.onFinishCallback = onBitmapLoadFinish;
		add (myBitmapTask);
	}
	
	protected void doFinish(TaskEvent e) {
		super.doFinish(e);
		if (!myIsCancelled && myError != null) {
			super.doFinish(e);
		}
	}
	
	public BaseTexture getTexture () {
		return myTexture;
	}
	
    private Task.OnFinishListener onBitmapLoadFinish = new Task.OnFinishListener () {
    	public void onFinish (TaskEvent e) {
    		// These are this task's own cancel and error flags, not those of the bitmap task.
    		if (myIsCancelled || myError != null) 
    			return;
    		
    		// The texture is created on the main thread
    		RsMainThreadRunner.runSync(new TextureLoadTaskFinishRunnable(TextureLoadTask.this));
    	}
    };
}
