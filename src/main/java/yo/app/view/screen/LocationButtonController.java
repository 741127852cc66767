/*
 * Builds the header control that shows the selected favorite location's name on a button with a
 * down-arrow icon, preceded by a geo-location arrow sprite in a horizontal flow container. The
 * constructor subscribes to favorite-location changes, and each change queues update onto the
 * header's thread controller. update resolves the selected id, looks up its LocationInfo, and then
 * refreshes the label and the arrow's visibility. Pressing the button queues opening the location
 * organizer on the main thread controller. dispose removes the favorites subscription.
 */
package yo.app.view.screen;

import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;

import yo.app.App;
import yo.app.view.AppViewController;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.lib.YoLibrary;
import yo.lib.model.location.FavoriteLocations;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

public class LocationButtonController {
	App myApp;
	Header myHeader;
	public RsControl view;
	private RsButton myButton;
	private Sprite myGeoLocationIcon;
	
	public LocationButtonController(App app, Header header) {
		super();
		myApp = app;
		myHeader = header;

		TextureAtlas atlas = YoLibrary.getThreadInstance().uiAtlas;
		Sprite sprite = new Sprite(atlas.createTexture("down-arrow"));
		RsButton button = new RsButton();

		button.name = "yo-transparent-button";
		button.init();
		// The "?" label is only a placeholder until the update call at the end of the constructor
		// sets the real name.
		button.requestLabel().setText("?");
		button.setDefaultIcon(sprite);
		button.setIconAlign(RsButton.ICON_ALIGN_RIGHT);
		button.setGap(12 * DeviceProfile.dpiScale);
		button.setMaxWidth(450);
		button.onAction.add(onAction);
		myButton = button;
		
		HorizontalLayout layout = new HorizontalLayout();
		layout.setVerticalAlign(HorizontalLayout.VERTICAL_ALIGN_MIDDLE);
		RsFlowContainer container = new RsFlowContainer(layout);
		Sprite icon = new Sprite(atlas.createTexture("geo-location-arrow"));
		myGeoLocationIcon = icon;
		container.addChild(icon);
		container.addChild(myButton);
		view = container;
		
		// The subscription and the first update come after myButton, myGeoLocationIcon and view
		// are assigned, because update writes to all three.
		Host.geti().getModel().getFavoriteLocations().onChange.add(onFavoriteLocationsChange);
		update();
	}
	
	public void dispose() {
		Host.geti().getModel().getFavoriteLocations().onChange.remove(onFavoriteLocationsChange);
	}

	private EventListener onFavoriteLocationsChange = new EventListener() {
		public void onEvent(Event e) {
			// The change is not handled inline: update runs later from the header's thread
			// controller queue, not on the thread that fired the event.
			myHeader.getThreadController().queueEvent(new Runnable() {
				public void run() {
					update();
				}
			});
		}
	};
	
	private EventListener onAction = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// The view controller is fetched now, on the event's thread, and only the organizer
			// call is deferred to the main thread controller.
			AppViewController viewController = myApp.getController().getViewController();
			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					viewController.openLocationOrganizer();
				}
			});
		}
	};

	final void update() {
		FavoriteLocations favoriteLocations = Host.geti().getModel().getFavoriteLocations();
		String selectedId = favoriteLocations.getSelectedId();
		// The selected id may need resolving before lookup; the home check below still uses the
		// raw selectedId, so the arrow depends on the selection and the name on the resolved
		// location.
		String id = favoriteLocations.resolveId(selectedId);
		LocationInfoCollection collection = LocationInfoCollection.geti();
		LocationInfo info = collection.get(id);
		// A selected location without info is fatal, and the message carries the id and a dump of
		// the options.
		if (info == null) throw new RuntimeException("info missing for locationId="+id+", options...\n" + Options.geti().toString());
		boolean geoLocation = Location.ID_HOME.equals(selectedId);
		// The arrow shows only when home is selected and geolocation is enabled.
		myGeoLocationIcon.setVisible(geoLocation && favoriteLocations.isGeoLocationEnabled());
		String text = info.getName();
		myButton.requestLabel().setText(text);
		// The label width can change, so the button, its container and the header are invalidated
		// in turn to relayout.
		myButton.invalidate();
		view.invalidate();
		myHeader.invalidate();
	}

	
}
