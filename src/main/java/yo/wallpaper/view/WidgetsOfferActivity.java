package yo.wallpaper.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import rs.lib.locale.RsLocale;

import yo.app.R;
import yo.host.model.options.Options;
import yo.wallpaper.model.options.OptionsWallpaper;

/**
 * Opened from the wallpaper's widgets offer: tells how to add the home-screen widgets. Once seen,
 * the offer on the wallpaper gets its close button.
 */
public class WidgetsOfferActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widgets_offer_layout);
		setTitle(RsLocale.get("Widgets"));
		((TextView) findViewById(R.id.textView1)).setText(RsLocale.get("Touch and hold an empty place of the home screen, choose Widgets and place a weather widget. A tap on a widget shows its location and time on the wallpaper."));
		Button ok = (Button) findViewById(R.id.widgets_offer_ok_button);
		ok.setText(RsLocale.get("OK"));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		OptionsWallpaper.setWereWidgetsOffered(true);
		Options.geti().apply();
	}
}
