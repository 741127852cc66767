package yo.lib.stage;

/**
 * Tells whether a point hits something drawn.
 */
public interface IHitPointChecker {
	boolean hitTestPoint(float x, float y);
}
