package rs.lib.controls;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Stage;

/**
 * Base control with explicit vs. actual size and deferred validation. Each control is bound to its
 * own thread, and every invalidate/validate must happen on it.
 */
public class RsControl extends DisplayObjectContainer
{
	/**
	 * NaN means the size on that axis is computed from content during layout.
	 */
	float explicitWidth = Float.NaN;
	float explicitHeight = Float.NaN;
	
	protected float actualWidth = 0;
	protected float actualHeight = 0;
	
	protected float myMinWidth = 0;
	protected float myMinHeight = 0;
	protected float myMaxWidth = Integer.MAX_VALUE;
	protected float myMaxHeight = Integer.MAX_VALUE;
	
	public float minTouchWidth = 0;
	public float minTouchHeight = 0;
	
	private boolean myIsDisposed = false;
	protected boolean myIsInitialized = false;
	
	private boolean myIsValid = true;
	protected boolean myIsAllInvalid = false;
	protected boolean myIsSizeInvalid = false;
	public Signal onResize= new Signal();
	public Signal onVisibleChange = new Signal();
	
	public RsControl()
	{
		super();
		
		if (thread == RsSystemContext.geti().mainThreadController.getThread())
		{
			// controls must not be created on the main thread
			throw new RuntimeException("RsControll was created on the main thread");
		}
	}
	
	@Override
	protected void doStageAdded()
	{
		// Initialization runs only on the first stage add; invalidate() runs on every add, which
		// picks up changes made while off stage.
		if (!myIsInitialized) init();
		invalidate();
	}

	@Override
	protected void doStageRemoved()
	{
	}

	public void dispose()
	{
		myIsDisposed = true;
	}
	
	public void init()
	{
		if (thread != Thread.currentThread())
		{
			D.severeStackTrace("RsControl.init() bad thread=" + Thread.currentThread());
		}
		
		if (myIsInitialized)
		{
			D.severe("RsControl.init() control is already initialized(), skipped, control=" + this);
		}
		else
		{
			RsTheme theme = Stage.getThreadInstance().getControlManager().theme;
			if (theme != null) theme.initControl(this);
			else D.severeStackTrace("RsControl.init() theme missing");
			
			// set after the theme has initialized the control
			myIsInitialized = true;
			doInit();
		}
	}
	
	/**
	 * some logic that has to be called at first initialization
	 */
	protected void doInit()
	{
	}
	
// ----------------------------------------------------------------------------------------------------------------------------
// Size/Bounds 
// ----------------------------------------------------------------------------------------------------------------------------

	/**
	 * Sets x/y, width/height
	 */
	public void setBounds(float x, float y, float w, float h)
	{
		// only apply when something actually changed
		if (getX() != x || getY() != y || actualWidth != w || actualHeight != h)
		{
			setX(x);
			setY(y);
			setSize(w, h);
		}
	}
	
	public void setBounds(Rectangle r)
	{
		setBounds(r.x, r.y, r.width, r.height);
	}
	
	/**
	 * If NaN is passed as one of the parameters, the real size will be calculated automatically after the validate() phase.
	 * If not NaN, actual size will not be dependent on content size
	 * @param w explicit width
	 * @param h explicit height
	 */
	public void setSize(float w, float h)
	{
		explicitWidth = w;
		explicitHeight = h;
		setSizeInternal(w, h, true);
	}
	
	/**
	 * Changes the actual size, clamped to min/max unless an explicit size is set.
	 * The size is only changed when it actually differs from the previous one; 
	 * in that case the onResize signal is dispatched.
	 * @param explicitW width to use when no explicit width is set
	 * @param explicitH height to use when no explicit height is set
	 * @param invalidateNow if true invalidate() and invalidateSize() will be called immediately
	 * @return true if size was changed
	 */
	protected boolean setSizeInternal(float explicitW, float explicitH, boolean invalidateNow)
	{
		// An explicit size wins and is not clamped; explicitW/explicitH and the min/max limits
		// apply only to a NaN axis.
		boolean changed = false;
		float w = explicitWidth;
		
		if (Float.isNaN(w)) w = Math.min(myMaxWidth, Math.max(myMinWidth, explicitW));
		
		float h = explicitHeight;
		if (Float.isNaN(h)) h = Math.min(myMaxHeight, Math.max(myMinHeight, explicitH));
		
		Rectangle r = hitArea;
		if (isInteractive() && r == null)
		{
			// The hit area is created lazily for interactive controls and kept in step with the
			// size below.
			r = hitArea = new Rectangle(0, 0, w, h);
		}
		
		changed = false;
		if (actualWidth != w)
		{
			actualWidth = w;
			if (r != null)
			{
				// The hit area grows to the minimum touch size and stays centered. Example: width
				// 40 and minTouchWidth 60 give r.width 60 and r.x -10.
				r.width = Math.max(w, minTouchWidth);
				r.x = (actualWidth - r.width) / 2.0f;
			}
			changed = true;
		}
		
		if (actualHeight != h)
		{
			actualHeight = h;
			if (r != null)
			{
				r.height = Math.max(h, minTouchHeight);
				r.y = (actualHeight - r.height) / 2.0f;
			}
			changed = true;
		}
		
		if (changed)
		{
			// With invalidateNow false, as during layout, only onResize is dispatched.
			if (invalidateNow) invalidate();
			if (invalidateNow) invalidateSize();
			
			Event e = new Event("resize");
			onResize.dispatch(e);
		}
		
		return changed;
	}
	
	public void setWidth(float value)
	{
		// NaN never equals NaN, so the second clause keeps a repeated NaN from triggering a resize
		// pass.
		if (explicitWidth != value && (!Float.isNaN(value) || !Float.isNaN(explicitWidth)))
		{
			explicitWidth = value;
			setSizeInternal(value, actualHeight, true);
		}
	}
	
	public void setHeight(float value)
	{
		if (explicitHeight != value && (!Float.isNaN(value) || !Float.isNaN(explicitHeight)))
		{
			explicitHeight = value;
			setSizeInternal(actualWidth, value, true);
		}
	}
	
	public float getWidth()
	{
		return actualWidth;
	}
	
	public float getHeight()
	{
		return actualHeight;
	}

	/**
	 * layout procedure - good place to position 
	 * children and other elements of your control
	 */
	protected void doLayout()
	{
	}
	
	public void invalidate()
	{
		// Does nothing while off stage; doStageAdded() invalidates later.
		if (stage != null)
		{
			myIsValid = false;
			if (thread != stage.thread || thread != Thread.currentThread())
			{
				throw new RuntimeException("RsControl.invalidate(), thread mismatch, myThread=" + thread);
			}
			stage.getControlManager().invalidateControl(this);
		}
	}
	
	public void validate()
	{
		if (thread != Thread.currentThread())
		{
			throw new RuntimeException("RsControl.init() validate, bad thread=" + Thread.currentThread() + ", myThread=" + thread);
		}
		if (!myIsValid && !myIsDisposed && stage != null)
		{
			// Marked valid before doLayout, so invalidate() calls made during layout schedule one
			// more pass.
			myIsValid = true;
			doValidate();
			myIsAllInvalid = false;
			myIsSizeInvalid = false;
		}
	}
	
	protected void doValidate()
	{
		doLayout();
	}
	
	public void apply()
	{
		validate();
	}

	@Override
	public void addChild(DisplayObject child)
	{
		super.addChild(child);
		// Any child change forces a full revalidation.
		invalidateAll();
	}
	
	@Override
	public void removeChild(DisplayObject child)
	{
		super.removeChild(child);
		invalidateAll();
	}
	
	/**
	 * marks the whole control as invalid and schedules it for validation
	 */
	public void invalidateAll()
	{
		myIsAllInvalid = true;
		invalidate();
	}

	/**
	 * invalidates control size, which makes sure that width and height of a control get updated in a doLayout phase
	 */
	public void invalidateSize()
	{
		myIsSizeInvalid = true;
		invalidate();
	}

	public void setMinWidth(float value)
	{
		if (myMinWidth != value)
		{
			myMinWidth = value;
			invalidate();
		}
	}
	
	public void setMinHeight(float value)
	{
		if (myMinHeight != value)
		{
			myMinHeight = value;
			invalidate();
		}
	}
	
	public void setMaxWidth(float value)
	{
		if (myMaxWidth != value)
		{
			myMaxWidth = value;
			invalidate();
		}
	}
	
	public void setMaxHeight(float value)
	{
		if (myMaxHeight != value)
		{
			myMaxHeight = value;
			invalidate();
		}
	}

	@Override
	public void setVisible(boolean v)
	{
		if (isVisible() != v)
		{
			super.setVisible(v);
			onVisibleChange.dispatch(null);
		}
	}
}
