/*
 * Holds one entry of the location organizer and builds its display label in toString() from the
 * location's stored name and the public flags home, current and homeMark.
 */
package yo.lib.ui.locationOrganizer;

import rs.lib.D;
import rs.lib.locale.RsLocale;

import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

public class LocationOrganizerItem {

	private String myLocationId;
	private String myAlias = null;
	private LocationOrganizerActivity myHost;
	public boolean home = false;
	public boolean current = false;
	public boolean homeMark = false;

	public LocationOrganizerItem(LocationOrganizerActivity host, String locationId) {
		myHost = host;
		myLocationId = locationId;
	}
	
	public String getLocationId() {
		return myLocationId;
	}

	public void setAlias(String alias) {
		myAlias = alias;
	}
	public String getAlias() {
		return myAlias;
	}

	@Override
	public String toString() {
		// The label is chosen in this order: a missing LocationInfo gives "no info", then an alias
		// wins, then home, then homeMark when the host has current location off, then current;
		// otherwise the plain name is used. Example: with home set and the name Paris, the label
		// is the localized Home text followed by " (Paris)".
		String r = null;
		LocationInfoCollection lics = LocationInfoCollection.geti();
		LocationInfo li = lics.get(myLocationId);
		if (li == null) {
			r = "no info";
			D.severe("LocationInfo not found, id=" + myLocationId);
		}
		else {
			if (myAlias != null) {
				r = myAlias;
			}
			else {
				String name = li.getName();
				if (home) {
					r = RsLocale.get("Home") + " (" + name + ")";
				}
				else if (homeMark && !myHost.isCurrentLocationEnabled()) {
					r = name + " (" + RsLocale.get("Home") + ")";
				}
				else if (current) {
					r = RsLocale.get("Current Location");
					if (name != null) r += " (" + name +")";
				}
				else r = name;
			}
		}
		
		return r;
	}
}
