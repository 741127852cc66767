/*
 * A forecast interval from start to end with its own Weather, linked to the following point
 * through next to form a chain. toString prints this point and, indented, only the immediate next
 * point, not the rest of the chain.
 */
package yo.lib.model.location.weather;

import java.util.Date;

import rs.lib.util.StringUtil;

import yo.lib.model.weather.model.Weather;

public class ForecastPoint {
	public Date start;
	public Date end;
	private Weather myWeather;
	/**
	 * Null on the last point; the moment controller interpolates toward this successor.
	 */
	public ForecastPoint next;

	public ForecastPoint() {
		myWeather = new Weather();
	}
	
	public void dispose() {
		
	}
	
	public Weather getWeather() {
		return myWeather;
	}

	@Override
	public String toString() {
		String r = toStringShallow();
		if (next != null) {
			StringBuilder b = new StringBuilder(r);
			b.append("\nnext...\n").append(StringUtil.shift(next.toStringShallow()));
			r = b.toString();
		}
		return r;
	}
	
	public String toStringShallow() {
		StringBuilder b = new StringBuilder();
		b.append("start=").append(start)
		.append("\nend=").append(end)
		.append("\nweather...\n").append(StringUtil.shift(getWeather().toString()));
		return b.toString();
	}
}
