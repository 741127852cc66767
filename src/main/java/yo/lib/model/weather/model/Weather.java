/*
 * Aggregates one weather report, filled from JSON by reflectJson() or copied from another Weather
 * by setContent(). Feels-like temperature, dew point and smart visibility hold references to the
 * same temperature, humidity, wind and sky objects and are recomputed from them. Each loader and
 * setter calls invalidate(). apply() then runs validate() and dispatches onChange once, so callers
 * must call apply() after a batch of changes to get derived values and notify listeners.
 */
package yo.lib.model.weather.model;

import java.util.Iterator;

import org.json.JSONObject;

import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.util.StringUtil;

import yo.lib.model.yodata.YoDate;
import yo.lib.model.yodata.YoNumber;

public final class Weather  {

	public static float CURRENT_WEATHER_ADVANTAGE_RADIUS_HOURS = 3f;

	/**
	 * Set by reflectJson from whether the JSON has content, and lowered when the JSON holds only
	 * an error.
	 */
	public boolean have = false;
	private String mySource;
	private String myError;
	private boolean myExpired = false;
	private boolean myLimited = false;
	/**
	 * Starts true, so apply() on a fresh instance does nothing until something invalidates it.
	 */
	private boolean myIsValid = true;
	public YoNumber temperature = new YoNumber();
	public WeatherSky sky = new WeatherSky();
	public Wind wind = new Wind();
	public YoNumber humidity = new YoNumber();
	public Pressure pressure = new Pressure();
	/**
	 * Field initialisers run in textual order, so temperature, humidity, wind and sky must be
	 * declared above the derived fields that receive them, or those fields would get null.
	 */
	public DewPoint dewPoint = new DewPoint(temperature, humidity); 
	public FeelsLikeTemperature feelsLikeTemperature = new FeelsLikeTemperature(temperature, humidity, wind);
	/**
	 * Shares the sky object, so the estimate follows whatever setContent or reflectJson puts into
	 * sky.
	 */
	public SmartVisibility visibility = new SmartVisibility(sky);
	public YoNumber ultraVioletIndex = new YoNumber();
    public YoDate updateTime = new YoDate();
	public String providerId = null;
	
	public Signal onChange = new Signal();
	
	public Weather() {
	}

	public void dispose() {
		
	}

    /**
     * Only raw visibility is cleared. The derived visibility value is rebuilt from it at the next
     * validate.
     */
    public void clear () {
		invalidate();
		this.temperature.clear();
		this.feelsLikeTemperature.clear();
		this.sky.clear();
		this.wind.clear();
		this.humidity.clear();
		this.pressure.clear();
		this.visibility.raw.clear();
		this.ultraVioletIndex.clear();
		this.mySource = null;
		this.updateTime.clear();
		this.have = false;
    }

    /**
     * Copies inputs only. Dew point and the derived visibility value are recomputed from them on
     * apply().
     */
    public void setContent (Weather w) {
    	invalidate();
    	this.temperature.setNumber(w.temperature);
    	this.feelsLikeTemperature.setContent(w.feelsLikeTemperature);
    	this.sky.setContent(w.sky);
    	this.wind.setContent(w.wind);
    	this.humidity.setNumber(w.humidity);
    	this.pressure.setContent(w.pressure);
    	this.visibility.raw.setNumber(w.visibility.raw);
    	this.ultraVioletIndex.setNumber(w.ultraVioletIndex);
    	this.mySource = w.getSource();
    	this.updateTime.setDate(w.updateTime);
    	this.have = w.have;
    	this.myError = w.myError;
    }

    public void reflectJson (JSONObject d) {

    	// Invalidated first, so the null path, which also clears, leaves the model needing apply()
    	// as well.
    	invalidate();
    	
		if (d == null) {
            clear();
			return;
        }
		this.temperature.reflectJson(JsonUtil.getJson(d, "temperature"));
        // The provider's feels-like value goes into the custom value, not the computed one.
        this.feelsLikeTemperature.getCustomValue().reflectJson(JsonUtil.getJson(d, "feelsLike"));
        this.sky.reflectJson(JsonUtil.getJson(d, "sky"));
        this.wind.reflectJson(JsonUtil.getJson(d, "wind"));
        this.humidity.reflectJson(JsonUtil.getJson(d, "humidity"));
        this.pressure.reflectJson(JsonUtil.getJson(d, "pressure"));
        this.visibility.raw.reflectJson(JsonUtil.getJson(d, "visibility"));
        this.ultraVioletIndex.reflectJson(JsonUtil.getJson(d, "uv"));
    	this.updateTime.reflectJson(JsonUtil.getJson(d, "updateTime"));
    	// Provisional value; it is recomputed below when an "error" key is present.
    	this.have = JsonUtil.haveContent(d);
    	
    	myError = null;
    	if (d.has("error")) {
    		// weather is still present when there are keys besides "error"
    		this.have = false;
    		// Counts keys until a second one appears. Example: {"error":{...}} alone counts 1 and
    		// leaves have false, while adding "temperature" reaches 2 and sets have true.
    		Iterator<String> keys = d.keys();
    		int n = 0;
    		while (keys.hasNext()) {
    			n++;
    			if (n > 1) {
    				this.have = true;
    				break;
    			}
    			keys.next();
    		}
            // The stored error is the "id" attribute of the error object.
            myError = JsonUtil.getAttribute(JsonUtil.getJson(d, "error"), "id");
        }

    }
	
	/**
	 * Sets if only limited weather information is available in the model, such as temperature, sky, etc.
	 * 
	 * @param limited
	 */
	public void setLimited(boolean limited) {
		myLimited = limited;
		invalidate();
	}

	public boolean getLimited() {
		return myLimited;
	}
	
	public YoNumber getTemperature1() {
		return this.temperature;
	}
	
	public final YoNumber getTemperature2() {
		return this.temperature;
	}
	
	/**
	 * Repeated calls without an intervening change neither revalidate nor dispatch.
	 */
	public void apply() {
		if (!myIsValid) {
			validate();
			onChange.dispatch(null);
		}
		
	}
	
	/**
	 * Marked valid before recomputing the three derived values from the shared inputs.
	 */
	private void validate() {
		myIsValid = true;
		this.feelsLikeTemperature.validate();
		this.visibility.validate();
		this.dewPoint.validate();
	}
	
	public void invalidate() {
		myIsValid = false;
	}
	
	public void setSource(String source) {
		mySource = source;
		invalidate();
	}
	
	public String getSource() {
		return mySource;
	}
	
	public void setError(String value) {
		myError = value;
		invalidate();
	}
	
	public String getError() {
		return myError;
	}
	
	/**
	 * Mark weather model as expired.
	 * 
	 * @param value true if expired.
	 */
	public void setExpired(boolean value) {
		myExpired = value;
		invalidate();
	}
	
	public boolean isExpired() {
		return myExpired;
	}

	/**
	 * Lists only provided parts. Visibility is printed from the raw value, not the derived one.
	 */
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		if (!this.have)
			str.append("no weather").append("\n");
		if (this.temperature.isProvided())
			str.append("temperature: " + (Math.round(this.temperature.getValue()))).append("\n");
		if (this.feelsLikeTemperature.isProvided())
			str.append("feels like: " + (Math.round(this.feelsLikeTemperature.getValue()))).append("\n");
		if (this.sky.isProvided())
			str.append("sky:\n" + StringUtil.shift("" + this.sky)).append("\n");
		if (this.wind.isProvided())
			str.append("wind:\n" + StringUtil.shift("" + this.wind)).append("\n");
		if (this.humidity.isProvided())
			str.append("humidity: " + this.humidity).append("\n");
		if (this.pressure.isProvided())
			str.append("pressure: " + this.pressure).append("\n");
		if (this.dewPoint.isProvided())
			str.append("dew point: " + this.dewPoint).append("\n");
		if (this.visibility.raw.isProvided())
			str.append("visibility: " + this.visibility.raw).append("\n");
		if (this.ultraVioletIndex.isProvided())
			str.append("uv:" + this.ultraVioletIndex).append("\n");
		if (myError != null)
			str.append("error: " + myError).append("\n");
		if (this.mySource != null)
			str.append("source: " + this.mySource).append("\n");
		if (this.updateTime.isProvided()) 
			str.append("update time:" + this.updateTime).append("\n");
		
		return str.append("\n").toString();
	}

}
