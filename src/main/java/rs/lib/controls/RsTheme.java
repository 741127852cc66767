package rs.lib.controls;

/**
 * Skins controls when they first reach the stage (RsControl.init). The initializers themselves
 * come with the controls issue (GFX-2); until then a control is left as it is.
 */
public class RsTheme {

	public void initControl(RsControl control) {
	}
}
