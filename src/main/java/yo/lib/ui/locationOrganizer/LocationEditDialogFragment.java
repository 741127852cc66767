/*
 * Shows a non-cancelable dialog for renaming a location, and both of its buttons route to
 * onClick(). onCreateDialog() fills an edit box with the name passed in the fragment arguments. On
 * OK the trimmed text is written to the matching LocationInfo in the shared
 * LocationInfoCollection, and the registered listener, if any, is told of the new name. The
 * arguments must carry the location id and the name under the two EXTRA keys.
 */
package yo.lib.ui.locationOrganizer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;

import rs.lib.locale.RsLocale;

import yo.lib.R;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

public class LocationEditDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	
    public static final String TAG = "LocationEditDialogFragment";

	public static final String EXTRA_CONCRETE_LOCATION_ID = "locationId";
	public static final String EXTRA_LOCATION_NAME = "locationName";
	
	/**
	 * Read again in onClick(), so onCreateDialog() must have set it first.
	 */
	EditText myEditText;
	private LocationEditListener myListener;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
        LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.location_edit_layout, null);
		builder.setView(view);
		builder.setPositiveButton(RsLocale.get("OK"), this);
		builder.setNegativeButton(RsLocale.get("Cancel"), this);
		builder.setCancelable(false);
		
		myEditText = (EditText)view.findViewById(R.id.editText);
		Bundle args = getArguments();
		String name = args.getString(EXTRA_LOCATION_NAME);
		myEditText.setText(name);
		
		final AlertDialog dialog = builder.create();
		dialog.setTitle(RsLocale.get("Edit location name"));
		
		// On focus, forces the soft keyboard visible for this dialog and puts the caret after the
		// last character, so typing appends to the current name.
		myEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Window w = dialog.getWindow();
					w.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					int n = myEditText.getText().length();
					myEditText.setSelection(n, n);
				}
			}
		});
		
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			String s = myEditText.getText().toString().trim();
			// A blank name returns before dismiss() and leaves the stored name unchanged.
			if (s.length() == 0) return;
			updateLocationInfo(s);
		}
		dismiss();
	}
	
	private void updateLocationInfo(String name) 
	{
		Bundle args = getArguments();
		String locationId = args.getString(EXTRA_CONCRETE_LOCATION_ID);
        LocationInfoCollection lics = LocationInfoCollection.geti();
        LocationInfo li = lics.get(locationId);
        // When the id has no entry, nothing is saved and the listener is not called.
        if (li != null) {
        	li.setName(name);
    		lics.put(li);
        	if (myListener != null) myListener.onLocationNameChanged(locationId, name);
        }
	}
	
	public void setListener(LocationEditListener listener) {
		myListener = listener;
	}

	public interface LocationEditListener {

		void onLocationNameChanged(String locationId, String name);
	}
}
