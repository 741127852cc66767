package rs.lib;

import java.util.Random;

/**
 * Random numbers repeated for the same seed, so that a layout built from them is the same each
 * time.
 */
public class RandomGenerator {
	private Random myRandom;

	public RandomGenerator(float seed) {
		myRandom = new Random(Float.floatToIntBits(seed));
	}

	/**
	 * @return a number in [0, 1)
	 */
	public float random() {
		return myRandom.nextFloat();
	}
}
