/*
 * Relays a landscape info's change events to the owning Landscape's doInfoChange; each event must
 * be a DeltaEvent carrying a LandscapeInfoDelta, or the casts throw.
 */
package yo.lib.stage.landscape;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

class InfoChangeListener implements EventListener {
    private final Landscape landscape;

    InfoChangeListener(Landscape landscape) {
        this.landscape = landscape;
    }

    @Override
    public void onEvent(Event event) {
        LandscapeInfoDelta delta = (LandscapeInfoDelta)((DeltaEvent) event).delta;
        landscape.doInfoChange(delta);
    }
}
