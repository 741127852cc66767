package yo.widget.small;

import yo.widget.WidgetProvider;

/**
 * The nano widget's receiver; also receives the taps of every small widget.
 */
public class NanoWidgetProvider extends WidgetProvider {
	public NanoWidgetProvider() {
		super(WidgetProvider.NANO);
	}
}
