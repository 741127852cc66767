// Stand-in for the android.support.v4.preference.PreferenceFragment backport: the platform
// android.preference.PreferenceFragment under the backport's name.
package android.support.v4.preference;

public class PreferenceFragment extends android.preference.PreferenceFragment {
}
