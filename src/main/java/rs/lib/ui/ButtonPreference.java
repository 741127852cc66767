package rs.lib.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import rs.lib.R;

/**
 * A preference shown as a button that carries its title; a click goes to the listener given.
 */
public class ButtonPreference extends Preference {
	private View.OnClickListener myListener;

	public ButtonPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.button_preference_layout);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		myListener = listener;
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		Button button = (Button) view.findViewById(R.id.preference_button);
		button.setText(getTitle());
		button.setOnClickListener(myListener);
	}
}
