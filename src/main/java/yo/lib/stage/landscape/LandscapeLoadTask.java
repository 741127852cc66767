/*
 * Composite task carrying a landscape reference and a landscape string.
 */
package yo.lib.stage.landscape;

import rs.lib.task.CompositeTask;

public class LandscapeLoadTask extends CompositeTask {

	public Landscape landscape;
	public String landscapeString;

	public LandscapeLoadTask() {
	}
}
