package yo.lib.model.location.moment;

import java.util.ArrayList;

import rs.lib.task.Task;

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
	 * Weather was asked for
	 */
	public boolean weatherRequested = false;
	/**
	 * Weather downloads started for the location
	 */
	public ArrayList<Task> weatherDownloadTasks;

	public void addWeatherDownloadTask(Task task) {
		if (weatherDownloadTasks == null) weatherDownloadTasks = new ArrayList<Task>();
		weatherDownloadTasks.add(task);
	}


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
