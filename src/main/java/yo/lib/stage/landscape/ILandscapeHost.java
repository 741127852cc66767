package yo.lib.stage.landscape;

import rs.lib.display.MovieClipSetSource;

import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.sky.ClassicSky;
import yo.lib.stage.sky.model.SkyModel;

/**
 * What a landscape gets from the stage that shows it.
 */
public interface ILandscapeHost {
	YoStageModel getStageModel();

	SkyModel getSkyModel();

	/**
	 * The sky that the host shares with every landscape it shows
	 */
	ClassicSky getClassicSky();

	/**
	 * @return the animal clips of the role (0 horse, 1 cow), null until requested and loaded
	 */
	MovieClipSetSource getHorseSource(int index);

	void requestHorseSource(int index, MovieClipSetSource.Callback callback);
}
