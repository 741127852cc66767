package yo.widget.small;

import yo.widget.WidgetProvider;

/**
 * The mini widget's receiver.
 */
public class MiniWidgetProvider extends WidgetProvider {
	public MiniWidgetProvider() {
		super(WidgetProvider.MINI);
	}
}
