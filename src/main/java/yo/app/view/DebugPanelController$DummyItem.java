package yo.app.view;

/**
 * A row of the debug actions list: a label and the action's name.
 */
public class DebugPanelController$DummyItem {
	public String label;
	public Object data;

	public DebugPanelController$DummyItem(String label, Object data) {
		this.label = label;
		this.data = data;
	}

	@Override
	public String toString() {
		return label;
	}
}
