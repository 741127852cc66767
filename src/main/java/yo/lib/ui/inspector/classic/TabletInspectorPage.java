/*
 * A control whose subclasses reach their hosting ClassicInspector through myHost.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.controls.RsControl;

public class TabletInspectorPage extends RsControl {

	protected ClassicInspector myHost;

	public TabletInspectorPage(ClassicInspector host) {
		myHost = host;
	}

}
