package yo.lib.model.location.moment;

/**
 * Delta of the Moment model 
 * 
 */
public class MomentModelDelta {
	/**
	 * Any change. Time Zone, current time...
	 */
	public boolean all = false;
	/**
	 * Weather changes
	 */
	public boolean weather = false;
	/**
	 * Sun, moon and other astronomic objects movement
	 */
	public boolean astro = false;
	/**
	 * Day model changes
	 */
	public boolean day = false;


	/**
	 * Writes one flag per line for logging.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("all=").append(all);
		b.append("\nweather=").append(weather);
		b.append("\nastro=").append(astro);
		b.append("\nday=").append(day);
		return b.toString();
	}
}
