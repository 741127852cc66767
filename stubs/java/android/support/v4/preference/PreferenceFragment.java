// Stand-in for the android.support.v4.preference.PreferenceFragment backport, which no registry here serves under
// that name: the same backport, served as com.github.machinarius:preferencefragment (a PreferenceFragment on the
// support library's Fragment), under the name the settings screens import.
package android.support.v4.preference;

public class PreferenceFragment extends com.github.machinarius.preferencefragment.PreferenceFragment {
}
