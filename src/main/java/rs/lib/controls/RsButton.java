/*
 * A two-state push button that can show a skin, an icon and a label, and fires onAction when a
 * press is released over it. Touches reach it through a separate listener, which calls
 * onTouchBegan and onTouchEnd. Those calls and the setters only record values, raise dirty flags
 * and call invalidate. The real work happens later in doLayout, which rebuilds the skin and icon
 * if they were flagged, auto-sizes from the icon and label, and then positions each child. The
 * skin is added at child index 0, so it stays behind the icon and label.
 */
package rs.lib.controls;

import rs.lib.display.DisplayUtil;
import rs.lib.display.RenderArea;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Sprite;
import rs.lib.util.RsUtil;

public class RsButton extends RsControl {

	public static String ICON_ALIGN_LEFT = "left";
	public static String ICON_ALIGN_CENTER = "center";
	public static String ICON_ALIGN_RIGHT = "right";
	
	public static String STATE_UP = "up";
	public static String STATE_DOWN = "down";
	
	/**
	 * Keeps a reference to this button and is registered on onMotion in the constructor, so every
	 * motion event on the button goes through it.
	 */
	private EventListener onMotionSignal = new RsButtonMotionListener(this);
	
	private boolean myIsInvalidSkin = false;
	private boolean myIsInvalidIcon = false;
	private String myCurrentState = STATE_UP;
	private String myIconAlign = RsButton.ICON_ALIGN_CENTER;
	private boolean myIsReverseDownSkin = false;
	private DisplayObjectContainer myDefaultSkin;
	private DisplayObjectContainer myDownSkin;
	private DisplayObjectContainer myCurrentSkin;
	private BitmapText myLabel;
	private Sprite myDefaultIcon;
	private Sprite myCurrentIcon;
	/**
	 * font name used for auto labels
	 */
	public String fontName = "medium";
	private float myGap = 0;
	private float myPaddingLeft = 0;
	private float myPaddingTop = 0;
	private float myPaddingRight = 0;
	private float myPaddingBottom = 0;
	/**
	 * Package access lets RsButtonMotionListener read it; while it is false, touches are ignored.
	 */
	boolean myIsEnabled = true;
	
	public Signal onAction = new Signal();
	public Signal onChange = new Signal();
	private RenderArea myRenderArea;
	
	public RsButton()
	{
		super();
		setInteractive(true);
		onMotion.add(onMotionSignal);
	}
	
	final void onTouchBegan(RsMotionEvent e)
	{
		setState(RsButton.STATE_DOWN);
	}
	
	final void onTouchEnd(RsMotionEvent e)
	{
		setState(RsButton.STATE_UP);
		
		// The state returns to up whether or not the release hits, so a release outside resets the
		// skin without firing onAction.
		if (isHit())
		{
			onAction.dispatch(null);
		}
	}
	
	/**
	 * Draw, position elements
	 */
	@Override
	public void doLayout()
	{
		// force the render area to render again
		if (myRenderArea != null) myRenderArea.invalidateRender();
		
		// lazy creation / assembly
		if (myIsInvalidSkin) updateSkin();
		// The skin and icon are rebuilt before autosizing because autoSizeIfNeeded measures
		// myCurrentIcon.
		if (myIsInvalidIcon) updateIcon();
		
		autoSizeIfNeeded();
		
		float x = 0;
		float y;
		
		// skin always takes all the bounds
		if (myCurrentSkin != null)
		{
			DisplayUtil.hackSetSize(myCurrentSkin, actualWidth, actualHeight);
			
			// When the down skin is reversed, updateSkin keeps the default skin and it is rotated
			// half a turn here instead. For a 100x40 button the position and pivot are both
			// (50,20), so the rotated skin covers the same bounds.
			if (myIsReverseDownSkin && RsUtil.equal(myCurrentState, STATE_DOWN))
			{
				// rotate around the center
				myCurrentSkin.setX((float) Math.floor(getWidth() / 2.0f));
				myCurrentSkin.setY((float) Math.floor(getHeight() / 2.0f));
				myCurrentSkin.setPivotX((float) Math.floor(getWidth() / 2.0f));
				myCurrentSkin.setPivotY((float) Math.floor(getHeight() / 2.0f));
				myCurrentSkin.setRotation((float) Math.PI);
			}
			else 
			{
				// All five values are reset because the same skin object may still be rotated from
				// an earlier down-state layout.
				myCurrentSkin.setX(0);
				myCurrentSkin.setY(0);
				myCurrentSkin.setPivotX(0);
				myCurrentSkin.setPivotY(0);
				myCurrentSkin.setRotation(0);
			}
		}
		
		
		// icon
		Sprite icon = myCurrentIcon;
		if (icon != null)
		{
			x = 0;
			if (RsUtil.equal(myIconAlign, ICON_ALIGN_LEFT))
			{
				x = 0;
			}
			else if (RsUtil.equal(myIconAlign, ICON_ALIGN_CENTER))
			{
				x = getWidth() / 2 - icon.getWidth() / 2;
			}
			// This is a separate if, not an else-if, and it places the icon after the label. With
			// paddingLeft 8, a label 60 wide and gap 4, the icon x is 72.
			if (RsUtil.equal(myIconAlign, ICON_ALIGN_RIGHT))
			{
				// Right alignment puts the icon after the label, if any.
				x = myPaddingLeft + (myLabel != null ? myLabel.getWidth() : 0) + myGap;
			}
			// The icon is centred on the full height, ignoring vertical padding, unlike the label.
			y = getHeight() / 2 - icon.getHeight() / 2;
			
			icon.setX((float) Math.floor(x));
			icon.setY((float) Math.floor(y));
		}
		
		// label
		BitmapText label = myLabel;
		if (label != null)
		{
			if (icon == null) x = myPaddingLeft;
			else
			{
				// With left alignment and the icon at x 0, icon width 16, paddingLeft 8 and gap 4,
				// the label x is 28.
				if (RsUtil.equal(myIconAlign, RsButton.ICON_ALIGN_LEFT))
					x = myPaddingLeft + icon.getX() + icon.getWidth() + myGap;
				else if (RsUtil.equal(myIconAlign, RsButton.ICON_ALIGN_RIGHT))
					x = myPaddingLeft;
			}
			
			// Centres the label inside the padded height: with height 40, label 20, top 4 and
			// bottom 8, y = 4 + (40-20-4-8)/2 = 8.
			y = myPaddingTop + (actualHeight - label.getHeight() - myPaddingTop - myPaddingBottom) / 2;
			
			label.setX((float) Math.floor(x));
			label.setY((float) Math.floor(y));
		}
	}
	
	/**
	 * Returns false without measuring when both dimensions are explicit. Otherwise it sums icon
	 * width, gap, label width and horizontal padding, and takes the taller of icon and label plus
	 * vertical padding. With an icon 16x16, gap 4, a label 60x20, left and right padding 8, and
	 * top and bottom padding 4, the result is 96x28. setSizeInternal then ignores any explicit
	 * dimension, clamps the rest to min and max, and is passed false so it does not re-invalidate
	 * during layout.
	 */
	private boolean autoSizeIfNeeded()
	{
		boolean changed;
		boolean autoWidth = Float.isNaN(explicitWidth);
		boolean autoHeight = Float.isNaN(explicitHeight);
		
		if (!autoWidth && !autoHeight) changed = false;
		else
		{
			// measure icon bounds
			float maxWidth = 0;
			float maxHeight = 0;
			
			Sprite icon = myCurrentIcon;
			if (icon != null)
			{
				maxWidth += icon.getWidth() + myGap;
				maxHeight = icon.getHeight();
			}
			
			BitmapText label = myLabel;
			if (label != null)
			{
				if (autoWidth) maxWidth += label.getWidth();
				if (autoHeight) maxHeight = Math.max(maxHeight, label.getHeight());
			}
			
			maxWidth += myPaddingLeft + myPaddingRight;
			maxHeight += myPaddingTop + myPaddingBottom;
			
			changed = setSizeInternal(maxWidth, maxHeight, false);
		}
		
		return changed;
	}
	
	public void setState(String value)
	{
		// Any string is accepted; only STATE_DOWN is tested elsewhere, so every other value lays
		// out like up.
		if (!RsUtil.equal(myCurrentState, value))
		{
			myCurrentState = value;
			myIsInvalidSkin = true;
			invalidate();
		}
	}
	
	// --------------------------------------------------------
	// Skin
	// --------------------------------------------------------
	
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
		if (myDownSkin != value)
		{
			myDownSkin = value;
			myIsInvalidSkin = true;
			invalidate();
		}
	}
	
	/**
	 * Unlike the other setters, this one invalidates even when the value is unchanged.
	 */
	public void setReverseDownSkin(boolean value)
	{
		myIsReverseDownSkin = value;
		myIsInvalidSkin = true;
		invalidate();
	}
	
	private void updateSkin()
	{
		myIsInvalidSkin = false;
		
		DisplayObjectContainer skin;
		
		// The down skin is used only while down, not reversed and set; otherwise the default skin
		// is used, which may be null and leaves no skin.
		if (RsUtil.equal(myCurrentState, STATE_DOWN) && !myIsReverseDownSkin && myDownSkin != null)
		{
			skin = myDownSkin;
		}
		else
		{
			skin = myDefaultSkin;
		}
		
		if (myCurrentSkin != skin)
		{
			if (myCurrentSkin != null) removeChild(myCurrentSkin);
			myCurrentSkin = skin;
			
			if (skin != null) addChildAt(skin, 0);
		}
	}
	
	// ---------------------------------------------------------
	// Label
	// ---------------------------------------------------------
	
	public BitmapText requestLabel()
	{
		// The label is created once using the fontName current at the first call; later fontName
		// changes don't touch it.
		if (myLabel == null)
		{
			myLabel = DisplayUtil.createSimpleTextField(fontName);
			addChild(myLabel);
			invalidate();
		}
		return myLabel;
	}
	
	/**
	 * Passing null removes the label; the old label is only detached from this button.
	 */
	public void setLabel(BitmapText value)
	{
		if (myLabel != null) removeChild(myLabel);
		
		myLabel = value;
		
		if (myLabel != null) addChild(value);
		
		invalidateAll();
	}
	
	public BitmapText getLabel()
	{
		return myLabel;
	}
	
	// ---------------------------------------------------------
	// Icon
	// ---------------------------------------------------------
	public void setDefaultIcon(Sprite value)
	{
		myDefaultIcon = value;
		myIsInvalidIcon = true;
		invalidate();
	}
	
	private void updateIcon()
	{
		myIsInvalidIcon = false;
		
		Sprite icon = myDefaultIcon;
		
		// The icon is removed and re-added even when it is the same sprite.
		if (myCurrentIcon != null) removeChild(myCurrentIcon);
		myCurrentIcon = icon;
		
		if (icon != null) addChild(icon);
	}
	
	public void setIconAlign(String value)
	{
		if (myIconAlign != value)
		{
			myIconAlign = value;
			invalidate();
		}
	}
	
	// --------------------------------------------------------------------
	// Gap & Padding 
	// --------------------------------------------------------------------
	public void setGap(float v)
	{
		if (myGap != v)
		{
			myGap = v;
			invalidate();
		}
	}
	
	public void setPaddingLeft(float v)
	{
		if (myPaddingLeft != v)
		{
			myPaddingLeft = v;
			invalidate();
		}
	}
	
	public void setPaddingTop(float v)
	{
		if (myPaddingTop != v)
		{
			myPaddingTop = v;
			invalidate();
		}
	}
	
	public void setPaddingRight(float v)
	{
		if (myPaddingRight != v)
		{
			myPaddingRight = v;
			invalidate();
		}
	}
	
	public void setPaddingBottom(float v)
	{
		if (myPaddingBottom != v)
		{
			myPaddingBottom = v;
			invalidate();
		}
	}
	
	/**
	 * Besides the flag checked by the listener, this switches interactivity on the control itself.
	 */
	public void setEnabled(boolean value)
	{
		if (myIsEnabled != value)
		{
			myIsEnabled = value;
			setInteractive(value);
			invalidate();
		}
	}
	
	/**
	 * The stored area is told to re-render at the start of every doLayout.
	 */
	public void setRenderArea(RenderArea value)
	{
		if (myRenderArea != value)
		{
			if (myRenderArea != null)
			{
			}
			myRenderArea = value;
		}
	}
}
