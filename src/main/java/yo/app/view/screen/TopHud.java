package yo.app.view.screen;

import rs.lib.controls.RsControl;

/**
 * The top part of the full HUD: header, forecast panel, time bar, inspector and info panel. The
 * screen's layout places its children and sizes it.
 */
public class TopHud extends RsControl {
}
