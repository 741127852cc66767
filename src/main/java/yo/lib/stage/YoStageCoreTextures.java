package yo.lib.stage;

import rs.lib.pixi.PixiRenderer;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.texture.TextureAtlas;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.texture.TextureLoadTask;

/**
 * The textures that every landscape shares: the sky atlas, the shared landscape atlas (birds), the
 * wave and overcast textures, and the horse and cow atlases. createPreloadTask() loads all but the
 * animals, whose tasks YoStage starts when a landscape asks for them. The preload must finish before
 * YoStage.init() and before a landscape attaches.
 */
public class YoStageCoreTextures {
	public static final String SKY_ATLAS_PATH = "clip/stage/sky/sky";
	public static final String LANDSCAPE_SHARE_ATLAS_PATH = "clip/stage/landscape_share";
	public static final String WAVE_TEXTURE_PATH = "clip/stage/water/wave.png";
	public static final String OVERCAST_TEXTURE_PATH = "clip/stage/sky/overcast.png";
	/**
	 * Indexed by animal role: 0 horse, 1 cow
	 */
	public static final String[] HORSE_ATLAS_PATHS = {"clip/stage/animals/horse", "clip/stage/animals/cow"};

	public TextureAtlasLoadTask skyAtlasTask;
	public TextureAtlasLoadTask landscapeShareAtlasTask;
	public TextureAtlasLoadTask[] horseAtlasTasks;
	public TextureLoadTask waveTextureTask;
	public TextureLoadTask overcastTextureTask;

	public YoStageCoreTextures(PixiRenderer renderer) {
		skyAtlasTask = new TextureAtlasLoadTask(renderer, SKY_ATLAS_PATH);
		landscapeShareAtlasTask = new TextureAtlasLoadTask(renderer, LANDSCAPE_SHARE_ATLAS_PATH);
		waveTextureTask = new TextureLoadTask(renderer, WAVE_TEXTURE_PATH);
		overcastTextureTask = new TextureLoadTask(renderer, OVERCAST_TEXTURE_PATH);
		horseAtlasTasks = new TextureAtlasLoadTask[HORSE_ATLAS_PATHS.length];
		for (int i = 0; i < HORSE_ATLAS_PATHS.length; i++) {
			horseAtlasTasks[i] = new TextureAtlasLoadTask(renderer, HORSE_ATLAS_PATHS[i]);
		}
	}

	/**
	 * Loads the sky, shared, wave and overcast textures, then builds the two atlases, so that
	 * getAtlas() is ready once the task has finished.
	 */
	public Task createPreloadTask() {
		CompositeTask task = new CompositeTask() {
			@Override
			protected void doFinish(TaskEvent e) {
				super.doFinish(e);
				TextureAtlas.Callback ignore = new TextureAtlas.Callback() {
					public void onReady(TextureAtlas atlas) {
					}
				};
				skyAtlasTask.requestAtlas(ignore);
				landscapeShareAtlasTask.requestAtlas(ignore);
			}
		};
		task.setName("YoStageCoreTextures preload");
		task.add(skyAtlasTask);
		task.add(landscapeShareAtlasTask);
		task.add(waveTextureTask);
		task.add(overcastTextureTask);
		return task;
	}
}
