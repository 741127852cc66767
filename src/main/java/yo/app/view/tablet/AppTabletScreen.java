package yo.app.view.tablet;

import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;

import yo.app.App;
import yo.app.R;
import yo.app.model.AppModel;
import yo.app.view.screen.AppScreen;
import yo.app.view.screen.ForecastPanelController;
import yo.app.view.screen.Header;
import yo.app.view.screen.HeaderController;
import yo.app.view.screen.InfoPanelController;
import yo.app.view.screen.LiveButtonController;
import yo.app.view.screen.TemperatureIndicatorController;
import yo.app.view.screen.TimeBarController;
import yo.app.view.screen.TimeIndicatorController;
import yo.host.model.options.OptionsDebug;
import yo.host.model.options.OptionsInspector;
import yo.host.model.options.OptionsUi;
import yo.lib.stage.YoStage;
import yo.lib.ui.copyrightBar.CopyrightBar;
import yo.lib.ui.forecastPanel.ForecastPanel;
import yo.lib.ui.timeBar.TimeBar;

public class AppTabletScreen extends AppScreen {
	

	public static int VIEW_TYPE_BRIEF = 1;
	public static int VIEW_TYPE_FULL = 2;
	/**
	 * -1 matches neither view type, so the first layout always counts as a view-type change.
	 */
	private int myInspectorViewType = -1;
	private TabletInspectorController myInspectorController;

	public AppTabletScreen(App app) {
		super(app);
	}
	
	@Override
	protected void doAfterPreload() {
		myHeaderController = new HeaderController(myApp);
		myForecastPanelController = new ForecastPanelController(myApp);
		myTimeBarController = new TimeBarController(myApp);
		myTimeIndicatorController = new TimeIndicatorController(myApp);
		myTemperatureIndicatorController = new TemperatureIndicatorController(myApp);
		myInspectorController = new TabletInspectorController(myApp);
		myInfoPanelController = new InfoPanelController(this);
		myLiveButtonController = new LiveButtonController(this);

	    myTimeBarContainer = new DisplayObjectContainer();
	    getTopHud().addChild(myTimeBarContainer);

	    YoStage yostage = this.yostage;
		addChild(yostage);
		yostage.setVisible(true);
		
		DisplayUtil.nest(this, getHud(), true);
		
		// The options subscription is removed in doDisposeBox.
		yo.host.model.options.Options.geti().onChange.add(onOptionsChange);
	}
	
	private EventListener onOptionsChange = 
			new EventListener() {
		
		public void onEvent(Event event) {
			String name = (String)event.data;
			// Other option changes are ignored here; only the inspector's visibility triggers a
			// relayout.
			if (name.equals(yo.host.model.options.OptionsInspector.ON_VISIBILITY_CHANGE)) {
				updateLayout();
			}
		}
	};
	
	@Override
	protected void doDisposeBox() {
		super.doDisposeBox();
		// All controllers are created together in doAfterPreload and nulled here. A null time bar
		// controller therefore means there is nothing to release, and this also makes a second
		// call return early.
		if (myTimeBarController == null) return;
		yo.host.model.options.Options.geti().onChange.remove(onOptionsChange);
		myHeaderController.dispose();
		myHeaderController = null;
		myForecastPanelController.dispose();
		myForecastPanelController = null;
		myTimeBarController.dispose();
		myTimeBarController = null;
		myTimeIndicatorController.dispose();
		myTimeIndicatorController = null;
		myTemperatureIndicatorController.dispose();
		myTemperatureIndicatorController = null;
		myInspectorController = null;
	}
	
	@Override
	protected void doLayout() {
	    boolean fullHud = OptionsUi.isFullHud();
	    
	    if (yostage == null) {
	        D.severe("View, yostage missing");
	        return;
	    }

	    float scale = DeviceProfile.dpiScale;
	    // This is a fixed 90 scaled-pixel height; the header is sized to it, not to its content.
	    float headerHeight = 90 * scale;//max size
	    float gap = 5 * scale;
	    float sideMargin = 5 * scale;
	    ViewGroup adsContainer = (ViewGroup) myApp.findViewById(R.id.ads_container);
	    
	    // head height starts with the ads container
	    int headHeight = 0;
	    float top = 0;
	    // headHeight begins with the ads container's pixel height, but only while that container
	    // is visible.
	    if (adsContainer.getVisibility() == View.VISIBLE) {
	    	headHeight += adsContainer.getHeight();
	    }

	    if (getHud().parent != null && getHud().isVisible()) {
	        if (D.NATIVE_ACTION_BAR)
	        {
		        ActionBar actionBar = this.getApp().getSupportActionBar();

	        	// With the native action bar and a full HUD, stacking starts below the theme's
	        	// action bar size plus 10 scaled pixels. For example, a 112 px bar at scale 2
	        	// gives top 132. If the attribute does not resolve, top stays 0.
	        	if (fullHud)
	        	{
			        final TypedValue value = new TypedValue();
			        if (myApp.getTheme().resolveAttribute(R.attr.actionBarSize, value, true))
			        {
				        int toolbarHeight = TypedValue.complexToDimensionPixelSize(value.data, getApp().getResources().getDisplayMetrics());
				        D.p("actionBarHeight=" + toolbarHeight);
				        top = toolbarHeight + 10 * scale;
	        		}
			        else
			        {
				        top = 0;
			        }
				    D.p("actionBarHeight2=" + actionBar.getHeight());
		        }
	        }

		    // locate components
		    
		    RsControl header = myHeaderController.getView();
		    boolean isHeaderVisible = OptionsUi.isComponentVisible("header") && (fullHud || D.ANIMATE_UI_BETA);
			// The drawn header is never shown when the native action bar is used.
			isHeaderVisible = isHeaderVisible && !D.NATIVE_ACTION_BAR;
		    // A view is created once and then kept; later layouts hide it with setVisible instead
		    // of removing it.
		    if (isHeaderVisible && header == null) {
		    header = myHeaderController.createView();
		    this.header = (Header)header;
		    getTopHud().addChild(header);
		    }
		    
		    if (header != null) {
		        header.setVisible(isHeaderVisible);
		    }
		    if (isHeaderVisible) {
		        header.setX(0);
		        header.setY((float)Math.floor(top));
		        header.setSize(getWidth(), (float)Math.floor(headerHeight));
		        top += header.getHeight();
		    }

		    // headHeight covers the ads, the action bar offset and the header, but not the
		    // forecast, time bar or info panel stacked below.
		    headHeight += top;
		    
		    RsControl forecastPanel = myForecastPanelController.getView();
		    boolean isForecastVisible = OptionsUi.isComponentVisible("forecastPanel") && (fullHud || D.ANIMATE_UI_BETA);
		    if (isForecastVisible && forecastPanel == null) {
		        forecastPanel = myForecastPanelController.createView();
		        this.forecastPanel = (ForecastPanel)forecastPanel;
		        getTopHud().addChild(forecastPanel);
		    }
		    if (forecastPanel != null) {
		        forecastPanel.setVisible(isForecastVisible);
		    }
		    if (isForecastVisible) {
		        forecastPanel.setWidth(getWidth());
		        // validate runs after setWidth so that getHeight reflects the new width before top
		        // advances.
		        forecastPanel.validate();
		        forecastPanel.setX(0);
		        forecastPanel.setY((float)Math.floor(top));
		        top += forecastPanel.getHeight();
		    }
		    
		    RsControl timeBar = myTimeBarController.getView();
		    boolean isTimeBarVisible = OptionsUi.isComponentVisible("timeBar") && (fullHud || D.ANIMATE_UI_BETA);
		    if (isTimeBarVisible && timeBar == null) {
		        timeBar = myTimeBarController.createView();
		        this.timeBar = (TimeBar) timeBar;
		        myTimeBarContainer.addChild(timeBar);
		    }
		    if (timeBar != null) {
		    	timeBar.setVisible(isTimeBarVisible);
		    }
		    if (isTimeBarVisible) {
		        timeBar.setWidth(getWidth());
		        timeBar.validate();
		        timeBar.setX(0);
		        timeBar.setY((float)Math.floor(top));
		        top += timeBar.getHeight();
		    }
		    

		    RsControl infoPanel = myInfoPanelController.view;
		    if (infoPanel != null) {
		        if (infoPanel.parent == null) {
		            getTopHud().addChild(infoPanel);
		        }
		        if (infoPanel.isVisible()) {
		            infoPanel.validate();
		            infoPanel.setWidth(getWidth());
		            infoPanel.validate();
		            infoPanel.setX(0);
		            // The info panel sits one gap below the stack, and top moves to its bottom
		            // edge.
		            infoPanel.setY((float)Math.floor(top + gap));
		            top = infoPanel.getY() + infoPanel.getHeight();
		        }
		    }
		    
		    // The top HUD's height is the full stacked height.
		    getTopHud().setSize(getWidth(), top);
		    
		    int newViewType = VIEW_TYPE_BRIEF;
		    boolean visible = OptionsInspector.isVisible() && (fullHud || D.ANIMATE_UI_BETA);
		    if (visible) newViewType = VIEW_TYPE_FULL;

		    boolean viewTypeChanged = myInspectorViewType != newViewType;
		    myInspectorViewType = newViewType;
		    // The inspector is shown only when the inspector option is on and the full HUD or the
		    // beta flag allows it.
		    boolean isVisible = newViewType == VIEW_TYPE_FULL;
		    
		    RsControl control = myInspectorController.getView();
		    if (isVisible && control == null) {
			    control = myInspectorController.createView();
			    getTopHud().addChild(control);
		    }
		    
		    if (control != null) {
		    	control.setVisible(isVisible);
		    }
		    
		    float hudBottom = top;
		    if (isVisible) {
		        control.validate();
		        // Right-aligned, one side margin in from the edge.
		        control.setX((float)(Math.floor(getWidth() - sideMargin - control.getWidth())));
		        control.setY((float)Math.floor(top + gap));
		        hudBottom = control.getHeight() + top;
		        // If the inspector's height is not positive, hudBottom stays at top; the negated
		        // comparison also catches NaN.
		        if (!(hudBottom > top)) hudBottom = top;
		    }
		    
		    getFullHud().setSize(getWidth(), hudBottom);

		    // Collapsed, the full HUD targets a position just off the top. For example, with
		    // hudBottom 300 and scale 2, the target is -310.
		    setFullHudTarget(fullHud ? 0 : -hudBottom - 5 * DeviceProfile.dpiScale);

		    // With the HUD collapsed, the floating indicators are measured from the screen top.
		    top = fullHud ? top : 0;
		    
		    RsControl temperatureIndicator = myTemperatureIndicatorController.getView();
		    if (temperatureIndicator == null) {
		        temperatureIndicator = myTemperatureIndicatorController.createView();
		        getHud().addChild(temperatureIndicator);
		    }
		    if (temperatureIndicator != null) {
		        // The temperature indicator expands and takes input only with the full HUD.
		        myTemperatureIndicatorController.getView().setExpandable(fullHud);
		        myTemperatureIndicatorController.getView().setInteractive(fullHud);
		    }
		    
		    temperatureIndicator.validate();
		    temperatureIndicator.setX((float)(Math.floor(getWidth() - sideMargin - temperatureIndicator.getWidth())));
		    float y = (float)(Math.floor(top + gap));

		    // the full inspector takes the place of the temperature indicator
		    if (fullHud && myInspectorViewType == VIEW_TYPE_FULL) y = (float)(Math.floor(-temperatureIndicator.getHeight()));

		    // On a view-type change the indicator jumps to y first; otherwise setTargetY animates
		    // it there.
		    if (viewTypeChanged) {
		    	temperatureIndicator.setY(y);
		    }
		    myTemperatureIndicatorController.setTargetY(y);
		    myTemperatureIndicatorController.setTransparent(!fullHud);
		    float bottom1 = y + temperatureIndicator.getHeight();
		    // bottom1 tracks the lowest floating element and is never above the full HUD's bottom.
		    if (!(bottom1 > hudBottom)) bottom1 = hudBottom;

		    RsControl timeIndicator = myTimeIndicatorController.getView();
		    if (timeIndicator == null) {
		        timeIndicator = myTimeIndicatorController.createView();
		        getHud().addChild(timeIndicator);
		    }
		    if (timeIndicator != null) {
		        myTimeIndicatorController.setTransparent(!fullHud);
		        myTimeIndicatorController.getView().setInteractive(fullHud);
		        timeIndicator.setVisible(true);
		    }
		    
		    // The time indicator sits on the left, one side margin in, opposite the right-aligned
		    // temperature indicator.
		    timeIndicator.setX((float)Math.floor(sideMargin));

		    float y1 = (float)(Math.floor(top + gap));
		    myTimeIndicatorController.setTargetY(y1);

		    float y2 = y1 + timeIndicator.getHeight();

		    if (y2 > bottom1) bottom1 = y2;

		    float liveButtonX = (float) Math.floor(sideMargin);
		    // The live button goes one gap below the time indicator. By default the debug panel
		    // takes the same spot, moving below the button only when the button is shown.
		    float liveButtonY = (float) Math.floor(y2 + gap);
		    float debugPanelY = liveButtonY;
		    RsControl liveButtonView = myLiveButtonController.getView();
		    boolean liveButtonVisible = myLiveButtonController.isVisible();
		    if (liveButtonVisible && liveButtonView == null) {
		    	liveButtonView = myLiveButtonController.createView();
		    	getHud().addChild(liveButtonView);
		    }
		    boolean wasVisible = false;
		    if (liveButtonView != null) {
		    	wasVisible = liveButtonView.isVisible();
		    	liveButtonView.setVisible(liveButtonVisible);
		    }
		    if (liveButtonVisible) {
		    	liveButtonView.validate();
		    	// A button that is just appearing is placed at its target directly; one that is
		    	// already visible animates there through setTarget.
		    	if (!wasVisible) {
		    		liveButtonView.setX(liveButtonX);
		    		liveButtonView.setY(liveButtonY);
		    	}
		    	myLiveButtonController.setTarget(liveButtonX, liveButtonY);
		    	debugPanelY = liveButtonY + liveButtonView.getHeight() + gap;
		    	if (debugPanelY > bottom1) bottom1 = debugPanelY;
		    }

		    RsControl debugPanel = myDebugPanelController.getView();
		    if (debugPanel != null && debugPanel.isVisible()) {
		        debugPanel.setX(0);
		        debugPanel.setY(debugPanelY);
		        top = debugPanelY + (debugPanel.getHeight() + gap);
		    }
		    
		    // The HUD's height reaches the lowest of the full HUD, the temperature indicator, the
		    // time indicator and the live button.
		    getHud().setSize(getWidth(), bottom1);
	    }
	    
	    boolean isCopyrightVisible = !OptionsDebug.isCleanScreen();
	    RsControl copyrightBar = myCopyrightBar;
	    
	    if (isCopyrightVisible && copyrightBar == null) {
	        AppModel model = myApp.getModel();
	        myCopyrightBar = new CopyrightBar(model.getLocation());
	        copyrightBar = myCopyrightBar;
	        addChild(copyrightBar);
	    }
	    
	    if (copyrightBar != null) {
	        copyrightBar.setVisible(isCopyrightVisible);
	    }
	    
	    float skyBottom = 0;
	    if (isCopyrightVisible) {
	        copyrightBar.setWidth(getWidth());
	        copyrightBar.validate();
	        copyrightBar.setX(0);
	        // The bar is anchored to the screen's bottom edge.
	        copyrightBar.setY(getHeight() - copyrightBar.getHeight());
	        skyBottom += copyrightBar.getHeight();
	    }
	    
	    yostage.getSkyModel().setTopY(200 * DeviceProfile.dpiScale);
	    yostage.setBounds(0, 0, getWidth(), getHeight() - 0 - skyBottom);
	    
	    // The head height is reported even when the HUD is detached or hidden; in that case it
	    // holds only the ads height.
	    myApp.getController().getViewController().setHeadHeight(headHeight);
	}

	@Override
	protected void doSetUiEnabled(boolean value) {
		// The header exists only after a layout has created it, so without it nothing is toggled.
		// The other parts are each checked for null.
		if (header == null) {
			D.severeStackTrace("header missing");
			return;
		}
		header.getTitle().setInteractive(value);
		header.optionsButton.setEnabled(value);
		header.landscapesButton.setEnabled(value);
		if (temperatureIndicator != null) temperatureIndicator.setInteractive(value);
		if (forecastPanel != null) forecastPanel.setInteractive(value);
		if (timeBar != null) timeBar.setInteractive(value);
	}

}
