/*
 * A control that wraps one child control, sizes itself to that child and draws a skin behind it
 * that switches to a down skin while pressed. doLayout pushes any explicit size into the content,
 * validates it, adopts its size, rebuilds the skin if flagged and stretches the skin across the
 * padding. A resize of the content schedules another layout, except while this container's own
 * layout is running, which myIsInLayout tracks.
 */
package rs.lib.controls;

import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;

public class RsSkinnedContainer extends RsControl
{
	private RsControl myContent;
	protected DisplayObjectContainer myDefaultSkin;
	private DisplayObjectContainer myDownSkin;
	protected DisplayObjectContainer mySkin;
	/**
	 * Resizes raised by doLayout's own setWidth, setHeight and validate calls are ignored, so
	 * layout does not queue itself again.
	 */
	private EventListener onContentResize = new EventListener() { public void onEvent(Event e) { if (!myIsInLayout) invalidate(); } };
	public float paddingLeft = 0;
	public float paddingRight = 0;
	
	protected boolean myIsPressed = false;
	public boolean myIsInvalidSkin = false;

	boolean myIsInLayout = false;
	
	RsSkinnedContainer()
	{
		this(null);
	}
	
	public RsSkinnedContainer(final RsControl content)
	{
		super();
		if (content != null) setContent(content);
	}
	
	@Override
	protected void doLayout()
	{
		myIsInLayout = true;
		float w = Float.NaN;
		float h = Float.NaN;
		
		if (!Float.isNaN(explicitWidth)) w = explicitWidth;
		if (!Float.isNaN(explicitHeight)) h = explicitHeight;
		
		// first update content
		if (myContent != null)
		{
			if (!Float.isNaN(w)) myContent.setWidth(w);
			if (!Float.isNaN(h)) myContent.setHeight(h);
			
			// The content is validated first so the width and height read next are current.
			myContent.validate();
			w = myContent.getWidth();
			h = myContent.getHeight();
		}
		
		// defaults
		w = Float.isNaN(w) ? 20 : w;
		h = Float.isNaN(h) ? 20 : h;
		
		// Passing false keeps layout from invalidating the container again.
		setSizeInternal(w, h, false);
		if (myIsInvalidSkin) updateSkin();
		
		if (mySkin != null)
		{
			// The skin extends past the bounds: with width 100, paddingLeft 6 and paddingRight 4,
			// it sits at x -6 and is 110 wide.
			mySkin.setX(-paddingLeft);
			DisplayUtil.hackSetSize(mySkin, actualWidth + (paddingLeft + paddingRight), actualHeight);
		}
		
		myIsInLayout = false;
	}
	
	// ----------------------------------------------------------------------------------------------------------------
	// Content
	// ----------------------------------------------------------------------------------------------------------------
	public RsControl getContent()
	{
		return myContent;
	}
	
	public void setContent(RsControl content)
	{
		if (myContent != content)
		{
			if (myContent != null)
			{
				myContent.onResize.remove(onContentResize);
				removeChild(myContent);
			}
			
			myContent = content;
			
			if (content != null)
			{
				addChild(content);
				myContent.onResize.add(onContentResize);
			}
			
			invalidate();
		}
	}
	
	// ----------------------------------------------------------------------------------------------------------------
	// Skin
	// ----------------------------------------------------------------------------------------------------------------
	public void setDefaultSkin(DisplayObjectContainer value)
	{
		if (myDefaultSkin != value)
		{
			myDefaultSkin = value;
			myIsInvalidSkin = true;
			invalidate();
		}
	}
	
	public void setDownSkin(DisplayObjectContainer value)
	{
		myDownSkin = value;
		myIsInvalidSkin = true;
		invalidate();
	}
	
	protected void updateSkin()
	{
		myIsInvalidSkin = false;
		
		DisplayObjectContainer skin = doPickSkin();
		
		// check if update is really needed
		if (mySkin != skin)
		{
			if (mySkin != null) removeChild(mySkin);
			
			// The new skin takes the old skin's alpha, so a fade applied to one skin carries over.
			if (mySkin != null && skin != null) skin.setAlpha(mySkin.getAlpha());
			
			mySkin = skin;
			if (skin != null) addChildAt(skin, 0);
		}
	}
	
	protected DisplayObjectContainer doPickSkin()
	{
		DisplayObjectContainer sk = myDefaultSkin;
		
		// The down skin is used only while pressed and set; otherwise the default skin is used.
		if (myIsPressed && myDownSkin != null) sk = myDownSkin;
		
		return sk;
	}
	
	// ----------------------------------------------------------------------------------------------------------------
	// States
	// ----------------------------------------------------------------------------------------------------------------
	
	public boolean isPressed()
	{
		return myIsPressed;
	}
	
	public void setPressed(boolean v)
	{
		if (myIsPressed != v)
		{
			myIsPressed = v;
			invalidate();
			invalidateSkin();
		}
	}

	public DisplayObjectContainer getSkin()
	{
		return mySkin;
	}
	
	@Override
	public void invalidateAll()
	{
		super.invalidateAll();
		// Because RsControl.addChild and removeChild call invalidateAll, any child change also
		// flags the skin for rebuilding.
		invalidateSkin();
	}
	
	public void invalidateSkin()
	{
		myIsInvalidSkin = true;
		invalidate();
	}
}
