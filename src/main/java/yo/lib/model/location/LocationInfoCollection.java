/*
 * Process-wide registry of LocationInfo objects, reached through geti and keyed by location id
 * without the gn: prefix. Construction seeds it with the two built-in infos from
 * LocationConstants. Server responses in JSON or XML are merged into the existing info when the id
 * is known, or wrapped in a new info and added. Each put dispatches an "added" event on the
 * collection.
 */
package yo.lib.model.location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventDispatcher;
import rs.lib.json.JsonUtil;
import rs.lib.xml.XmlUtil;

public class LocationInfoCollection extends EventDispatcher {
    /**
     * Dispatched on the collection when the server's info about a location has been read.
     */
    public static class LocationInfoReadyEvent extends Event {
        public static final String TYPE = "locationInfoReady";
        public String locationId;

        public LocationInfoReadyEvent(String locationId) {
            super(TYPE);
            this.locationId = locationId;
        }
    }

    private static LocationInfoCollection ourInstance;
    /**
     * Raw map from prefix-free id to LocationInfo.
     */
    private Map myMap;

    /**
     * Meant to be reached through geti. A second construction is only logged, and the new instance
     * does not replace the stored one.
     */
    public LocationInfoCollection() {
        if (ourInstance != null) {
            D.severe("LocationInfoCollection() called for the second time");
        }
        this.myMap = new HashMap();
        put(LocationConstants.NEW_YORK_INFO);
        put(LocationConstants.SPB_INFO);
    }

    /**
     * Replaces any info already stored under the same id.
     */
    public synchronized void put(LocationInfo info) {
        if (info == null) {
            D.severe("LocationInfoCollection.put(), info missing");
            return;
        }
        String id = info.getId();
        if (id == null) {
            throw new RuntimeException("id is null, info...\n" + info);
        }
        // Ids are stored without the "gn:" prefix
        if (id.indexOf("gn:") == 0) {
            id = id.substring("gn:".length());
        }
        this.myMap.put(id, info);
        dispatchEvent(new Event("added"));
    }

    /**
     * Example: get("gn:5128581") and get("5128581") return the same entry. A null id yields null.
     */
    public synchronized LocationInfo get(String id) {
        LocationInfo info;
        if (id == null) {
            info = null;
        } else {
            if (id.indexOf("gn:") == 0) {
                id = id.substring("gn:".length());
            }
            info = (LocationInfo) this.myMap.get(id);
        }
        return info;
    }

    public synchronized ArrayList<LocationInfo> getAll() {
        return new ArrayList<LocationInfo>(this.myMap.values());
    }

    public synchronized LocationInfo readServerInfoFromJson(String json) throws JSONException {
        return readServerInfoFromJson(new JSONObject(json));
    }

    /**
     * An id is required. For a known id, the server node is re-read in place and a full change is
     * dispatched through info.apply, so holders of that object see the update. Otherwise a new
     * info is stored.
     */
    public synchronized LocationInfo readServerInfoFromJson(JSONObject json) {
        String id = JsonUtil.getAttribute(json, "id");
        if (id == null) {
            throw new RuntimeException("location id is null, json...\n" + JsonUtil.format(json));
        }
        id = LocationUtil.normalizeId(id);
        LocationInfo info = geti().get(id);
        if (info != null) {
            info.getServerInfo().readServerNode(json);
            info.requestDelta().all = true;
            info.apply();
        } else {
            ServerLocationInfo serverInfo = new ServerLocationInfo(json);
            info = new LocationInfo(serverInfo);
            geti().put(info);
        }
        return info;
    }

    /**
     * XML counterpart. In the known-id branch it re-reads in place and then applies only whatever
     * delta is already pending.
     */
    public synchronized LocationInfo readServerInfo(String xmlString) {
        Element ele = XmlUtil.loadFromString(xmlString).getDocumentElement();
        String id = LocationUtil.normalizeId(XmlUtil.getAttribute(ele, "id"));
        LocationInfo info = geti().get(id);
        if (info != null) {
            info.getServerInfo().readServerNode(ele);
            info.apply();
        } else {
            ServerLocationInfo serverInfo = new ServerLocationInfo(ele);
            info = new LocationInfo(serverInfo);
            geti().put(info);
        }
        return info;
    }

    /**
     * Creates the instance lazily. Being static synchronized, it locks the class, so concurrent
     * first calls build only one instance.
     */
    public static synchronized LocationInfoCollection geti() {
        if (ourInstance == null) {
            ourInstance = new LocationInfoCollection();
        }
        return ourInstance;
    }

    /**
     * Fallback used by Location.resolveId when no home id is known.
     */
    public static synchronized String getDefaultId() {
        return LocationConstants.ID_NEW_YORK;
    }
}
