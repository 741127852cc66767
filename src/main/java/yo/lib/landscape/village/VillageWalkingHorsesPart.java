package yo.lib.landscape.village;

import java.util.ArrayList;

import rs.lib.display.MovieClipSetSource;

import yo.lib.animals.horse.Horse;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.landscape.LandscapePart;

/**
 * The village's field: a horse and a cow walking and grazing in its node. They are asked of the
 * landscape host when the part attaches, and stay in the stable in winter.
 */
public class VillageWalkingHorsesPart extends LandscapePart {
	/**
	 * How far the animals walk, to the right of the node's origin
	 */
	private static final float FIELD_WIDTH = 400;
	private ArrayList<Horse> myHorses = new ArrayList<Horse>();
	private int myAttachCount = 0;

	public VillageWalkingHorsesPart(String name) {
		super(name);
	}

	@Override
	protected void doAttach() {
		update();
		final int attachCount = ++myAttachCount;
		for (int i = 0; i < Horse.ROLE_COUNT; i++) {
			final int role = i;
			getLandscapeHost().requestHorseSource(role, new MovieClipSetSource.Callback() {
				public void onReady(MovieClipSetSource source) {
					// The part may have detached while the atlas loaded.
					if (source != null && myIsAttached && attachCount == myAttachCount) addHorse(role, source);
				}
			});
		}
	}

	@Override
	protected void doDetach() {
		for (Horse horse : myHorses) {
			horse.dispose();
		}
		myHorses.clear();
	}

	@Override
	protected void doPlay(boolean value) {
		for (Horse horse : myHorses) {
			horse.setPlay(value);
		}
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.light || delta.day || delta.air) update();
	}

	private void addHorse(int role, MovieClipSetSource source) {
		Horse horse = new Horse(source, stageModel.ticker);
		horse.minX = 0;
		horse.maxX = FIELD_WIDTH * getDpiScale();
		horse.speed = 2 * getDpiScale();
		horse.setX((float)(Math.random() * horse.maxX));
		horse.setY(role * 20 * getDpiScale());
		horse.setDirection(Math.random() < 0.5 ? 1 : -1);
		getContentDob().addChild(horse);
		myHorses.add(horse);
		horse.setPlay(isPlay());
		update();
	}

	private void update() {
		getDob().setVisible(!SeasonMap.SEASON_WINTER.equals(stageModel.getDay().getSeasonId()));
		setDistanceColorTransform(getDob(), VillageLandscape.GROUND_FAR);
	}
}
