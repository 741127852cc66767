/*
 * A centred vertical box on the wallpaper that shows a logo image on a translucent dark cover
 * above a "Tap to remove" label. The box listens to its own motion events. A touch that lifts
 * within the system touch slop of where it went down asks the engine to remove the wallpaper
 * screen.
 */
package yo.wallpaper.view;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import rs.lib.DeviceProfile;
import rs.lib.color.CtvUtil;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.layout.ILayout;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.Quad;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Sprite;

import yo.host.Host;
import yo.lib.YoLibrary;
import yo.wallpaper.Wallpaper;

public class WallpaperLogoBox extends RsFlowContainer {
	
	/**
	 * Keeps the down position between events so ACTION_UP can measure how far the finger moved;
	 * other actions are ignored.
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
					// a tap without drag removes the logo screen
					if (Math.hypot(e.getX() - p.x, e.getY() - p.y) < ViewConfiguration.get(Host.geti()).getScaledTouchSlop()) myEngine.removeWallpaperScreen(true);
					break;
			}
			
		}
	};
	
	/**
	 * Static because it runs inside the super constructor call, before the instance fields exist.
	 */
	private static ILayout createLayout() {
		VerticalLayout layout = new VerticalLayout();
		layout.setHorizontalAlign(VerticalLayout.HORIZONTAL_ALIGN_CENTER);
		return layout;
	}
	
	private Wallpaper.Engine myEngine;
	public BitmapText txt;
	
	
	public WallpaperLogoBox(Wallpaper.Engine engine) {
		super(createLayout());
		myEngine = engine;

		// Density scale factor; the logo's right padding of 10 becomes 10 * d pixels, e.g. 20 at a
		// scale of 2.
		float d = DeviceProfile.dpiScale;		
		
		RsFlowContainer icon = new RsFlowContainer(new VerticalLayout());
		Sprite waitLogo = YoLibrary.getThreadInstance().uiAtlas.createImage("wait_logo");
		waitLogo.filtering = 1;
		icon.addChild(waitLogo);
		
		RsSkinnedContainer logo = new RsSkinnedContainer(icon);
		Quad cover = new Quad();
		// Same dark blue as the label text, at 0.4 opacity, so the cover and the text match.
		cover.setColor(CtvUtil.buildCover(0x02192E, 0.4f));
		logo.setDefaultSkin(cover);
		logo.name = "logo";
		logo.paddingRight = 10 * d;
		addChild(logo);
		
		BitmapText t = DisplayUtil.createSimpleTextField("small");
		txt = t;
		
		t.setText(RsLocale.get("Tap to remove"));
		t.setColor(0x02192E);
		t.setAlpha(0.4f);
		t.setFiltering(1);
		addChild(t);
		
		// The listener is added to this box's own onMotion, so touches anywhere on the box count.
		onMotion.add(onViewMotion);
		setInteractive(true);
	}
	
	@Override
	public void dispose() {
		// Removes the motion listener added in the constructor.
		onMotion.remove(onViewMotion);
	}
}
