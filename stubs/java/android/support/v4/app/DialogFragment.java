// Stand-in for the support library's android.support.v4.app.DialogFragment: the platform
// android.app.DialogFragment under the support name (ActionBarActivity.getSupportFragmentManager() gives the
// platform FragmentManager that show() takes).
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
}
