package yo.widget.small;

import yo.widget.WidgetConfigurationActivity;
import yo.widget.WidgetProvider;

/**
 * The mini widget's configuration screen (android:configure of xml/mini_widget_info).
 */
public class MiniWidgetConfigurationActivity extends WidgetConfigurationActivity {
	public MiniWidgetConfigurationActivity() {
		super(WidgetProvider.MINI);
	}
}
