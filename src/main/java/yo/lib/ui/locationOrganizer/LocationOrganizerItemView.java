/*
 * Row view for the location organizer that can be dragged. onTouch() records where each touch went
 * down, and startDrag() starts a platform drag whose shadow is the whole row, anchored at that
 * point. The row's tag travels as local state. The row text is blanked during the drag, and
 * setLocationText() puts a label back.
 */
package yo.lib.ui.locationOrganizer;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import yo.lib.R;

public class LocationOrganizerItemView  extends LinearLayout implements View.OnTouchListener {

	float myLastTouchDownX;
	float myLastTouchDownY;

	public LocationOrganizerItemView(Context context) {
 		super(context);
 		setOnTouchListener(this);
	}
 
	public LocationOrganizerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

    @TargetApi(11)
	public LocationOrganizerItemView(Context context, AttributeSet attrs,
			int defStyle)   {
		super(context, attrs, defStyle);
		setOnTouchListener(this);		
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			myLastTouchDownX = event.getX();
			myLastTouchDownY = event.getY();
		}
    	// Returning false leaves the event unconsumed, so clicks and long presses still reach
    	// other handlers; this listener only records coordinates.
    	return false;
	}
	

    @TargetApi(11)
	public void startDrag() {

    	 ClipData.Item item = new ClipData.Item("some text item");

    	 String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
    	 ClipData dragData = new ClipData("item label", mimeTypes, item);

    	 // Instantiates the drag shadow builder.
         MyShadowBuilder shadowBuilder = new MyShadowBuilder(this, this);

    	 // Starts the drag
         startDrag(dragData,  // the data to be dragged
     		    shadowBuilder,  // the drag shadow builder
    		    getTag(),      // local data: the dragged item
    		    0          // no flags
    		       		    );

         // Blanks the label with a single space, so the row keeps its layout but looks empty while
         // its shadow moves.
         setLocationText(null);
	}

	public void setLocationText(LocationOrganizerItem item) {
    	TextView tv = (TextView)this.findViewById(R.id.location);
    	if (item == null) tv.setText(" ");
    	else tv.setText(item.toString());
	}

	@TargetApi(11)
	static class MyShadowBuilder extends View.DragShadowBuilder {
	    /**
	     * The view passed to super draws the shadow, while itemView supplies the size and the
	     * touch point.
	     */
	    final LocationOrganizerItemView itemView;

		public MyShadowBuilder(LocationOrganizerItemView v, View view) {
			super(view);
			itemView = v;
		}

		@Override
		public void onProvideShadowMetrics (Point outShadowSize, Point outShadowTouchPoint) {
			outShadowSize.set(itemView.getWidth(), itemView.getHeight());
			// Example: a row grabbed at (40.6, 12.2) gets a shadow touch point of (41, 12), so the
			// row image stays where the finger took it.
			outShadowTouchPoint.set(Math.round(itemView.myLastTouchDownX), Math.round(itemView.myLastTouchDownY));
		}
	}
}
