/*
 * Groups the sky parts (description, cloud cover string, precipitation, mist and thunderstorm)
 * into one entity that can be cleared, copied from another sky or loaded from JSON.
 * SmartVisibility reads its clouds, precipitation, mist and inherited error to estimate
 * visibility, so any change to how these are filled changes that estimate.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.StringUtil;

import yo.lib.model.yodata.YoDataEntity;
import yo.lib.model.yodata.YoString;

public final class WeatherSky extends YoDataEntity {
	
	public SkyDescription description;
	public YoString clouds;
	public Precipitation precipitation;
	public Mist mist;
	public Thunderstorm thunderstorm;
	
	public WeatherSky() {
		super();
		this.description = new SkyDescription();
		this.clouds = new YoString();
		this.precipitation = new Precipitation();
		this.mist = new Mist();
		this.thunderstorm = new Thunderstorm();
	}
	
	@Override
	public void clear() {
		super.clear();
		this.description.clear();
		this.clouds.clear();
		this.precipitation.clear();
		this.mist.clear();
        this.thunderstorm.clear();
	}
	
	public void setContent(WeatherSky sky) {
		// The error is copied too: SmartVisibility only estimates from a sky whose error is null.
		setEntity(sky);
		// Each part copies its own content, so this sky keeps its own part objects and stays
		// shared with SmartVisibility.
		this.description.setContent(sky.description);
		this.clouds.setString(sky.clouds);
		this.precipitation.setContent(sky.precipitation);
		this.mist.setContent(sky.mist);
        this.thunderstorm.setContent(sky.thunderstorm);
    }
	
	@Override
	public void reflectJson(JSONObject d) {
		// Entity-level fields are read before the parts.
		super.reflectJson(d);
		this.description.reflectJson(JsonUtil.getJson(d, "description", false));
		this.clouds.reflectJson(JsonUtil.getJson(d, "clouds", false));
		this.precipitation.reflectJson(JsonUtil.getJson(d, "precipitation", false));
		this.mist.reflectJson(JsonUtil.getJson(d, "mist", false));
        this.thunderstorm.reflectJson(JsonUtil.getJson(d, "thunderstorm", false));
        // Must run after clouds are read, because it overrides the JSON cloud value. Thunderstorm
        // therefore makes isOvercast() true and gives SmartVisibility the overcast default when
        // there is no precipitation or mist.
        if (this.thunderstorm.have()) {
            this.clouds.setValue("overcast");
        }
	}
	
	/**
	 * Compares the clouds string with "overcast", which thunderstorm loading also sets.
	 */
	public boolean isOvercast() {
		return RsUtil.equal(this.clouds.getValue(), "overcast");
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		if (this.description.isProvided()) 
			str.append("description  ").append(this.description).append("\n");
		if (this.clouds.isProvided())
			str.append("clouds  ").append(this.clouds).append("\n");
		if (this.precipitation.isProvided()) 
			str.append("precipitation \n").append(StringUtil.shift(precipitation.toString())).append("\n");
		if (this.mist.isProvided()) 
			str.append("mist  ").append(this.mist.toString()).append("\n");
        if (this.thunderstorm.isProvided()) 
            str.append("thunderstorm  ").append(this.thunderstorm.toString()).append("\n");
		return str.toString();
	}
	
	

}
