package yo.widget.small;

import yo.widget.WidgetConfigurationActivity;
import yo.widget.WidgetProvider;

/**
 * The nano widget's configuration screen (android:configure of xml/nano_widget_info).
 */
public class NanoWidgetConfigurationActivity extends WidgetConfigurationActivity {
	public NanoWidgetConfigurationActivity() {
		super(WidgetProvider.NANO);
	}
}
