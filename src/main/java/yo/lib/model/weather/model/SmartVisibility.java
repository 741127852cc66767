/*
 * Holds a visibility distance that prefers the provider's raw value and, when that is NaN,
 * estimates one from the shared sky. validate() writes the chosen value, error and source into the
 * inherited fields.
 */
package yo.lib.model.weather.model;

import yo.lib.model.weather.cwf.Cwf;

public class SmartVisibility extends Visibility {
	private static float DEFAULT_EXPLICIT_MIST_VISIBILITY_M = 2000;
	/**
	 * Loaded and copied directly by Weather; validate() takes the inherited value from it whenever
	 * its value is not NaN.
	 */
	public Visibility raw = new Visibility();
	
	/**
	 * Same instance as the owning Weather's sky, so estimates use whatever the sky holds when
	 * validate() runs.
	 */
	private WeatherSky mySky;
	
	public SmartVisibility(WeatherSky sky) {
		mySky = sky;
	}
	
	@Override
	public void clear() {
		super.clear();
		this.raw.clear();
	}
	
	public void validate() {
		// Default error, kept when the raw value is used without its own error being copied over
		// it.
		error = "notProvided";
		if (!Float.isNaN(this.raw.getValue())) {
			setValue(this.raw.getValue());
			error = this.raw.error;
			source = this.raw.source;
		}
		else {
			setValue(autoVisibility());
			if (getValue() != Float.NaN)
				error = null;
		}
	}
	
	/**
	 * Tries precipitation first, then explicit mist, then cloud cover; with no usable sky the
	 * unlimited distance is kept. Example: precipitation mode "no" and mist "fog" give 500.
	 */
	private float autoVisibility() {
	
		float visibility = Cwf.VISIBILITY_UNLIMITED_DISTANCE;
		if (mySky != null && mySky.error == null) {
			Float v;
			v = findPrecipitationVisibility();
			if (!Float.isNaN(v))
				visibility = v.floatValue();
			else {
				v = findExplicitMistVisibility();
				if (!Float.isNaN(v)) 
					visibility = v.floatValue();
				else {
					String cloudDescr = mySky.clouds.getValue();
					if ("mostlyCloudy".equals(cloudDescr))
						visibility = Cwf.DEFAULT_MOSTLY_CLOUDY_VISIBILITY_M;
					else if ("overcast".equals(cloudDescr))
						visibility = Cwf.DEFAULT_OVERCAST_VISIBILITY_M;
				}
			}
		}
		
		return visibility;
	}
	
	/**
	 * Returns NaN when the mode is "no" or the intensity is unrecognised. Example: intensity
	 * "regular" gives 4000.
	 */
	private float findPrecipitationVisibility() {
		float result = Float.NaN;
		Precipitation pr = mySky.precipitation;
		String mode = pr.mode; 
		if ("no".equals(mode))
			return result;
		
		String intensity = pr.intensity;
		if ("light".equals(intensity))
			result = 11000;
		else if ("regular".equals(intensity))
			result = 4000;
		else if ("heavy".equals(intensity)) {
			if ("rain".equals(mode))
				result = 1000;
			else 
				result = 1000;
		}
		
		return result;
	}
	

	private float findExplicitMistVisibility() {
		String type = mySky.mist.type;
		if (type == null)
			return Float.NaN; // no mist
		
		if ("fog".equals(type))
			return 500;
		
		if (type == "haze")
			return 2000;
		else
			return DEFAULT_EXPLICIT_MIST_VISIBILITY_M;

	}

	
}
