/*
 * Event of type "configurationChange" that carries, for its listeners, the new Android
 * Configuration given to its constructor.
 */
package yo.app.ui;

import android.content.res.Configuration;

import rs.lib.event.Event;

public class ConfigurationChangeEvent extends Event {
	public Configuration newConfig;

	public ConfigurationChangeEvent(Configuration newConfig) {
		super("configurationChange");
		this.newConfig = newConfig;
	}
}
