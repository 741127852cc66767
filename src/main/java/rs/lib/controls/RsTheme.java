package rs.lib.controls;

import java.util.HashMap;

/**
 * Skins controls when they first reach the stage (RsControl.init). An initializer is registered for
 * a control class, optionally with a control name. A control gets the one for its class and name,
 * else the unnamed one for its class, else the same for its superclasses, nearest first; with none
 * it is left as it is.
 */
public class RsTheme {

	public interface InitHandler {
		void init(RsControl control);
	}

	private final HashMap<String, InitHandler> myInitializers = new HashMap<String, InitHandler>();

	public void addInitializer(InitHandler handler, Class controlClass) {
		addInitializer(handler, controlClass, null);
	}

	public void addInitializer(InitHandler handler, Class controlClass, String controlName) {
		myInitializers.put(key(controlClass, controlName), handler);
	}

	public void initControl(RsControl control) {
		for (Class c = control.getClass(); c != null; c = c.getSuperclass()) {
			InitHandler handler = control.name == null ? null : myInitializers.get(key(c, control.name));
			if (handler == null) {
				handler = myInitializers.get(key(c, null));
			}
			if (handler != null) {
				handler.init(control);
				return;
			}
		}
	}

	private static String key(Class c, String name) {
		return name == null ? c.getName() : c.getName() + "#" + name;
	}
}
