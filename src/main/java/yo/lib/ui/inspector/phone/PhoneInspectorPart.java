/*
 * Holds a reference to the owning phone inspector, set once on construction.
 */
package yo.lib.ui.inspector.phone;

public class PhoneInspectorPart {
	PhoneInspector myHost;

	public PhoneInspectorPart(PhoneInspector host) {
		this.myHost = host;
	}
}
