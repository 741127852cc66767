package yo.lib.stage.landscape;

import java.util.ArrayList;

import rs.lib.color.CtvUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.sound.RsSoundManager;
import rs.lib.task.CompositeTask;

import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

/**
 * A node of a landscape's part tree. On attach a part takes hold of its display object: the child
 * named by its name (a "/" path) in the parent's content, or a new container inserted below the
 * sibling named by its dependency id (on top without one). A part without a name has no display
 * object and shares its parent's content. The children attach while the part has content, and
 * follow it when setContentDob() swaps it (a season change).
 */
public class LandscapePart {
	public String name;
	protected Landscape myLandscape;
	protected YoStageModel stageModel;
	protected ArrayList<LandscapePart> myChildren = new ArrayList<LandscapePart>();
	protected boolean myIsAttached = false;
	protected boolean myIsAutoContentDob = true;
	protected DisplayObjectContainer myContentDob;
	protected DisplayObject myDob;
	protected String myPath;
	private String myDependencyId;
	private LandscapePart myParent;
	private boolean myIsInitialized = false;
	private boolean myIsStarted = false;
	private boolean myIsDisposed = false;
	private boolean myIsPlay = false;
	private boolean myIsContentAttached = false;
	private boolean myIsDobCreated = false;
	private boolean myIsParallaxSet = false;
	private float myParallaxDistance = Float.NaN;
	private float myDpiScale = 1;
	private float myBaseX;
	private float myBaseY;
	private float[] myCtv = new float[8];

	private EventListener onStageModelChange = new EventListener() {
		public void onEvent(Event e) {
			doStageModelChange((YoStageModelDelta)((DeltaEvent)e).delta);
		}
	};

	public LandscapePart() {
		this(null, null);
	}

	public LandscapePart(String name) {
		this(name, null);
	}

	public LandscapePart(String name, String dependencyId) {
		this.name = name;
		myDependencyId = dependencyId;
	}

	/**
	 * A child added to an initialised part is initialised at once.
	 */
	public void add(LandscapePart child) {
		child.myParent = this;
		myChildren.add(child);
		if (myIsInitialized) child.init();
		child.setPlay(myIsPlay);
		if (myIsContentAttached) child.attach();
	}

	public void init() {
		if (myIsInitialized) return;
		myIsInitialized = true;
		if (myParent != null) myLandscape = myParent.myLandscape;
		stageModel = myLandscape.getStageModel();
		myPath = myParent == null ? "" : myParent.myPath + "/" + name;
		doInit();
		// Children added by doInit() are initialised by add().
		for (int i = 0; i < myChildren.size(); i++) {
			myChildren.get(i).init();
		}
	}

	public void attach() {
		if (myIsAttached) return;
		bindDob();
		myIsAttached = true;
		if (!myIsStarted) {
			myIsStarted = true;
			doStart();
		}
		stageModel.onChange.add(onStageModelChange);
		doAttach();
		attachContent();
	}

	public void detach() {
		if (!myIsAttached) return;
		detachContent();
		doDetach();
		stageModel.onChange.remove(onStageModelChange);
		unbindDob();
		myIsAttached = false;
	}

	/**
	 * Disposing twice does nothing.
	 */
	public void dispose() {
		if (myIsDisposed) return;
		myIsDisposed = true;
		detach();
		for (int i = 0; i < myChildren.size(); i++) {
			myChildren.get(i).dispose();
		}
		doDispose();
	}

	/**
	 * Replaces the content; the children detach from the old one and attach to the new one.
	 */
	public void setContentDob(DisplayObjectContainer value) {
		if (myContentDob == value) return;
		detachContent();
		myContentDob = value;
		if (myIsAttached) attachContent();
	}

	private void attachContent() {
		if (myIsContentAttached || myContentDob == null) return;
		myIsContentAttached = true;
		doContentAttach();
		for (int i = 0; i < myChildren.size(); i++) {
			myChildren.get(i).attach();
		}
	}

	private void detachContent() {
		if (!myIsContentAttached) return;
		for (int i = myChildren.size() - 1; i >= 0; i--) {
			myChildren.get(i).detach();
		}
		doContentDetach();
		myIsContentAttached = false;
	}

	private void bindDob() {
		if (myParent == null) {
			// The root: the landscape itself
			myDob = myLandscape;
			myContentDob = myLandscape;
			return;
		}
		DisplayObjectContainer parentContent = myParent.getContentDob();
		if (name == null) {
			if (myIsAutoContentDob) myContentDob = parentContent;
			return;
		}
		DisplayObject dob = findDob(parentContent, name);
		if (dob == null) {
			// Missing from the art: an empty container, in the container that the path names
			int at = name.lastIndexOf('/');
			DisplayObjectContainer parent = at == -1 ? parentContent : (DisplayObjectContainer)findDob(parentContent, name.substring(0, at));
			if (parent == null) parent = parentContent;
			DisplayObjectContainer c = new DisplayObjectContainer();
			c.name = name.substring(at + 1);
			DisplayObject dependency = myDependencyId == null ? null : parent.getChildByName(myDependencyId);
			if (dependency != null) parent.addChildAt(c, parent.children.indexOf(dependency));
			else parent.addChild(c);
			myIsDobCreated = true;
			dob = c;
		}
		myDob = dob;
		myBaseX = dob.getX();
		myBaseY = dob.getY();
		if (myIsAutoContentDob && dob instanceof DisplayObjectContainer) myContentDob = (DisplayObjectContainer)dob;
	}

	private void unbindDob() {
		if (myParent == null) {
			myDob = null;
			myContentDob = null;
			return;
		}
		if (myDob != null) {
			if (myIsDobCreated) {
				if (myDob.parent != null) myDob.parent.removeChild(myDob);
				myIsDobCreated = false;
			} else {
				// The art keeps its own place for the next attach.
				myDob.setX(myBaseX);
				myDob.setY(myBaseY);
			}
		}
		myDob = null;
		if (myIsAutoContentDob) myContentDob = null;
	}

	private static DisplayObject findDob(DisplayObjectContainer root, String path) {
		DisplayObject dob = root;
		for (String name : path.split("/")) {
			if (!(dob instanceof DisplayObjectContainer)) return null;
			dob = ((DisplayObjectContainer)dob).getChildByName(name);
		}
		return dob;
	}

	public void setPlay(boolean value) {
		if (myIsPlay != value) {
			myIsPlay = value;
			doPlay(value);
		}
		for (int i = 0; i < myChildren.size(); i++) {
			myChildren.get(i).setPlay(value);
		}
	}

	public boolean isPlay() {
		return myIsPlay;
	}

	public boolean isStarted() {
		return myIsStarted;
	}

	public boolean isAttached() {
		return myIsAttached;
	}

	public void layout() {
		if (!myIsAttached) return;
		doLayout();
		for (int i = 0; i < myChildren.size(); i++) {
			myChildren.get(i).layout();
		}
	}

	public void invalidate() {
		if (myLandscape != null) myLandscape.invalidate();
	}

	public void apply() {
		if (myLandscape != null) myLandscape.apply();
	}

	public void specialEvent(String name) {
		if (doSpecialEvent(name)) return;
		for (int i = 0; i < myChildren.size(); i++) {
			myChildren.get(i).specialEvent(name);
		}
	}

	public void setDpiScale(float value) {
		myDpiScale = value;
		for (int i = 0; i < myChildren.size(); i++) {
			myChildren.get(i).setDpiScale(value);
		}
	}

	public float getDpiScale() {
		return myDpiScale;
	}

	/**
	 * The part and its subtree move with parallax as seen at this distance.
	 */
	public void setParallaxDistance(float value) {
		myParallaxDistance = value;
		myIsParallaxSet = true;
	}

	public boolean isParallaxSetInDescendant() {
		for (int i = 0; i < myChildren.size(); i++) {
			LandscapePart child = myChildren.get(i);
			if (child.myIsParallaxSet || child.isParallaxSetInDescendant()) return true;
		}
		return false;
	}

	/**
	 * The distance set on this part or else on its nearest ancestor, NaN when none is.
	 */
	protected float getParallaxDistance() {
		for (LandscapePart p = this; p != null; p = p.myParent) {
			if (p.myIsParallaxSet) return p.myParallaxDistance;
		}
		return Float.NaN;
	}

	public void reflectParallax() {
		if (!myIsAttached) return;
		doReflectParallax();
	}

	protected void doReflectParallax() {
		if (myDob == null) return;
		Point p = myLandscape.projectParallax(getParallaxDistance());
		myDob.setX(myBaseX + p.x);
		myDob.setY(myBaseY + p.y);
	}

	public DisplayObject getDob() {
		return myDob;
	}

	public DisplayObjectContainer getContentDob() {
		return myContentDob;
	}

	public Landscape getLandscape() {
		return myLandscape;
	}

	public ILandscapeHost getLandscapeHost() {
		return myLandscape.getHost();
	}

	public RsSoundManager getSoundManager() {
		return stageModel.soundManager;
	}

	public void contributePreloadTask(CompositeTask task, YoStageModel model) {
		doContributePreloadTask(task, model);
		for (int i = 0; i < myChildren.size(); i++) {
			myChildren.get(i).contributePreloadTask(task, model);
		}
	}

	public void setDistanceColorTransform(DisplayObject dob, float distance) {
		setDistanceColorTransform(dob, distance, null);
	}

	/**
	 * Tints the dob's sprites with the light and air of the stage at that distance; material
	 * "ground" by default, or "snow", "light".
	 */
	public void setDistanceColorTransform(DisplayObject dob, float distance, String material) {
		if (dob == null) return;
		stageModel.findColorTransform(myCtv, distance, material == null ? "ground" : material);
		CtvUtil.fill(dob, myCtv);
	}

	protected void doInit() {
	}

	protected void doStart() {
	}

	protected void doAttach() {
	}

	protected void doDetach() {
	}

	protected void doDispose() {
	}

	protected void doPlay(boolean value) {
	}

	protected void doStageModelChange(YoStageModelDelta delta) {
	}

	protected void doLayout() {
	}

	protected void doContributePreloadTask(CompositeTask task, YoStageModel model) {
	}

	protected void doContentAttach() {
	}

	protected void doContentDetach() {
	}

	protected boolean doSpecialEvent(String name) {
		return false;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ", path=" + myPath;
	}
}
