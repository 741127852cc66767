package rs.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks indices in [0, count) at random, repeated for the same seed. An index is not picked again
 * while it is among the last noRepeatCount picks; the history is forgotten every cycleLength
 * picks, and when every index has been picked. So (n, n, n, seed) gives a shuffled order of n.
 */
public class RandomIndexPicker {
	private int myCount;
	private int myNoRepeatCount;
	private int myCycleLength;
	private RandomGenerator myRandom;
	private List<Integer> myRecent = new ArrayList<Integer>();
	private int myCyclePicks = 0;

	public RandomIndexPicker(int count, int noRepeatCount, int cycleLength, float seed) {
		myCount = count;
		myNoRepeatCount = noRepeatCount;
		myCycleLength = cycleLength;
		myRandom = new RandomGenerator(seed);
	}

	public int getNextIndex() {
		if (myCyclePicks >= myCycleLength || myRecent.size() >= myCount) {
			myRecent.clear();
			myCyclePicks = 0;
		}
		int free = myCount - myRecent.size();
		int k = Math.min(free - 1, (int) (myRandom.random() * free));
		int index = -1;
		for (int i = 0; i < myCount; i++) {
			if (myRecent.contains(i)) continue;
			if (k-- == 0) {
				index = i;
				break;
			}
		}
		myRecent.add(index);
		if (myRecent.size() > myNoRepeatCount) myRecent.remove(0);
		myCyclePicks++;
		return index;
	}
}
