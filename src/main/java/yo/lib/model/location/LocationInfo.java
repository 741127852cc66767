/*
 * Wraps one location's server-provided data together with local overrides: name, ICAO code,
 * weather station id, landscape, season id and the auto-detected flag. It writes both to JSON or
 * XML and reads them back. Getters that resolve a value prefer the override and fall back to the
 * server info. Setters record changes in a pending LocationInfoDelta, which apply dispatches on
 * onChange and then clears; Location listens to that signal. Every method is synchronized on the
 * instance.
 */
package yo.lib.model.location;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import rs.lib.D;
import rs.lib.astro.EarthPosition;
import rs.lib.event.DeltaEvent;
import rs.lib.event.EventDispatcher;
import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.time.TimeUtil;
import rs.lib.xml.XmlUtil;

import yo.lib.model.location.climate.SeasonMap;

public class LocationInfo extends EventDispatcher {
    private String myIcao;
    private String myPwsId;
    private boolean myIsAutoDetected;
    private String myName;
    public String seasonId;
    private String myLandscape;
    private LocationInfoDelta myDelta;
    private ServerLocationInfo myServerInfo;
    public Signal onChange;

    public LocationInfo(ServerLocationInfo serverInfo) {
        this.myServerInfo = serverInfo;
        this.onChange = new Signal();
    }

    public synchronized ServerLocationInfo getServerInfo() {
        return this.myServerInfo;
    }

    /**
     * Complete only when server info is present. Location.setLocationId refuses to bind an
     * incomplete info.
     */
    public synchronized boolean isComplete() {
        boolean complete;
        if (this.myServerInfo != null) {
            complete = true;
        } else {
            complete = false;
        }
        return complete;
    }

    /**
     * Needs server info. The id may carry the gn: prefix, as in the built-in entries.
     */
    public synchronized String getId() {
        return this.myServerInfo.getId();
    }

    /**
     * Unlike the other setters, this one records no delta, so changing the flag dispatches
     * nothing.
     */
    public synchronized void setIsAutoDetected(boolean value) {
        if (this.myIsAutoDetected != value) {
            this.myIsAutoDetected = value;
        }
    }

    public synchronized boolean isAutoDetected() {
        return this.myIsAutoDetected;
    }

    /**
     * The local name overrides the server name, and setting it to null brings the server one back.
     */
    public synchronized String getName() {
        String result;
        if (this.myName != null) {
            result = this.myName;
        } else {
            result = this.myServerInfo.getName();
        }
        return result;
    }

    /**
     * The change waits in the delta until apply is called.
     */
    public synchronized void setName(String name) {
        this.myName = name;
        requestDelta().all = true;
    }

    public synchronized void setIcao(String value) {
        this.myIcao = value;
        requestDelta().all = true;
    }

    /**
     * getIcao returns only the override, which may be null. This method falls back to the server's
     * ICAO code.
     */
    public synchronized String getResolvedIcao() {
        String result;
        if (this.myIcao != null) {
            result = this.myIcao;
        } else {
            result = this.myServerInfo.getIcao();
        }
        return result;
    }

    public synchronized String getIcao() {
        return this.myIcao;
    }

    public synchronized String getPath() {
        return this.myServerInfo.getPath();
    }

    public synchronized String getYrnoPath() {
        return this.myServerInfo.getYrnoPath();
    }

    public synchronized EarthPosition getEarthPosition() {
        return this.myServerInfo.getEarthPosition();
    }

    public synchronized float getTimeZone() {
        return this.myServerInfo.getTimeZone();
    }

    public synchronized SeasonMap getSeasonMap() {
        return this.myServerInfo.getSeasonMap();
    }

    public synchronized void setPwsId(String value) {
        this.myPwsId = value;
        requestDelta().all = true;
    }

    public synchronized String getPwsId() {
        return this.myPwsId;
    }

    public synchronized void setLandscape(String value) {
        this.myLandscape = value;
        requestDelta().all = true;
    }

    public synchronized String getLandscape() {
        return this.myLandscape;
    }

    /**
     * Returns null when the server time zone is NaN. Otherwise it converts the current time with
     * TimeUtil.toLocalTime using that zone.
     */
    public synchronized Date getTime() {
        float timeZone = this.myServerInfo.getTimeZone();
        Date time = Float.isNaN(timeZone) ? null : TimeUtil.toLocalTime(new Date(), timeZone);
        return time;
    }

    /**
     * Takes the path segment before the first slash and prefixes it with "gn " (a space, not the
     * colon used in ids). Example: path 6252001/5128638/5128581 gives "gn 6252001". A null path,
     * or one without a slash, is logged and yields null.
     */
    private synchronized String getCountryId() {
        int slashIndex = -1;
        if (getPath() != null) {
            slashIndex = getPath().indexOf("/");
        }
        if (slashIndex == -1) {
            D.severe("LocationInfo.getCountryId(), country id missing");
            return null;
        }
        return "gn " + getPath().substring(0, slashIndex);
    }

    /**
     * Builds the same "gn "-prefixed form from ID_GN_US so that it can be compared with
     * getCountryId. A null country id gives false.
     */
    public synchronized boolean isUsa() {
        boolean result;
        if (("gn " + LocationConstants.ID_GN_US).equals(getCountryId())) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The delta is cleared before dispatching, so changes made by listeners start a fresh delta.
     */
    public synchronized void apply() {
        if (this.myDelta != null) {
            DeltaEvent eventMessage = new DeltaEvent("change", this.myDelta);
            this.myDelta = null;
            this.onChange.dispatch(eventMessage);
        }
    }

    public synchronized LocationInfoDelta requestDelta() {
        if (this.myDelta == null) {
            this.myDelta = new LocationInfoDelta();
        }
        return this.myDelta;
    }

    /**
     * Server data goes into a child "server" node, created if absent. Overrides are written as
     * attributes of the given node, and the auto flag is written only when it is true.
     */
    public synchronized void writeJson(JSONObject json) throws JSONException {
        JSONObject node = (JSONObject) JsonUtil.getChild(json, "server", true);
        this.myServerInfo.writeJson(node);
        if (this.myIsAutoDetected) {
            JsonUtil.setAttribute(json, "auto", "true");
        }
        JsonUtil.setAttribute(json, "name", this.myName);
        JsonUtil.setAttribute(json, "icao", this.myIcao);
        JsonUtil.setAttribute(json, "weatherStationId", this.myPwsId);
        JsonUtil.setAttribute(json, "landscape", this.myLandscape);
        JsonUtil.setAttribute(json, "seasonId", seasonId);
    }

    public synchronized void writeXml(Element element) {
        Element node = XmlUtil.getChild(element, "server", true);
        this.myServerInfo.writeXml(node);
        if (this.myIsAutoDetected) {
            XmlUtil.setAttribute(element, "auto", "true");
        }
        XmlUtil.setAttribute(element, "name", this.myName);
        XmlUtil.setAttribute(element, "icao", this.myIcao);
        XmlUtil.setAttribute(element, "weatherStationId", this.myPwsId);
        XmlUtil.setAttribute(element, "landscape", this.myLandscape);
        XmlUtil.setAttribute(element, "seasonId", seasonId);
    }

    /**
     * Reads the server node first. Only if that succeeds are all overrides replaced and a full
     * delta queued, and missing attributes become null, clearing earlier overrides. A
     * ServerLocationInfo is created first when none exists.
     */
    public synchronized boolean readJson(JSONObject json) {
        if (this.myServerInfo == null) {
            this.myServerInfo = new ServerLocationInfo();
        }
        JSONObject node = (JSONObject) JsonUtil.getChild(json, "server", false);
        boolean ret = this.myServerInfo.readServerNode(node);
        if (ret) {
            this.myIsAutoDetected = JsonUtil.getBoolean(json, "auto", false);
            this.myName = JsonUtil.getAttribute(json, "name");
            this.myIcao = JsonUtil.getAttribute(json, "icao");
            this.myPwsId = JsonUtil.getAttribute(json, "weatherStationId");
            this.myLandscape = JsonUtil.getAttribute(json, "landscape");
            this.seasonId = JsonUtil.getAttribute(json, "seasonId");
            requestDelta().all = true;
        }
        return ret;
    }

    /**
     * Same flow as readJson, over a DOM element.
     */
    public synchronized boolean readXml(Element element) {
        if (this.myServerInfo == null) {
            this.myServerInfo = new ServerLocationInfo();
        }
        Element node = XmlUtil.getChild(element, "server", false);
        boolean ret = this.myServerInfo.readServerNode(node);
        if (ret) {
            this.myIsAutoDetected = XmlUtil.getBoolean(element, "auto", false);
            this.myName = XmlUtil.getAttribute(element, "name");
            this.myIcao = XmlUtil.getAttribute(element, "icao");
            this.myPwsId = XmlUtil.getAttribute(element, "weatherStationId");
            this.myLandscape = XmlUtil.getAttribute(element, "landscape");
            this.seasonId = XmlUtil.getAttribute(element, "seasonId");
            requestDelta().all = true;
        }
        return ret;
    }

    @Override
    public synchronized String toString() {
        StringBuilder builder = new StringBuilder();
        // Reads the digest from getServerInfo(), so server info has to be present.
        builder.append("name  \"").append(getName()).append("\"\n").append("coordinates=").append(getEarthPosition()).append("\n").append("timeZone=").append(getTimeZone()).append("\n").append("time=").append(getTime()).append("\n").append("sm=").append(getSeasonMap()).append("\n").append("icao=").append(getResolvedIcao()).append("\n").append("path=").append(getPath()).append("\n").append("weatherStationId=").append(getPwsId()).append("\n").append("server.digest=").append(getServerInfo().getDigest()).append("\n").append("landscape=").append(getLandscape());
        return builder.toString();
    }
}
