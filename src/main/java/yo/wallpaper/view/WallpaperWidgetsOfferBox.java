/*
 * A tappable panel on the wallpaper that advertises widgets. A padded label and a "Tap to
 * continue" line sit in a blue translucent skinned container, and a close button overlaps the
 * container's top-right corner. A tap without drag on the container starts WidgetsOfferActivity
 * from the engine's context. The close button sets the showWidgetsBox option to false. doLayout
 * sizes the box to the container and shows the close button only once wereWidgetsOffered is true.
 */
package yo.wallpaper.view;

import android.content.Intent;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import rs.lib.DeviceProfile;
import rs.lib.color.CtvUtil;
import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.Quad;
import rs.lib.pixi.RsMotionEvent;

import yo.host.Host;
import yo.lib.YoLibrary;
import yo.wallpaper.Wallpaper;
import yo.wallpaper.model.options.OptionsWallpaper;

public class WallpaperWidgetsOfferBox extends RsControl {
	
	private EventListener onCloseAction = new EventListener() {
		@Override
		public void onEvent(Event event) {
			// The screen hides the offer at its next layout.
			OptionsWallpaper.setShowWidgetsBox(false);
		}
	};
	
	/**
	 * Same tap test as the logo box: the down position is stored, and on release the distance is
	 * compared against the touch slop.
	 */
	private EventListener onViewMotion = new EventListener() {
		PointF p = new PointF();
		
		@Override
		public void onEvent(Event event) {
			MotionEvent e = ((RsMotionEvent)event).getMotionEvent();
			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					p.x = e.getX();
					p.y = e.getY();
					break;
				case MotionEvent.ACTION_UP:
					// a tap without drag opens the offer
					if (Math.hypot(e.getX() - p.x, e.getY() - p.y) < ViewConfiguration.get(Host.geti()).getScaledTouchSlop()) showWidgetsOffer();
					break;
			}
			
		}
	};

	Wallpaper.Engine myEngine;
	private RsSkinnedContainer myContainer;
	private BitmapText myLabel;
	public BitmapText txt;
	
	private RsButton myCloseButton;

	public WallpaperWidgetsOfferBox(Wallpaper.Engine engine) {
		myEngine = engine;
		VerticalLayout layout = new VerticalLayout();
		layout.setHorizontalAlign(VerticalLayout.HORIZONTAL_ALIGN_CENTER);

		RsFlowContainer flow = new RsFlowContainer(layout);
		myContainer = new RsSkinnedContainer(flow);
		// init is called before the skin is set and children are added, as with the other controls
		// built here.
		myContainer.init();
		addChild(myContainer);
		
		Quad cover = new Quad();
		cover.name = "color quad";
		cover.setColor(CtvUtil.buildCover(0x007DB0, 0.6f));
		myContainer.setDefaultSkin(cover);
		
		RsButton textControl = new RsButton();
		textControl.init();
		// The button serves only as a padded label, so it is kept out of touch handling.
		textControl.setInteractive(false);
		// Padding of 50 density units on each side, e.g. 75 px at a scale of 1.5; the cast
		// truncates.
		int d = (int)(50 * DeviceProfile.dpiScale);
		textControl.setPaddingLeft(d);
		textControl.setPaddingRight(d);
		textControl.setPaddingTop(d);
		textControl.setPaddingBottom(d);
		
		myLabel = textControl.requestLabel();
		myLabel.setText(RsLocale.get("Add YoWindow widgets - watch the weather forecast with comfort"));
		
		flow.addChild(textControl);
		
		BitmapText t = DisplayUtil.createSimpleTextField("small");
		txt = t;
		
		t.setText(RsLocale.get("Tap to continue"));
		t.setColor(0xffffff);
		
		flow.addChild(t);
		
		myContainer.onMotion.add(onViewMotion);
		myContainer.setInteractive(true);
		// Touches are handled on the container, not on this control, so both the label and "Tap to
		// continue" open the offer.
		myContainer.buttonMode = true;
		
		RsButton closeButton = new RsButton();
		closeButton.init();
		// No skin, so only the icon is drawn; the touch target is still enlarged to at least 100
		// density units in each dimension.
		closeButton.setDefaultSkin(null);
		closeButton.minTouchWidth = closeButton.minTouchHeight = 100 * DeviceProfile.dpiScale;
		myCloseButton = closeButton;
		
		myCloseButton.setDefaultIcon(YoLibrary.getThreadInstance().uiAtlas.createImage("close-button"));
		addChild(myCloseButton);
		
		myCloseButton.onAction.add(onCloseAction);
	}
	
	@Override
	public void dispose() {
		myContainer.onMotion.remove(onViewMotion);
		
		myCloseButton.onAction.remove(onCloseAction);
	}
	
	@Override
	protected void doLayout() {
		// The container is laid out first so its width and height are current before they size
		// this box and place the close button.
		myContainer.apply();
		float w = myContainer.getWidth();
		float h = myContainer.getHeight();
		setSize(w, h);
		
		// The close button appears only after the offer has been shown once.
		boolean visible = OptionsWallpaper.wereWidgetsOffered();
		myCloseButton.setVisible(visible);
		
		if (visible) {
			myCloseButton.apply();
			float cw = myCloseButton.getWidth();
			float ch = myCloseButton.getHeight();
			// Centres the button on the container's top-right corner, so half of it sticks out.
			// Example: w 400, cw 60, ch 60 gives x 370 and y -30.
			myCloseButton.setX((float)Math.floor(w - cw / 2));
			myCloseButton.setY((float)Math.floor(-ch / 2));
		}
	}
	
	/**
	 * Package-private and final; it is called only from the tap handler above.
	 */
	final void showWidgetsOffer() {
		Intent intent = new Intent();
		
		//since activity has no UI Context, we must set FLAG_ACTIVITY_NEW_TASK
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //Add widgets offer activity
        intent.setClass(myEngine.getContext(), WidgetsOfferActivity.class);
        myEngine.getContext().startActivity(intent);
	}
	
	/**
	 * Exposes the offer label so callers can style it.
	 */
	public BitmapText getLabel() {
		return myLabel;
	}
}
