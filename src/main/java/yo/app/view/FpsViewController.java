/*
 * Shows a debug overlay with renderer and memory statistics in a TextView, controlled by the
 * FPS-counter debug option. When the option is on, the renderer calls onDrawFrame for each frame,
 * which copies the frame counts into fields and posts updateFpsView through the RsSystemContext
 * handler; that runnable formats the text. start() must run first, since it finds the TextView and
 * applies the option.
 */
package yo.app.view;

import android.widget.TextView;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.PixiRenderer;
import rs.lib.util.IntBufferUtil;

import yo.app.App;
import yo.app.R;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;

public class FpsViewController {
	
	TextView myTextView;
	App myApp;
	
    private EventListener onOptionsChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			reflectOptions();			
		}
    	
    };
    
    private Runnable onDrawFrame = new Runnable() {
        
        @Override
        public void run() {
            PixiRenderer renderer = myApp.getView().getRenderer();
            myLastFps = renderer.getMeasuredFps();
            myLastDrawCount = renderer.getDrawCount();
            myLastTotalQuadCount = renderer.getTotalQuadCount();
            
            // Removing any pending update before posting keeps at most one updateFpsView queued,
            // however many frames are drawn.
            RsSystemContext.geti().getHandler().removeCallbacks(updateFpsView);
            RsSystemContext.geti().getHandler().post(updateFpsView);
        }
    };
    
    Runnable updateFpsView = new Runnable () {
    	
        @Override
        public void run() {
        	if (myApp == null || myApp.getView() == null) return;
        	AppGLSurfaceView glView = myApp.getView().glView;
        	
			// The StringBuilder and char array are reused across updates, so each refresh fills
			// existing buffers rather than building a new String.
			myStringBuilder.setLength(0);
			myStringBuilder.append("FPS: ").append(myLastFps).append("\n");
			myStringBuilder.append("Draw count: ").append(myLastDrawCount).append("\n");
			myStringBuilder.append("Quad count: ").append(myLastTotalQuadCount).append("\n");
			
			// Long integer division yields whole megabytes before the conversion to double; for
			// example, 50,000,000 bytes gives 47. Used memory is total minus free.
			double totalJavaMemory = Runtime.getRuntime().totalMemory()/ (1024*1024);			
			double freeJavaMemory = Runtime.getRuntime().freeMemory() / (1024*1024);
			double maxJavaMemory = Runtime.getRuntime().maxMemory() / (1024*1024);
			myStringBuilder.append("Memory: ");
			myStringBuilder.append(Math.floor((totalJavaMemory - freeJavaMemory) * 100) / 100);
			myStringBuilder.append("/");
			myStringBuilder.append(Math.floor(maxJavaMemory * 100) / 100);
			myStringBuilder.append(" MB").append("\n");
			
			long nativeLong = IntBufferUtil.getUsedMemory();
			myStringBuilder.append("Native: ");
			myStringBuilder.append(nativeLong / (1024*1024));
			myStringBuilder.append(" MB").append("\n");
			
			myStringBuilder.append("App Texture Manager: ");
			myStringBuilder.append(Math.floor(glView.renderer.getConsumedGpuMb() * 100) / 100);
			myStringBuilder.append(" MB").append("\n");
			
			myStringBuilder.append("Total: ");
			// Sums the GPU megabytes, the native megabytes and the whole megabytes of the Java
			// heap's current total size; for example, 12.5 + 30 + 47 floors to 89.
			double totalConcatMb = Math.floor(glView.renderer.getConsumedGpuMb() + nativeLong / (1024*1024) + Math.floor(Runtime.getRuntime().totalMemory() / (1024*1024)));
			myStringBuilder.append(totalConcatMb * 100 / 100);
			myStringBuilder.append(" MB");
			
			// myCharArray grows to fit the text.
			if (myStringBuilder.length() > myCharArray.length) myCharArray = new char[myStringBuilder.length()];
			myStringBuilder.getChars(0, myStringBuilder.length(), myCharArray, 0);
            if (myTextView != null) {
                myTextView.setText(myCharArray, 0, myStringBuilder.length());
            }
        }
        
	};
	
    int myLastFps = 0;
    int myLastDrawCount = 0;
    int myLastTotalQuadCount = 0;
    StringBuilder myStringBuilder = new StringBuilder();
    char[] myCharArray = new char[128];
    
	public FpsViewController(App app) {
		myApp = app;
	}
	
    public void start() {
	 	myTextView = (TextView)myApp.findViewById(R.id.fpsTextView);
	 	
        Options.geti().onChange.add(onOptionsChange);
        reflectOptions();
    }

	public void dispose() {
        Options.geti().onChange.remove(onOptionsChange);
	}

	final void reflectOptions() {
		AppGLSurfaceView surfaceView = myApp.getView().glView;
        final boolean isOn = OptionsDebug.isFpsCounterVisible();
        
        
        if (surfaceView.renderer != null) {
        	// Clearing the callback when the option is off stops the per-frame statistics; a null
        	// renderer is skipped.
        	surfaceView.renderer.onDrawFrameCallback = isOn ? onDrawFrame : null;
        }
        // Visibility is changed through the handler post rather than on the calling thread; GONE
        // also removes the overlay from layout.
        RsSystemContext.geti().getHandler().post(new Runnable() {
        	
            @Override
            public void run() {
                myTextView.setVisibility(isOn ? TextView.VISIBLE : TextView.GONE);
            }
        });
    }
}
