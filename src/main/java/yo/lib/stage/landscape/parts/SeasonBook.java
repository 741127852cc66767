/*
 * Picks a sprite tree for the stage's current season, loads it and shows its root as this
 * landscape part's content. The first load runs inside the preload composite task and only stores
 * the tree. Later day changes go through onPossibleSeasonChange and requestSeasonLoad, which start
 * a standalone load. Its finish handler swaps trees and re-attaches. mySeasonId is the season
 * shown, myLoadingSeasonId the season in flight, and mySeasonLoadTask its task. A season id
 * becomes a URL by climate mapping and then the texture directory.
 */
package yo.lib.stage.landscape.parts;

import org.json.JSONException;

import rs.lib.D;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.texture.SpriteTree;
import rs.lib.texture.SpriteTreeLoadTask;
import rs.lib.util.RsUtil;

import yo.lib.model.location.climate.ClimateUtil;
import yo.lib.stage.IHitPointChecker;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

public class SeasonBook extends LandscapePart implements IHitPointChecker {
	/**
	 * When set, doSeasonToUrl uses this id for every load instead of the climate-mapped one.
	 */
	public String debugSeasonId;
	SpriteTreeLoadTask mySeasonLoadTask;
	SpriteTree mySeasonSpriteTree;
	/**
	 * Handles the preload task's finish. A non-cancelled load that reports an error throws.
	 * Otherwise the pending id and tree are adopted, and the tree slot must still be empty. The
	 * pending fields are cleared either way.
	 */
	private Task.OnFinishListener onSeasonPreload = new Task.OnFinishListener() {
		@Override
		public void onFinish (TaskEvent event) {
			if (!mySeasonLoadTask.isCancelled()) {
				if (mySeasonLoadTask.getError() != null) {
					throw new RuntimeException("SeasonBook.onSeasonPreload(), error=" + mySeasonLoadTask.getError());
				}
				mySeasonId = myLoadingSeasonId;
				if (mySeasonSpriteTree != null) throw new RuntimeException("mySeasonSpriteTree is not null");
				mySeasonSpriteTree = mySeasonLoadTask.getSpriteTree();
			}
			myLoadingSeasonId = null;
			mySeasonLoadTask = null;
		}
	};
	private Task.OnFinishListener onSeasonLoad = new Task.OnFinishListener() {
		@Override
		public void onFinish (TaskEvent event) {
			SpriteTreeLoadTask task = (SpriteTreeLoadTask)event.getTask();
			// The pending fields are cleared before the cancel check, so both outcomes leave no
			// load marked in flight.
			String loadedSeasonId = myLoadingSeasonId;
			myLoadingSeasonId = null;
			mySeasonLoadTask = null;
			if (task.isCancelled()) return;
			mySeasonId = loadedSeasonId;
			// The previous tree is disposed before it is replaced. A load error is only logged
			// below, and the returned tree is still used.
			if (mySeasonSpriteTree != null) mySeasonSpriteTree.dispose();
			mySeasonSpriteTree = task.getSpriteTree();
			if (mySeasonSpriteTree == null) throw new RuntimeException("spriteTree is null, loadedSeasonId=" + mySeasonId);
			if (task.getError() != null) {
				D.severe("SeasonBook.onSeasonLoad(), error=" + task.getError());
			}
			if (mySeasonId == null) {
				D.severe("SeasonBook, mySeasonId is null, skipped, this=" + this);
				return;
			}
			// A detached book keeps the new tree, and doAttach shows it later.
			if (myIsAttached) {
				detachSeason();
				attachSeason();
			}
		}
	};
	public String dir = null;
	String mySeasonId = null;
	String myLoadingSeasonId = null;
	private String myClimateId = null;

	public SeasonBook(String name) {
		this(name, null);
	}

	public SeasonBook(String name, String dependencyId) {
		super(name, dependencyId);
		// attachSeason and detachSeason set the content display object themselves.
		myIsAutoContentDob = false;
	}

	protected void doDispose() {
		// The pending load is cancelled before the tree is disposed, so its finish handler does
		// not install a tree after disposal.
		if (mySeasonLoadTask != null) {
			mySeasonLoadTask.cancel();
			mySeasonLoadTask = null;
		}
		if (mySeasonSpriteTree != null) {
			mySeasonSpriteTree.dispose();
			mySeasonSpriteTree = null;
		}
	}

	protected void doContributePreloadTask(CompositeTask task, YoStageModel model) {
		// The season comes from the model at preload time, and a null season is fatal. doAttach
		// later checks whether it is still current.
		String seasonId = model.momentModel.day.getSeasonId();
		if (seasonId == null) throw new RuntimeException("seasonId is null, momentModel...\n" + model.momentModel);
		mySeasonLoadTask = createSeasonLoadTask(model, seasonId);
		mySeasonLoadTask.onFinishCallback = onSeasonPreload;
		myLoadingSeasonId = seasonId;
		task.add(mySeasonLoadTask, true);
	}

	protected void doInit() {
	}

	protected void doStart() {
		setDpiScale(getLandscape().getDpiScale());
	}

	protected void doStageModelChange(YoStageModelDelta delta) {
		if (!myIsAttached) {
			D.severe("SeasonBook, model change event when not attached");
		} else if (delta.all || delta.day) {
			onPossibleSeasonChange();
		}
	}

	protected void doAttach() {
		// Attaching requires that the preload produced a tree with a root.
		if (mySeasonSpriteTree == null)
			throw new RuntimeException("mySeasonSpriteTree is null, skipped, mySeasonId=" + mySeasonId + ", path=" + myPath);
		if (mySeasonSpriteTree.getRoot() == null)
			throw new RuntimeException(
					"SeasonBook.doAttach(), spriteTree.getRoot() is null, skipped, mySeasonId=" + mySeasonId + ", path=" + myPath);
		attachSeason();
		// Catches a season change that happened between preload and attach.
		onPossibleSeasonChange();
	}

	protected void doDetach() {
		detachSeason();
	}

	final void attachSeason() {
		// Adds the tree root under this part's container and makes it the content. The hook runs
		// after that, so subclasses can read the content, and then the landscape is invalidated
		// and applied so it redraws.
		mySeasonSpriteTree.getBaseTexture().filtering = 2;
		DisplayObjectContainer root = mySeasonSpriteTree.getRoot();
		((DisplayObjectContainer)getDob()).addChild(root);
		setContentDob(root);
		doAfterAttachSeason();
		getLandscape().invalidate();
		getLandscape().apply();
	}

	final void detachSeason() {
		// The hook runs while the content is still in place.
		doBeforeDetachSeason();
		((DisplayObjectContainer)getDob()).removeChild(myContentDob);
		setContentDob(null);
	}

	protected void doAfterAttachSeason() {
	}

	protected void doBeforeDetachSeason() {
	}

	protected DisplayObject createDobForKey(String key) {
		// Builds from the current season tree. A JSONException is printed and yields null.
		if (!myIsAttached) throw new RuntimeException("SeasonBook is not attached");
		if (mySeasonSpriteTree == null) throw new RuntimeException("mySeasonSpriteTree is null, name=" + key + ", seasonBook is attached");
		DisplayObject object = null;

		try {
			object = mySeasonSpriteTree.buildDobForKey(key);
		} catch (JSONException exception) {
			exception.printStackTrace();
		}

		return object;
	}

	public boolean hitTestPoint(float x, float y) {
		return false;
	}

	/**
	 * Compares against the in-flight id if there is one, otherwise against the shown id. Example:
	 * showing "s1" while loading "s2", a model season of "s2" does nothing, but "s1" starts a
	 * reload of "s1" that cancels the "s2" load.
	 */
	private void onPossibleSeasonChange() {
		String seasonId = stageModel.momentModel.day.getSeasonId();
		if (myLoadingSeasonId != null) {
			if (!RsUtil.equal(myLoadingSeasonId, seasonId)) {
				requestSeasonLoad(seasonId);
			}
		} else {
			if (!RsUtil.equal(mySeasonId, seasonId)) {
				requestSeasonLoad(seasonId);
			}
		}
	}

	private void requestSeasonLoad(String seasonId) {
		// A pending load for another season is cancelled before its fields are overwritten by the
		// new request.
		if (myLoadingSeasonId != null) {
			if (RsUtil.equal(myLoadingSeasonId, seasonId)) return;
			if (!RsUtil.equal(myLoadingSeasonId, seasonId)) {
				mySeasonLoadTask.cancel();
				D.p("Season loading cancelled, myLoadingSeasonId=" + myLoadingSeasonId + ", seasonId=" + seasonId);
			}
		}
		myLoadingSeasonId = seasonId;
		mySeasonLoadTask = createSeasonLoadTask(stageModel, seasonId);
		mySeasonLoadTask.onFinishCallback = onSeasonLoad;
		mySeasonLoadTask.start();
	}

	private SpriteTreeLoadTask createSeasonLoadTask(YoStageModel model, String seasonId) {
		String url = getSeasonUrlForId(seasonId);
		// A null URL is fatal here.
		if (url == null) throw new RuntimeException("createSeasonLoadTask(), url is null, seasonId=" + seasonId);
		return new SpriteTreeLoadTask(model.renderer, url);
	}

	private String getSeasonUrlForId(String seasonId) {
		seasonId = adjustSeasonIdToClimate(seasonId);
		return doSeasonToUrl(seasonId);
	}

	private String adjustSeasonIdToClimate(String seasonId) {
		// Without a climate, or when reflectSeasonId returns null, the id passes through
		// unchanged.
		if (myClimateId != null) {
			String climateSeasonId = ClimateUtil.reflectSeasonId(ClimateUtil.DEFAULT, myClimateId, seasonId);
			if (climateSeasonId != null) {
				seasonId = climateSeasonId;
			}
		}
		return seasonId;
	}

	protected String doSeasonToUrl(String seasonId) {
		if (debugSeasonId != null) seasonId = debugSeasonId;
		// The landscape texture dir is the default. A set dir replaces it and gets textureDpiDir
		// appended. Example: dir "a", textureDpiDir "b", season "s" gives "ab/s".
		String dir = getLandscape().getTextureDir();
		if (this.dir != null) {
			dir = this.dir;
			if (getLandscape().textureDpiDir != null) dir += getLandscape().textureDpiDir;
		}
		return dir + "/" + seasonId;
	}

	/**
	 * Only loads created after this call use the new climate.
	 */
	public void setClimateId(String climateId) {
		myClimateId = climateId;
	}
}
