/*
 * Builds a vertically stacked, centred info panel whose only content is a weather state panel
 * bound to the app's moment model. Whenever the weather panel's visibility changes, the weather
 * panel is re-nested, the containers and the host screen are invalidated, and validateVisibility
 * hides the info panel if its content has no children.
 */
package yo.app.view.screen;

import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.app.model.AppModel;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.weather.WeatherStatePanel;

public class InfoPanelController {
	public RsControl view;
	WeatherStatePanel myWeatherStatePanel;
	AppScreen myHost;

	public InfoPanelController(AppScreen host) {
		this.myHost = host;
		AppModel appModel = host.getApp().getModel();
		VerticalLayout layout = new VerticalLayout();
		layout.setHorizontalAlign(VerticalLayout.HORIZONTAL_ALIGN_CENTER);
		// The gap is 2 pixels scaled by the device DPI factor, for example 4 at dpiScale 2.
		layout.setGap(2 * DeviceProfile.dpiScale);
		RsSkinnedContainer infoPanel = new RsSkinnedContainer(new RsFlowContainer(layout));

		infoPanel.name = "info-panel";
		this.view = infoPanel;

		MomentModel momentModel = appModel.getMomentModel();
		myWeatherStatePanel = new WeatherStatePanel(momentModel);
		myWeatherStatePanel.update();
		myWeatherStatePanel.showWeatherExpiredWarning = true;
		myWeatherStatePanel.onVisibleChange.add(onWeatherStatePanelVisibleChange);
		// The weather panel is nested using its current visibility as the flag.
		DisplayUtil.nest(infoPanel.getContent(), myWeatherStatePanel, myWeatherStatePanel.isVisible());

		validateVisibility();
	}

	private EventListener onWeatherStatePanelVisibleChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			RsSkinnedContainer skin = (RsSkinnedContainer)view;
			DisplayUtil.nest(skin.getContent(), myWeatherStatePanel, myWeatherStatePanel.isVisible());
			skin.getContent().invalidate();
			skin.invalidate();
			// The host screen is invalidated as well, because the info panel's size or visibility
			// may have changed.
			myHost.invalidate();
			validateVisibility();
		}
		
	};

	final void validateVisibility() {
		RsSkinnedContainer infoPanel = (RsSkinnedContainer)view;
		// Visibility follows the content's child count. An empty content container hides the whole
		// info panel.
		boolean vis = infoPanel.getContent().children.size() != 0;
		view.setVisible(vis);
	}
}
