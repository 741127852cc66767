/*
 * Two-page weather inspector: doInit lays a weather page and a details page side by side in a
 * padded horizontal container, and a SwipeController with two cells moves that container's x as
 * the user swipes. Swipe index changes select the matching crumb bar entry when one exists, and
 * swipe actions are re-dispatched through onAction. doLayout sizes both pages to the cell width,
 * puts the crumb bar under them, clips to the result and stretches the skin to it; the pages
 * invalidate this control when their text changes so the height is recomputed.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Rectangle;
import rs.lib.ui.SwipeController;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.crumbBar.CrumbBar;
import yo.lib.ui.inspector.InspectorViewOptions;

public class ClassicInspector extends RsControl {
	
	public static final String FONT_NAME = "medium";
	public static final int FONT_COLOR = 0xffffff;
	public static final float GAP = 20f;
	public static final float WIDTH = 650;

	
	private MomentModel myMomentModel;

	CrumbBar myCrumbBar;

	private RsFlowContainer myScrolledContainer;
	private ClassicWeatherPage myWeatherPage;

	private EventListener onSwipeScrollX = new EventListener(){
		@Override
		public void onEvent (Event e) {
			reflectScrollX(mySwipeController.getScrollX());
		}
	};

	private EventListener onSwipeIndexChange = new EventListener() {
		@Override
		public void onEvent (Event e) {
			if (myCrumbBar != null) myCrumbBar.setSelectedIndex(mySwipeController.getSelectedIndex());
		}
	};

	private ClassicDetailsPage myDetailsPage;

	SwipeController mySwipeController;

	private EventListener onSwipeAction = new EventListener() {
		@Override
		public void onEvent (Event event) {
			onAction.dispatch(null);
		}
	};

	public Signal onAction = new Signal();

	public boolean allowClip = true;

	/**
	 * Read in doInit, where it is added before the pages, and in doLayout, which stretches it to
	 * the inspector's full size, so it must be set before init.
	 */
	public DisplayObjectContainer skin;

	private InspectorViewOptions myViewOptions;

	public ClassicInspector (InspectorViewOptions viewOptions, MomentModel momentModel) {
		myViewOptions = viewOptions;
		myMomentModel = momentModel;
		name = "inspector";
	}

	protected void doInit () {
		addChild(skin);
		
		{
			HorizontalLayout layout = new HorizontalLayout();
			float p = GAP * DeviceProfile.dpiScale;
			layout.setPaddingLeft(p);
			layout.setPaddingRight(p);
			layout.setPaddingTop(p);
			layout.setPaddingBottom(p);
			myScrolledContainer = new RsFlowContainer(layout);
			myScrolledContainer.setSkipInvisible(false);
			myScrolledContainer.name = "container";
			addChild(myScrolledContainer);
		}
		{
			myWeatherPage = new ClassicWeatherPage(this, myViewOptions, myMomentModel);
			myScrolledContainer.addChild(myWeatherPage);
		
			myDetailsPage = new ClassicDetailsPage(this, myViewOptions, myMomentModel);
			myScrolledContainer.addChild(myDetailsPage);
		}
		
		// The crumb bar is created only for interactive controls, so myCrumbBar stays null
		// otherwise and both of its uses check for that.
		if (isInteractive()) {
			myCrumbBar = new CrumbBar();
			myCrumbBar.setCount(2);
			addChild(myCrumbBar);
		}

		mySwipeController = new SwipeController();

		mySwipeController.onScrollX.add(onSwipeScrollX);
		mySwipeController.onIndexChange.add(onSwipeIndexChange);
		mySwipeController.onAction.add(onSwipeAction);
		mySwipeController.startTouchListening(this);
		// Two cells, matching the two pages added above, with one cell per page.
		mySwipeController.setCellCount(2);
		mySwipeController.setPageCellCount(1);
		mySwipeController.setEdgeWidth(0f);
		setWidth(WIDTH * DeviceProfile.dpiScale);
		myScrolledContainer.setMinHeight(200 * DeviceProfile.dpiScale);
	}

	public void dispose () {
		mySwipeController.onIndexChange.remove(onSwipeIndexChange);
		mySwipeController.onScrollX.remove(onSwipeScrollX);
		mySwipeController.onAction.remove(onSwipeAction);

		mySwipeController.dispose();
	}

	protected void doLayout () {
		// Layout can run before doInit has created the controller and pages; nothing is measured
		// until then.
		if (mySwipeController == null) return;
		
		// With dpiScale 1 and the 650 width, gap is 20 * 2.5 = 50 and w = 650 - 2 * 20 = 610, the
		// width left inside the container's 20-pixel side padding; the same gap is given to the
		// swipe controller as separator and to the layout, so cell positions match page positions.
		float gap = GAP * 2.5f * DeviceProfile.dpiScale;
		float w = getWidth() - (GAP * DeviceProfile.dpiScale)*2;
		mySwipeController.setSeparatorWidth(gap);
		mySwipeController.setCellWidth(w);
		int n = myScrolledContainer.children.size();
		for(int i = 0; i < n; i++) {
			RsControl c = (RsControl)myScrolledContainer.getChildAt(i);
			c.setWidth(w);
			c.validate();
		}
		HorizontalLayout l = (HorizontalLayout)myScrolledContainer.getLayout();
		l.setGap(gap);
		myScrolledContainer.invalidate();
		myScrolledContainer.validate();
		float h = myScrolledContainer.getHeight();


		if (myCrumbBar != null) {
			// The crumb bar sits directly under the pages, and its height is added to the total.
			myCrumbBar.setY(myScrolledContainer.getHeight());
			myCrumbBar.setWidth(getWidth());
			myCrumbBar.validate();
			h += myCrumbBar.getHeight();
		}

		if (allowClip) {
			sHelperRect.x = 0;
			sHelperRect.y = 0;
			sHelperRect.width = getWidth();
			sHelperRect.height = h;
			setClipRect(sHelperRect);
		}

		DisplayUtil.hackSetSize(skin, getWidth(), h);
		setSizeInternal(getWidth(), h, false);
	}

	/**
	 * Shared scratch rectangle passed to setClipRect.
	 */
	private static Rectangle sHelperRect = new Rectangle();

	final void reflectScrollX (float x) {
		myScrolledContainer.setX(x);
	}


	public void invalidate () {
		super.invalidate();
		// invalidate can be called before doInit creates the container.
		if (myScrolledContainer != null) {
			myScrolledContainer.invalidate();
		}
	}

	public InspectorViewOptions getViewOptions() {
		return myViewOptions;
	}
}
