/*
 * Draws one shooting star as a narrow quad on a random straight route from the top edge of its box
 * to a side or bottom edge. The constructor shapes the quad, turns it and adds it to the box;
 * start() drives the tick listener from a 33 ms timer, and finish() stops the timer and detaches
 * the star from the box.
 */
package yo.lib.stage.sky.star;

import rs.lib.Range;
import rs.lib.color.CtvUtil;
import rs.lib.event.EventListener;
import rs.lib.geom.RsSegment;
import rs.lib.pixi.Quad;
import rs.lib.util.RandomUtil;
import rs.lib.util.Timer;

public class ShootingStar extends Quad {
	private EventListener tick = new ShootingStarTickListener(this);
	private float myLength = 150.0F;
	/**
	 * Package-visible, like the timer and route below, so other classes in this package can reach
	 * them.
	 */
	float mySpeed = 2000.0F;
	float myPhase = 0.0F;
	private ShootingStarBox myBox;
	Timer myTimer;
	RsSegment myRouteSegment;

	public ShootingStar(ShootingStarBox box) {
		// The quad is centered on the origin and lies along the y axis: 0.8 wide at the top, 1.0
		// at the bottom, myLength tall.
		this.setVertexPosition(0, -0.8F / 2.0F, -this.myLength / 2.0F);
		this.setVertexPosition(1, 0.8F / 2.0F, -this.myLength / 2.0F);
		this.setVertexPosition(2, -1.0F / 2.0F, this.myLength / 2.0F);
		this.setVertexPosition(3, 1.0F / 2.0F, this.myLength / 2.0F);
		int colorTop = CtvUtil.buildCover(16777215, 0.5F);
		int colorBottom = CtvUtil.buildCover(16777215, 0.0F);
		this.setVertexColor(0, colorTop);
		this.setVertexColor(1, colorTop);
		this.setVertexColor(2, colorBottom);
		this.setVertexColor(3, colorBottom);
		this.myBox = box;
		this.myTimer = new Timer(33L);
		this.myRouteSegment = this.randomizeRouteSegment();
		// Treats the route angle as degrees; adding 90 turns the vertical quad so it lies along
		// the route.
		this.setRotation((float) ((this.myRouteSegment.getAngle() + 90.0F) / 180.0F * Math.PI));
		box.addChild(this);
		box.starAdded(this);
	}

	public void start() {
		// Runs the tick listener once right away, before the timer's first 33 ms tick.
		this.tick.onEvent(null);
		this.myTimer.onTick.add(this.tick);
		this.myTimer.start();
	}

	final void finish() {
		this.myTimer.stop();
		this.myTimer.onTick.remove(this.tick);
		this.myBox.removeChild(this);
		this.myBox.starRemoved(this);
	}

	private RsSegment randomizeRouteSegment() {
		float a = RandomUtil.range(new Range(20.0F, 70.0F));
		float x0 = (float) (Math.random() * this.myBox.getWidth());
		float x1 = this.myBox.getWidth();
		// Stars starting in the right half fly to the left, so the angle is mirrored
		if (x0 > this.myBox.getWidth() / 2.0F) {
			a += (90.0F - a) * 2.0F;
			x1 = 0.0F;
		}

		float k = (float) Math.tan(a * Math.PI / 180.0D);
		float y1 = this.myBox.getHeight();
		float dx = Math.abs((x1 - x0) * k);
		float boxHeight = this.myBox.getHeight();
		// The route ends either at the side edge or at the bottom edge of the box, whichever comes first
		if (k == 0.0F || dx < boxHeight) {
			y1 = (x1 - x0) * k + 0.0F;
		} else {
			x1 = (y1 - 0.0F) * (1.0F / k) + x0;
		}

		return new RsSegment(x0, 0.0F, x1, y1);
	}
}
