package yo.lib.ui.inspector.phone;

import rs.lib.controls.RsControl;

/**
 * A page of the phone inspector; the inspector sizes and lays its pages out side by side.
 */
public class PhoneInspectorPage extends RsControl {
	protected PhoneInspector myHost;

	public PhoneInspectorPage(PhoneInspector host) {
		myHost = host;
	}
}
