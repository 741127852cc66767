/*
 * Phone weather inspector holding two pages, main and details, side by side in a horizontal
 * container that a swipe controller scrolls one page at a time. doInit builds the pages and an
 * optional crumb bar, then wires the swipe signals to three listener classes. Scrolling moves the
 * container through reflectScrollX, index changes update the crumb bar, and actions re-dispatch
 * onAction. doLayout sizes each page to the width minus side gaps and gives the swipe controller
 * the same cell width. It then sizes the skin and the inspector to the container height plus the
 * crumb bar or a small margin.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Rectangle;
import rs.lib.ui.SwipeController;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.crumbBar.CrumbBar;

public class PhoneInspector extends RsControl {
	public static String SPACE;
	public static String FONT_NAME;
	public static Rectangle sHelperRect;
	public static float HGAP;
	public DisplayObjectContainer skin;

	private RsFlowContainer myScrolledContainer;
	private PhoneMainPage myMainPage;
	private PhoneDetailsPage myDetailsPage;
	SwipeController mySwipeController;
	CrumbBar myCrumbBar;

	private EventListener onSwipeScrollX = new ScrollXListener(this);
	private EventListener onSwipeIndexChange = new IndexChangeListener(this);
	private EventListener onSwipeAction = new ActionListener(this);
	public Signal onAction = new Signal();
	public int fontColor = 0xffffff;
	public boolean allowClip = true;
	private String myOrientation = "vertical";
	private MomentModel myMomentModel;
	public String fontName;

	public PhoneInspector(MomentModel momentModel) {
		this.myMomentModel = momentModel;
		this.name = "PhoneInspector";
		this.fontName = FONT_NAME;
		this.fontColor = 0xffffff;
	}

	/**
	 * skin must be assigned before init. It is added first, so it sits below the pages.
	 */
	protected void doInit() {
		addChild(skin);
		this.myScrolledContainer = new RsFlowContainer(new HorizontalLayout());
		myScrolledContainer.name = "container";
		myScrolledContainer.setSkipInvisible(false);
		myMainPage = new PhoneMainPage(this);
		myScrolledContainer.addChild(myMainPage);
		myDetailsPage = new PhoneDetailsPage(this);
		myScrolledContainer.addChild(myDetailsPage);
		float gap = HGAP * DeviceProfile.dpiScale;
		myScrolledContainer.setX((float)Math.floor(gap));
		addChild(myScrolledContainer);
		// The crumb bar exists only if the control was interactive before this point, since
		// setInteractive(true) runs later.
		if(isInteractive()) {
			myCrumbBar = new CrumbBar();
			myCrumbBar.setCount(2);
			addChild(myCrumbBar);
		}
		this.mySwipeController = new SwipeController();
		mySwipeController.onScrollX.add(onSwipeScrollX);
		mySwipeController.onIndexChange.add(onSwipeIndexChange);
		mySwipeController.onAction.add(onSwipeAction);
		mySwipeController.startTouchListening(this);
		setInteractive(true);
		buttonMode = true;
		// Two cells, one per page, one cell per screen, starting on the main page and with no edge
		// width.
		mySwipeController.setCellCount(2);
		mySwipeController.setSelectedIndex(0);
		mySwipeController.setPageCellCount(1);
		mySwipeController.setEdgeWidth(0);
	}

	/**
	 * Detaches the three listeners wired in doInit before disposing the controller.
	 */
	public void dispose() {
		mySwipeController.onIndexChange.remove(onSwipeIndexChange);
		mySwipeController.onScrollX.remove(onSwipeScrollX);
		mySwipeController.onAction.remove(onSwipeAction);
		mySwipeController.dispose();
	}

	public BitmapText createSimpleTextField() {
		return createSimpleTextField("");
	}

	/**
	 * Uses the static FONT_NAME and the inspector's fontColor, not the fontName field.
	 */
	public BitmapText createSimpleTextField(String text) {
		BitmapText tf = DisplayUtil.createSimpleTextField(FONT_NAME);
		tf.setColor(this.fontColor);
		tf.setText(text);
		return tf;
	}


	protected void doLayout() {
		if (stage != null) {
			float gap = HGAP * DeviceProfile.dpiScale;
			float layoutGap = 20 * DeviceProfile.dpiScale;
			// Width 400 at dpiScale 2 gives a gap of 20 and a cellWidth of 360. The same width is
			// given to the swipe controller below, so one swipe moves exactly one page.
			float cellWidth = getWidth()-gap*2;
			int count = myScrolledContainer.children.size();
			for(int i = 0; i < count; i++) {
				PhoneInspectorPage page = (PhoneInspectorPage)myScrolledContainer.getChildAt(i);
				// Every page gets the same fixed height of 150, scaled by dpi.
				float pageHeight = 150*DeviceProfile.dpiScale;
				page.setSize(cellWidth, pageHeight);
				page.validate();
			}
			HorizontalLayout layout = (HorizontalLayout)myScrolledContainer.getLayout();
			layout.setGap(layoutGap);
			myScrolledContainer.invalidate();
			myScrolledContainer.validate();

			mySwipeController.setSeparatorWidth(layoutGap);
			mySwipeController.setCellWidth(getWidth() - gap*2);

			float height = myScrolledContainer.getHeight();
			if(myCrumbBar != null) {
				// The crumb bar sits directly below the pages, and its height is added to the
				// total.
				myCrumbBar.setY(myScrolledContainer.getHeight());
				myCrumbBar.setWidth(getWidth());
				myCrumbBar.validate();
				height += myCrumbBar.getHeight();
			} else {
				height += 10 * DeviceProfile.dpiScale;
			}

			DisplayUtil.hackSetSize(this.skin, getWidth(), height);
			// The inspector's own height follows its content, while the width stays as set by the
			// parent.
			this.setSizeInternal(getWidth(), height, false);
		}
	}

	final void reflectScrollX(float scrollX) {
		float gap = HGAP * DeviceProfile.dpiScale;
		// Scroll offset 0 puts the first page at the left gap. Negative offsets bring later pages
		// into view.
		myScrolledContainer.setX((float)Math.floor(gap + scrollX));
	}

	public MomentModel getMomentModel() {
		return myMomentModel;
	}

	public PhoneMainPage getMainPage() {
		return myMainPage;
	}

	public CrumbBar getCrumbBar() {
		return myCrumbBar;
	}

	public void setOrientation(String orientation) {
		if (this.myOrientation != orientation) {
			this.myOrientation = orientation;
			this.invalidate();
		}
	}

	static {
		// HGAP is in unscaled units and is multiplied by DeviceProfile.dpiScale wherever it is
		// used.
		SPACE = " ";
		FONT_NAME = "small";
		sHelperRect = new Rectangle();
		HGAP = 10.0F;
	}
}
