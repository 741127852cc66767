package yo.lib.landscape.seaside.village;

/**
 * A house's type ("tower" is lit only at weekends) and its daily schedule, in local hours: its
 * window lights while it is awake, from wake to sleep.
 */
public class HouseInfo {
	public String type;
	public float wake;
	public float sleep;

	public HouseInfo(String type, float wake, float sleep) {
		this.type = type;
		this.wake = wake;
		this.sleep = sleep;
	}
}
