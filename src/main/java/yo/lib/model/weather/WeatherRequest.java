/*
 * Describes one weather download: a normalized location id, a request kind such as current or
 * forecast, a provider and extra params, plus force-update and no-cache flags. The constructor may
 * add an icao param taken from the known location info.
 */
package yo.lib.model.weather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.D;
import rs.lib.util.RsUtil;

import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationUtil;
import yo.lib.model.location.ServerLocationInfo;

public class WeatherRequest {
	public static final String PROVIDER_DEFAULT = "default";
	public static final String PROVIDER_OWM = "owm";
	public static final String PROVIDER_YRNO = "yrno";
	public static final String PROVIDER_NWS = "nws";
	public static final String PROVIDER_METAR = "metar";

	public static final String CURRENT = "current";
	public static final String FORECAST = "forecast";
	/**
	 * Lists the two request kinds; ALL is kept apart from them.
	 */
	public static final List WEATHER_REQUESTS = new ArrayList(Arrays.asList(CURRENT, FORECAST));
	public static final String ALL = "*";

	private boolean myIsForceUpdate = false;
	private boolean myIsNoCache = false;

	public String locationId;
	public String requestId;
	public String providerId;
	public Map params;

	public WeatherRequest(String locationId, String requestId) {
		this.locationId = LocationUtil.normalizeId(locationId);
		this.requestId = requestId;
		providerId = PROVIDER_DEFAULT;
		params = new HashMap();

		// The icao param is added only when the location is known, its resolved icao is set and it
		// differs from the server info's icao; a null resolved icao is just logged.
		LocationInfo li = LocationInfoCollection.geti().get(this.locationId);
		if(li != null) {
			if(li.getResolvedIcao() == null) {
				D.severe("icao is null for id=" + this.locationId + ", trace...\n" + RsUtil.formatStackTrace());
			}
			else {
				ServerLocationInfo si = li.getServerInfo();
				if(!li.getResolvedIcao().equals(si.getIcao())) params.put("icao", li.getResolvedIcao());
			}
		}
	}

	@Override
	public String toString() {
		// Yields text such as "id/current/owm/forceUpdate": the provider appears only when not
		// default, and params are appended on further lines when D.formatObject returns text.
		String result = locationId + "/" + requestId;
		if(providerId != PROVIDER_DEFAULT) result += "/" + providerId;
		if(myIsForceUpdate) result += "/forceUpdate";
		String paramsString = D.formatObject(params);
		if(paramsString != null) result += "\nparams...\n" + paramsString;
		return result;
	}

	public void setForceUpdate(boolean value) {
		myIsForceUpdate = value;
	}

	public boolean getForceUpdate() {
		return myIsForceUpdate;
	}

	public void setNoCache(boolean value) {
		myIsNoCache = value;
	}

	public boolean getNoCache() {
		return myIsNoCache;
	}

}
