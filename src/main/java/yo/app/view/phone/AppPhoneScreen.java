package yo.app.view.phone;

import android.view.View;
import android.view.ViewGroup;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;

import yo.app.App;
import yo.app.R;
import yo.app.model.AppModel;
import yo.app.view.AppView;
import yo.app.view.screen.AppScreen;
import yo.app.view.screen.ForecastPanelController;
import yo.app.view.screen.Header;
import yo.app.view.screen.HeaderController;
import yo.app.view.screen.InfoPanelController;
import yo.app.view.screen.LiveButtonController;
import yo.app.view.screen.TemperatureIndicatorController;
import yo.app.view.screen.TimeBarController;
import yo.app.view.screen.TimeIndicatorController;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;
import yo.host.model.options.OptionsInspector;
import yo.host.model.options.OptionsUi;
import yo.lib.stage.YoStage;
import yo.lib.ui.TemperatureIndicator;
import yo.lib.ui.TimeIndicator;
import yo.lib.ui.copyrightBar.CopyrightBar;
import yo.lib.ui.forecastPanel.ForecastPanel;
import yo.lib.ui.inspector.phone.PhoneInspector;
import yo.lib.ui.timeBar.TimeBar;

public class AppPhoneScreen extends AppScreen {
  /**
   * Created in doAfterPreload; it builds the single PhoneInspector the first time doLayout needs
   * one.
   */
  private PhoneInspectorController myInspectorController;
  /**
   * Null until the first layout that shows the inspector; after that it is kept and only hidden or
   * shown.
   */
  public PhoneInspector inspector;
  /**
   * Inspector modes chosen in doLayout: BRIEF keeps the inspector hidden, while FULL shows it and
   * moves both indicators to a negative Y.
   */
  public static int VIEW_TYPE_BRIEF = 1;
  public static int VIEW_TYPE_FULL = 2;
  /**
   * Mode from the previous layout; starting at -1 makes the first layout count as a change, so the
   * indicators get a direct Y once before only their targets are updated.
   */
  private int myInspectorViewType = -1;

  public AppPhoneScreen(App app) {
    super(app);
  }


  /**
   * Runs the base disposal first, then removes the options listener and disposes the five
   * controllers made in doAfterPreload; the time bar controller check skips all of this when they
   * do not exist.
   */
  @Override protected void doDisposeBox() {
    super.doDisposeBox();
    if (myTimeBarController != null) {
      Options.geti().onChange.remove(onOptionsChange);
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
    }
  }

  /**
   * Must run before doLayout, which uses these controllers and myTimeBarContainer without null
   * checks.
   */
  @Override
  protected void doAfterPreload () {
    myHeaderController = new HeaderController(myApp);
    myForecastPanelController = new ForecastPanelController(myApp);
    myTimeBarController = new TimeBarController(myApp);

    myTimeIndicatorController = new TimeIndicatorController(myApp);
    myTemperatureIndicatorController = new TemperatureIndicatorController(myApp);

    myInspectorController = new PhoneInspectorController(this);
    myInfoPanelController = new InfoPanelController(this);
    myLiveButtonController = new LiveButtonController(this);

    // The time bar lives in its own container, added to the top HUD before the other views.
    myTimeBarContainer = new DisplayObjectContainer();
    getTopHud().addChild(myTimeBarContainer);

    addChild(yostage);

    DisplayUtil.nest(this, getHud(), true);

    // Paired with the remove in doDisposeBox; the same listener instance must be passed to both
    // calls for the removal to match.
    Options.geti().onChange.add(onOptionsChange);
  }

  /**
   * Derives every position from the current size, orientation and options, so it can run again at
   * any time; views created here are kept afterwards and only switched visible or hidden.
   */
  @Override
  protected void doLayout() {
    AppView view = myApp.getView();
    boolean isFullHud = OptionsUi.isFullHud();
    Stage stage = view.getStage();

    float screenWidth = getWidth();
    float screenHeight = getHeight();
    // With a zero dimension nothing is placed and the head height is not updated.
    if (screenWidth == 0 || screenHeight == 0) {
      D.severe("AppPhoneScreenController.afterPreload(), stage.width=" + screenWidth + ", stage.height=" + screenHeight);
      return;
    }

    // Margins scale with screen density; for example, dpiScale 2 gives 10 px.
    float screenMarginX = 5 * DeviceProfile.dpiScale;
    float screenMarginY = 5 * DeviceProfile.dpiScale;
    int contentMarginTop = 0;

    int adsHeight = 0;
    // Ads take space at the top only while their container is VISIBLE; a hidden container adds 0.
    ViewGroup adsContainer = (ViewGroup)myApp.findViewById(R.id.ads_container);
    if (adsContainer.getVisibility() == View.VISIBLE) {
      adsHeight = adsContainer.getHeight();
    }

    contentMarginTop += adsHeight;

    if (getHud().parent != null && getHud().isVisible()) {
      float topHeight = 0;
      float fullHudHeight = 0;

      // The header needs portrait orientation and its UI option; it shows when the HUD is full or
      // D.ANIMATE_UI_BETA is set, and otherwise an existing header is only hidden.
      boolean isHeaderEnabled = this.stage.isPortraitOrientation() && OptionsUi.isComponentVisible("header");
      boolean isHeaderVisible = isHeaderEnabled && (isFullHud || D.ANIMATE_UI_BETA);

      Header header = this.header;
      if (isHeaderVisible && header == null) {
        header = myHeaderController.createView();
        this.header = header;
        getTopHud().addChild(header);
      }
      if (header != null) {
        header.setVisible(isHeaderVisible);
      }

      if (isHeaderVisible) {
        header.setX(0);
        header.setY((float)Math.floor(fullHudHeight));
        // Height is floored after scaling; for example, dpiScale 2.75 gives floor(247.5) = 247.
        header.setSize(screenWidth, (float)Math.floor(90 * DeviceProfile.dpiScale));
        topHeight += header.getHeight();
        fullHudHeight += topHeight;
      }

      // Only the ads and header heights reach contentMarginTop; the panels stacked below are not
      // counted.
      contentMarginTop = (int) (contentMarginTop + topHeight);

      boolean isForecastPanelEnabled = OptionsUi.isComponentVisible("forecastPanel");
      boolean isForecastPanelVisible = isForecastPanelEnabled && (isFullHud || D.ANIMATE_UI_BETA);

      ForecastPanel forecastPanel = this.forecastPanel;
      if (isForecastPanelVisible && forecastPanel == null) {
        forecastPanel = myForecastPanelController.createView();
        this.forecastPanel = forecastPanel;
        getTopHud().addChild(forecastPanel);
      }
      if (forecastPanel != null) {
        // Top corners are rounded only in portrait; in landscape no header can show, so the panel
        // starts the stack at y 0.
        myForecastPanelController.getView().setRoundTop(this.stage.isPortraitOrientation());
        forecastPanel.setVisible(isForecastPanelVisible);
      }

      if (isForecastPanelVisible) {
        // The height is read only after setWidth and validate, so the stack grows by the height
        // the panel has at the screen width.
        forecastPanel.setWidth(screenWidth);
        forecastPanel.validate();
        forecastPanel.setX(0);
        forecastPanel.setY((float)Math.floor(fullHudHeight));
        fullHudHeight += forecastPanel.getHeight();
      }

      // Like the header, the time bar appears only in portrait.
      boolean isTimeBarEnabled = OptionsUi.isComponentVisible("timeBar") && this.stage.isPortraitOrientation();
      boolean isTimeBarVisible = isTimeBarEnabled && (isFullHud || D.ANIMATE_UI_BETA) ;

      TimeBar timeBar = this.timeBar;
      if (isTimeBarVisible && timeBar == null) {
        timeBar = myTimeBarController.createView();
        this.timeBar = timeBar;
        // Goes into myTimeBarContainer rather than straight into the top HUD.
        myTimeBarContainer.addChild(timeBar);
      }
      if (timeBar != null) {
        timeBar.setVisible(isTimeBarVisible);
      }

      if (isTimeBarVisible) {
        timeBar.setWidth(screenWidth);
        timeBar.validate();
        timeBar.setX(0);
        timeBar.setY((float)Math.floor(fullHudHeight));
        fullHudHeight += timeBar.getHeight();
      }

      // FULL needs the inspector option, portrait orientation and a full HUD or the beta flag; any
      // other case gives BRIEF.
      int inspectorViewType = VIEW_TYPE_BRIEF;
      if (OptionsInspector.isVisible() && this.stage.isPortraitOrientation() && (isFullHud || D.ANIMATE_UI_BETA)) {
        inspectorViewType = VIEW_TYPE_FULL;
      }

      boolean isInspectorVisible = inspectorViewType == VIEW_TYPE_FULL;
      boolean isInspectorViewTypeChanged = false;
      if (myInspectorViewType != inspectorViewType) {
        isInspectorViewTypeChanged = true;
      }
      myInspectorViewType = inspectorViewType;

      PhoneInspector inspector = this.inspector;
      if (isInspectorVisible && inspector == null) {
        inspector = myInspectorController.createView();
        this.inspector = inspector;
        getTopHud().addChild(inspector);
      }
      if (inspector != null) {
        inspector.setVisible(isInspectorVisible);
      }

      if (isInspectorVisible) {
        // Inset by the margin on both sides; for example, width 1080 and margin 10 give 1060 at x
        // 10, and the stack bottom then includes that top margin.
        inspector.setWidth(screenWidth - 2 * screenMarginX);
        inspector.validate();
        inspector.setX((float)Math.floor(screenMarginX));
        inspector.setY((float) Math.floor(fullHudHeight + screenMarginY));
        fullHudHeight = inspector.getY() + inspector.getHeight();
      }

      // The info panel view comes from its controller; here it is attached once and, while
      // visible, stacked below the inspector.
      RsControl infoPanelView = myInfoPanelController.view;
      if (infoPanelView != null) {
        if (infoPanelView.parent == null) getTopHud().addChild(infoPanelView);
        if (infoPanelView.isVisible()) {
          infoPanelView.setWidth(getWidth() - 2*screenMarginX);
          infoPanelView.validate();
          infoPanelView.setX((float) Math.floor(screenMarginX));
          infoPanelView.setY((float) Math.floor(fullHudHeight + screenMarginY));
          float infoPanelY = infoPanelView.getY();
          fullHudHeight = (float)Math.floor(infoPanelView.getHeight() + infoPanelY);
        }
      }

      // Both HUD layers take the summed stack height.
      getTopHud().setSize(getWidth(), fullHudHeight);

      getFullHud().setSize(getWidth(), fullHudHeight);
      float fullHudTargetY = 0;
      // A non-full HUD is slid completely above the screen plus a scaled gap; for example, height
      // 400 at dpiScale 2 gives a target of -410.
      if (!isFullHud) {
        fullHudTargetY = -fullHudHeight - 5 * DeviceProfile.dpiScale;
      }
      setFullHudTarget(fullHudTargetY);

      // bottom HUD
      float hudBottomY = fullHudHeight;
      // Without a full HUD the stack is slid away, so the indicators start from the top margin
      // instead of below it.
      if (!isFullHud) {
        hudBottomY = 0;
        fullHudHeight = 0;
      }

      TemperatureIndicator temperatureIndicator = this.temperatureIndicator;
      // Both indicators are created on the first layout whatever the HUD mode, and they go into
      // the HUD rather than the top HUD.
      if (temperatureIndicator == null) {
        temperatureIndicator = myTemperatureIndicatorController.createView();
        this.temperatureIndicator = temperatureIndicator;
        getHud().addChild(temperatureIndicator);
      }
      if (temperatureIndicator != null) {
        // The indicator is expandable only in portrait with a full HUD, but it is interactive
        // whenever the HUD is full.
        boolean isTemperatureIconInteractive = this.stage.isPortraitOrientation() && isFullHud;
        myTemperatureIndicatorController.getView().setExpandable(isTemperatureIconInteractive);
        myTemperatureIndicatorController.getView().setInteractive(isFullHud);
      }
      RsControl temperatureIndicatorView = temperatureIndicator;
      temperatureIndicatorView.validate();
      // Right-aligned: for example, screen 1080, margin 10 and indicator width 200 give x 870.
      temperatureIndicatorView.setX((float) Math.floor(screenWidth - screenMarginX - temperatureIndicatorView.getWidth()));
      float temperatureIndicatorY = (float)Math.floor(fullHudHeight + screenMarginY);
      // While the full inspector shows, the target Y is minus the indicator height, which puts the
      // indicator above the HUD origin.
      if (isFullHud && myInspectorViewType == VIEW_TYPE_FULL) {
        temperatureIndicatorY = (float) Math.floor(-temperatureIndicatorView.getHeight());
      }

      // The Y is set directly only when the inspector mode changed; otherwise only the controller
      // target moves.
      if (isInspectorViewTypeChanged) {
        temperatureIndicatorView.setY(temperatureIndicatorY);
      }
      myTemperatureIndicatorController.setTargetY(temperatureIndicatorY);
      boolean isTemperatureIndicatorTransparent = !this.stage.isPortraitOrientation() || !isFullHud;
      myTemperatureIndicatorController.setTransparent(isTemperatureIndicatorTransparent);

      // hudBottomY keeps the lowest bottom edge so the live button sits under both indicators.
      hudBottomY = Math.max(hudBottomY, temperatureIndicatorY + temperatureIndicatorView.getHeight());

      TimeIndicator timeIndicator = this.timeIndicator;
      if (timeIndicator == null) {
        timeIndicator = myTimeIndicatorController.createView();
        this.timeIndicator = timeIndicator;
        getHud().addChild(timeIndicator);
      }
      if (timeIndicator != null) {
        boolean isTimeIndicatorTransparent = !this.stage.isPortraitOrientation() || !isFullHud;
        myTimeIndicatorController.setTransparent(isTimeIndicatorTransparent);
        myTimeIndicatorController.getView().setInteractive(this.stage.isPortraitOrientation() && isFullHud);
      }

      RsControl timeIndicatorView = timeIndicator;
      timeIndicatorView.validate();
      float timeIndicatorY = (float) Math.floor(fullHudHeight + screenMarginY);
      // Left-aligned, mirroring the temperature indicator on the right.
      timeIndicatorView.setX((float) Math.floor(screenMarginX));

      if (isFullHud && myInspectorViewType == VIEW_TYPE_FULL) {
        timeIndicatorY = (float) Math.floor(-timeIndicatorView.getHeight());
      }
      if (isInspectorViewTypeChanged) {
        timeIndicatorView.setY(timeIndicatorY);
      }
      myTimeIndicatorController.setTargetY(timeIndicatorY);
      hudBottomY = Math.max(hudBottomY, timeIndicatorY + timeIndicatorView.getHeight());

      float liveButtonX = (float) Math.floor(screenMarginX);
      float liveButtonY = (float) Math.floor(hudBottomY + screenMarginY);

      RsControl liveButtonView = myLiveButtonController.getView();
      boolean isLiveButtonVisible = myLiveButtonController.isVisible();
      // getView can be null before createView; the button view is made only once it has to show.
      if (isLiveButtonVisible && liveButtonView == null) {
        liveButtonView = myLiveButtonController.createView();
        getHud().addChild(liveButtonView);
      }

      boolean liveButtonWasVisible = false;
      if (liveButtonView != null) {
        liveButtonWasVisible = liveButtonView.isVisible();
        liveButtonView.setVisible(isLiveButtonVisible);
      }
      if (isLiveButtonVisible) {
        liveButtonView.validate();
        // A button that was hidden jumps straight to its place, while a button already showing
        // only gets a new target.
        if (!liveButtonWasVisible) {
          liveButtonView.setX(liveButtonX);
          liveButtonView.setY(liveButtonY);
        }
        myLiveButtonController.setTarget(liveButtonX, liveButtonY);
        // liveButtonY then points below the button, where the debug panel is stacked.
        liveButtonY += liveButtonView.getHeight() + screenMarginY;
      }
      RsControl debugPanelView = myDebugPanelController.getView();
      if (debugPanelView != null && debugPanelView.isVisible()) {
        debugPanelView.setX(0);
        debugPanelView.setY(liveButtonY);
        liveButtonY += screenMarginY + debugPanelView.getHeight();
      }
    }

    float copyrightBarHeight = 0;
    // The bar shows in portrait unless the clean-screen debug option is set; it belongs to this
    // screen, so it is laid out even when the HUD is skipped.
    boolean isCopyrightBarEnabled = (this.stage.isPortraitOrientation() && !OptionsDebug.isCleanScreen());
    boolean isCopyrightBarVisible = isCopyrightBarEnabled;
    RsControl copyrightBarView = this.myCopyrightBar;
    if (isCopyrightBarVisible && copyrightBarView == null) {
      AppModel model = myApp.getModel();
      this.myCopyrightBar = new CopyrightBar(model.getLocation());
      copyrightBarView = this.myCopyrightBar;
      addChild(copyrightBarView);
    }
    if (copyrightBarView != null) {
      copyrightBarView.setVisible(isCopyrightBarVisible);
    }
    if (isCopyrightBarVisible) {
      copyrightBarView.setWidth(screenWidth);
      copyrightBarView.validate();
      copyrightBarView.setX(0);
      // Aligned to the bottom edge; its height is later taken off the stage bounds.
      copyrightBarView.setY((float) Math.floor(screenHeight - copyrightBarView.getHeight()));
      copyrightBarHeight += copyrightBarView.getHeight();
    }

    YoStage yostage = view.screen.yostage;
    // In landscape the sky top is 0 and the scroll ratio is fixed at 0.5 instead of
    // myYoStageScrollXRatio.
    yostage.getSkyModel().setTopY(this.stage.isPortraitOrientation() ? 250 : 0);
    yostage.setScrollXRatio(this.stage.isPortraitOrientation() ? myYoStageScrollXRatio : 0.5f);

    yostage.setBounds(0, 0, getWidth(), stage.getHeight() - 0 - copyrightBarHeight);

    myApp.getController().getViewController().setHeadHeight(contentMarginTop);
  }

  /**
   * Switches interaction on the header controls and on any created temperature indicator, forecast
   * panel and time bar; without a header it logs a stack trace and changes nothing, so a header
   * must be created first.
   */
  @Override
  protected void doSetUiEnabled(boolean b) {

    if (header == null) {
      D.severeStackTrace("header missing");
      return;
    }

    header.getTitle().setInteractive(b);
    header.optionsButton.setInteractive(b);
    if (header.landscapesButton != null) header.landscapesButton.setInteractive(b);
    if (temperatureIndicator != null) {
      temperatureIndicator.setInteractive(b);
    }
    if (forecastPanel != null) forecastPanel.setInteractive(b);
    if (timeBar != null) timeBar.setInteractive(b);
  }

  /**
   * Registered in doAfterPreload and removed in doDisposeBox.
   */
  private EventListener onOptionsChange = new EventListener() {
    @Override
    public void onEvent(Event e) {
    }
  };

  public HeaderController getHeaderController() {
    return myHeaderController;
  }
}
