package yo.lib.stage.landscape;

/**
 * The root of a landscape's part tree: its display object and content are the landscape itself.
 */
public class LandscapeRootPart extends LandscapePart {

	public LandscapeRootPart(Landscape landscape) {
		myLandscape = landscape;
	}

	/**
	 * The landscape itself never moves with parallax.
	 */
	@Override
	protected void doReflectParallax() {
	}
}
