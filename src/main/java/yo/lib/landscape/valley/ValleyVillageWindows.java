package yo.lib.landscape.valley;

/**
 * The windows of the valley's village: x, y, width, height of each, in land pixels at dpi 1, from
 * the origin of the "village" node (its houses are 220 by 60).
 */
public class ValleyVillageWindows {
	public static double[] DATA = new double[] {
		12, 19, 3, 4, 30, 18, 3, 4, 44, 22, 3, 4, 61, 20, 3, 4, 82, 18, 3, 4, 99, 19, 3, 4,
		112, 18, 3, 4, 132, 21, 3, 4, 146, 19, 3, 4, 163, 22, 3, 4, 183, 18, 3, 4, 201, 18, 3, 4,
		11, 38, 3, 4, 27, 38, 3, 4, 48, 37, 3, 4, 61, 35, 3, 4, 78, 38, 3, 4, 96, 36, 3, 4,
		115, 35, 3, 4, 133, 34, 3, 4, 150, 36, 3, 4, 167, 35, 3, 4, 180, 38, 3, 4, 201, 35, 3, 4,
	};
}
