package yo.lib.stage.sky.star;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * Moves its shooting star along the route, fading it out, and finishes it at the end.
 */
class ShootingStarTickListener implements EventListener {
	private ShootingStar myStar;

	ShootingStarTickListener(ShootingStar star) {
		myStar = star;
	}

	public void onEvent(Event e) {
		ShootingStar star = myStar;
		star.myPhase += 0.033f * star.mySpeed / star.myRouteSegment.getLength();
		if (star.myPhase >= 1) {
			star.finish();
			return;
		}
		star.setX(star.myRouteSegment.start.x + star.myPhase * star.myRouteSegment.getDx());
		star.setY(star.myRouteSegment.start.y + star.myPhase * star.myRouteSegment.getDy());
		star.setAlpha(1 - star.myPhase);
	}
}
