/*
 * Styles the app's UI controls from one theme object. The constructor registers one initializer
 * per control class, some also keyed by a name such as "options" or "yo-live-button", and then
 * builds the shared skin textures from the thread's UI atlas. The initializers read those texture
 * fields only when they run, not when they are registered. This works only if controls are styled
 * after the constructor has finished; otherwise the fields would still be null. Sizes are
 * multiplied by the DPI scale, and tablets get larger values.
 */
package yo.host.view;

import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.color.CtvUtil;
import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.RsTheme;
import rs.lib.display.DisplayUtil;
import rs.lib.display.Scale3Image;
import rs.lib.display.Scale9Image;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;
import rs.lib.texture.Scale3Textures;
import rs.lib.texture.Scale9Textures;
import rs.lib.texture.TextureAtlas;
import rs.lib.util.RsUtil;

import yo.app.view.screen.Header;
import yo.lib.YoLibrary;
import yo.lib.ui.TemperatureIndicator;
import yo.lib.ui.TimeIndicator;
import yo.lib.ui.TimeLabel;
import yo.lib.ui.crumbBar.CrumbBar;
import yo.lib.ui.forecastPanel.DayTile;
import yo.lib.ui.forecastPanel.DayTileSeparator;
import yo.lib.ui.forecastPanel.ForecastPanel;
import yo.lib.ui.inspector.classic.ClassicInspector;
import yo.lib.ui.inspector.phone.PhoneInspector;
import yo.lib.ui.timeBar.TemperatureLayer;
import yo.lib.ui.timeBar.TimeBar;
import yo.lib.ui.timeBar.TimeBarCursor;
import yo.lib.ui.weather.WeatherStatePanel;

public class YoTheme extends RsTheme {

	/**
	 * Shared look values, read each time a skin or panel is styled. Changing them affects only
	 * skins created afterwards.
	 */
	public static float UI_ALPHA = 0.55f;
	public static int UI_COLOR = 0xaaaaaa;
	public static int UI_BACKGROUND = 0x7d7d7d;
	public static int YO_TEXT_COLOR = 0xffffff;
	/**
	 * Captured once when the theme is built. Some initializers read DeviceProfile.dpiScale
	 * directly instead of this field.
	 */
	private float scale = DeviceProfile.dpiScale;
	Scale3Textures liveButtonUpSkinTextures;
	Texture rectSkinTexture;
	Scale9Textures roundRectSkinTextures;
	Scale9Textures roundTabSkinTextures;
	Scale9Textures temperatureIndicatorWithExpandMarkSkinTextures;
	Scale9Textures inspectorWithExpandMarkSkinTextures;
	Scale3Textures timeStripeSkinTextures;
	Scale3Textures fpSeparatorTexture;
	Texture liveMarkTexture;
	Texture timeCursorLiveTexture;
	Texture timeCursorCurrentTexture;
	 
	/**
	 * Initializers are registered first, and the textures they use are assigned at the end of this
	 * constructor.
	 */
	public YoTheme() {
		 
		// Default for every button: standard padding and sizes, with a stretched round-rect skin.
		addInitializer(new InitHandler() {
	         public void init(RsControl widget) {
				RsButton b = (RsButton)widget;
				defaultInitButton(b);
				b.setDefaultSkin(new Scale9Image(roundRectSkinTextures));

	         }
	     }, RsButton.class);
	    
		  addInitializer(new InitHandler() {
		         public void init(RsControl widget) {
					RsButton b = (RsButton)widget;
					defaultInitButton(b);
					TextureAtlas ra = YoLibrary.getThreadInstance().uiAtlas;
					b.setDefaultIcon(new Sprite(ra.createTexture("options")));
					
				}
		     }, RsButton.class, "options");

		  addInitializer(new InitHandler() {
		         public void init(RsControl widget) {
					RsButton b = (RsButton)widget;
					defaultInitButton(b);
					TextureAtlas ra = YoLibrary.getThreadInstance().uiAtlas;
					b.setDefaultIcon(new Sprite(ra.createTexture("landscape")));
				}
		     }, RsButton.class, "landscapes");

		  // Live-button style skips defaultInitButton, so only the padding, sizes and font set
		  // here apply. At dpiScale 2, the minimum height is 120 and the minimum touch area is 176
		  // by 176.
		  addInitializer(new InitHandler() {
		         public void init(RsControl widget) {
					RsButton b = (RsButton)widget;
					TextureAtlas ra = YoLibrary.getThreadInstance().uiAtlas;
					Scale3Image s3i = new Scale3Image(liveButtonUpSkinTextures);
					s3i.name = "liveButton upSkin";
					b.setDefaultSkin(s3i);
					b.setGap(10 * DeviceProfile.dpiScale);
					b.setPaddingTop(0 * DeviceProfile.dpiScale);
					b.setPaddingBottom(0 * DeviceProfile.dpiScale);
					b.setPaddingLeft(10 * DeviceProfile.dpiScale);
					b.setPaddingRight(16 * DeviceProfile.dpiScale);
					// Tablets replace all four paddings. For example, the left padding becomes 40
					// instead of 10, times the scale.
					if (DeviceProfile.isTablet) {
						b.setPaddingTop(8 * DeviceProfile.dpiScale);
						b.setPaddingBottom(12 * DeviceProfile.dpiScale);
						b.setPaddingLeft(40 * DeviceProfile.dpiScale);
						b.setPaddingRight(40 * DeviceProfile.dpiScale);
					}
					b.setLabel(DisplayUtil.createSimpleTextField("medium"));
					b.getLabel().setColor(YO_TEXT_COLOR);
					b.setMinHeight(60 * DeviceProfile.dpiScale);
					b.minTouchWidth = b.minTouchHeight = 88 * DeviceProfile.dpiScale;
					Sprite icon = new Sprite(ra.createTexture("live-rewind"));
					b.setDefaultIcon(icon);
					// Moves the icon's pivot by 10 scaled units horizontally, on top of the left
					// icon alignment.
					icon.setPivotX(icon.getPivotX() - 10 * DeviceProfile.dpiScale);
					b.setIconAlign(RsButton.ICON_ALIGN_LEFT);
				}
		     }, RsButton.class, "yo-live-button");

		     // Invisible default skin with an opaque grey down skin, so the button shows only
		     // while pressed.
		     addInitializer(new InitHandler() {
		         public void init(RsControl widget) {
					RsButton b = (RsButton)widget;
					defaultInitButton(b);
					b.setDefaultSkin(createYoTransparentSkin());
					b.setDownSkin(createYoDefaultDownSkin());
					b.setLabel(DisplayUtil.createSimpleTextField("medium"));
				}
		     }, RsButton.class, "yo-transparent-button");
		     
		     
		     addInitializer(new InitHandler() {
		         public void init(RsControl control) {
		        	 // Only a container named "info-panel" gets the translucent skin; other
		        	 // skinned containers are left unchanged.
		        	 RsSkinnedContainer container = (RsSkinnedContainer)control;
		        	 if (RsUtil.equal(container.name, "info-panel")) container.setDefaultSkin(createYoDefaultSkin());
		         }
		     	}, RsSkinnedContainer.class);
		     
		     
		     addInitializer(new InitHandler() {
			         public void init(RsControl control) {
			        	 Header header = (Header)control;
			        	 header.sideGap = 2 * DeviceProfile.dpiScale;
			        	 header.setBackgroundSkin(createInactiveDayTileSkin());
			         }
			     	}, Header.class);
		     
		     // Both transparent skins are cleared, so the indicator always draws the round-rect or
		     // expand-mark skin.
		     addInitializer(new InitHandler() {
		         public void init(RsControl control) {
		        	 TemperatureIndicator i = (TemperatureIndicator)control;
		        	 i.setDefaultSkin(new Scale9Image(roundRectSkinTextures));
		        	 i.setExpandSkin(new Scale9Image(temperatureIndicatorWithExpandMarkSkinTextures));
		        	 i.setTransparentSkin(null);
		        	 i.setTransparentExpandSkin(null);

					 float w = 280 * DeviceProfile.dpiScale;
					 float h = 80 * DeviceProfile.dpiScale;
					 // Tablet size is 1.6 times the phone size: at scale 1, 280 by 80 becomes 448
					 // by 128.
					 if (DeviceProfile.isTablet) {
						 w*=1.6f;
						 h*=1.6f;
					 }
					 i.setSize(w, h);
					 i.topShift = -15 * DeviceProfile.dpiScale;
		         }
		     	}, TemperatureIndicator.class);
		     
		     addInitializer(new InitHandler() {
		         public void init(RsControl control) {

		         }
		     	}, TimeLabel.class);
		     
		     addInitializer(new InitHandler() {
		         public void init(RsControl control) {
		        	 TimeIndicator i = (TimeIndicator)control;
		        	 i.setDefaultSkin(new Scale9Image(roundRectSkinTextures));
		        	 i.setTransparentSkin(null);
		        	 float w = 145 * DeviceProfile.dpiScale;
		        	 // Without a 24-hour clock the width grows from 145 to 195. On a tablet both
		        	 // sides then double: at scale 1.5, the 12-hour size is 585 by 162.
		        	 if (!RsSystemContext.geti().getTimeFormat().is24Clock()) w = 195 * DeviceProfile.dpiScale;
		        	 float h = 54 * DeviceProfile.dpiScale;
		        	 if (DeviceProfile.isTablet) {
		        		 h *= 2;
		        		 w *= 2;
		        	 }
					 i.setSize(w, h);
		         }
		     	}, TimeIndicator.class);
		     
		     addInitializer(new InitHandler() {
			         public void init(RsControl control) {
			        	 CrumbBar bar = (CrumbBar)control;
			        	 TextureAtlas ra = YoLibrary.getThreadInstance().uiAtlas;
			        	 bar.setSelectedCrumbTexture(ra.createTexture("crumb-selected"));
			        	 bar.setCrumbTexture(ra.createTexture("crumb"));
			         }
			     	}, CrumbBar.class);
		     
		     addInitializer(new InitHandler() {
			         public void init(RsControl control) {
			        	 // Both inspector kinds share the same nine-slice textures, but each gets
			        	 // its own Scale9Image named "skin".
			        	 PhoneInspector inspector = (PhoneInspector)control;
			        	 inspector.fontName = "small";
			        	 inspector.fontColor = YO_TEXT_COLOR;
			        	 Scale9Image skin = new Scale9Image(inspectorWithExpandMarkSkinTextures);
			        	 skin.name = "skin";
			        	 inspector.skin = skin;
			         }
		     	}, PhoneInspector.class);
		     
		     addInitializer(new InitHandler() {
			         public void init(RsControl control) {
			        	 ClassicInspector inspector = (ClassicInspector)control;
			        	 Scale9Image skin = new Scale9Image(inspectorWithExpandMarkSkinTextures);
			        	 skin.name = "skin";
			        	 inspector.skin = skin;
			         }
		     	}, ClassicInspector.class);

		     addInitializer(new InitHandler() {
		         public void init(RsControl control) {
		        	 TimeBar bar = (TimeBar)control;
		        	 bar.setSkin(createYoDefaultSkin());
		        	 // Values are floored to whole pixels. At scale 1.5, the height 187.5 becomes
		        	 // 187, the side gap is 75 and the gap is 12. On a tablet only the height and
		        	 // side gap change.
		        	 float barHeight = (float)Math.floor(125 * DeviceProfile.dpiScale);
		        	 bar.sideGap = (float)Math.floor(50 * DeviceProfile.dpiScale);
		        	 bar.gap =(float) Math.floor(8 * DeviceProfile.dpiScale);
		        	 if (DeviceProfile.isTablet) {
		        		 barHeight = (float)Math.floor(170 * DeviceProfile.dpiScale);
		        		 bar.sideGap = (float)Math.floor(80 * DeviceProfile.dpiScale);
		        		 bar.gap = (float)Math.floor(8 * DeviceProfile.dpiScale);
		        	 }
		        	 bar.setHeight(barHeight);
		        	 Sprite liveMark = new Sprite(liveMarkTexture);
		        	 liveMark.name = "liveMark";
		        	 // The time layer gets its own stripe and live-mark sprites, built from the
		        	 // shared textures at each call.
		        	 Scale3Image stripe = new Scale3Image(timeStripeSkinTextures);
					bar.getTimeLayer().setStripe(stripe);
					bar.getTimeLayer().setLiveMark(liveMark);
		        	 TimeBarCursor cursor  = bar.getCursor();
		        	 cursor.setLiveSkin(new Sprite(timeCursorLiveTexture));
		        	 cursor.setCurrentSkin(new Sprite(timeCursorCurrentTexture));
		        	 TemperatureLayer temperatureLayer = bar.getTemperatureLayer();
		        	 temperatureLayer.fontName = "medium";
		        	 float h = 43 * DeviceProfile.dpiScale;
	        		 // Temperature row is 48 scaled units on tablets and 43 on phones.
	        		 temperatureLayer.setHeight(DeviceProfile.isTablet ? 48 * DeviceProfile.dpiScale : h);
	        		 bar.getTimeLayer().fontName = "mini-time";
				}
		     	}, TimeBar.class);

	 
		     
		     addInitializer(new InitHandler() {
			         public void init(RsControl control) {
			        	 ForecastPanel panel = (ForecastPanel)control;
					 	// The tile container's skin is removed, so the panel's own background
					 	// colour and alpha set below show through.
					 	panel.getTileContainer().setDefaultSkin(null);

		        	 float h = (float)Math.floor(90 * DeviceProfile.dpiScale);
		        	 // Floored height, 90 or 140 times the scale. At scale 1.5, the tablet height
		        	 // is 210 and the tablet minimum cell width is 345.
		        	 panel.setHeight(DeviceProfile.isTablet ? (float)Math.floor(140 * DeviceProfile.dpiScale) : h);
		        	 panel.minCellWidth = (float)Math.floor(150 * DeviceProfile.dpiScale);
					if (DeviceProfile.isTablet) {
		        		 panel.minCellWidth = (float)Math.floor(230 * DeviceProfile.dpiScale);
		        	 }
					panel.background = UI_BACKGROUND;
					panel.backgroundAlpha = UI_ALPHA;

			         }
			     	}, ForecastPanel.class);
		     
		     addInitializer(new InitHandler() {
		         public void init(RsControl control) {
		        	 
		         }
		     	}, DayTile.class);
		     
		     addInitializer(new InitHandler() {
		         public void init(RsControl control) {
		         }
		     	}, DayTileSeparator.class);
		     
		     addInitializer(new InitHandler() {
		         public void init(RsControl control) {
		         }
		     	}, WeatherStatePanel.class);
		     
		     // Texture setup runs last. The fields set here are what the initializers above read
		     // when they later style controls.
		     TextureAtlas ra = YoLibrary.getThreadInstance().uiAtlas;
		     // Horizontal three-slice texture with a region at 40 of length 10, both scaled, for
		     // the live button.
		     liveButtonUpSkinTextures = new Scale3Textures(ra.createTexture("live-button-up"), 40 * scale, 10*scale, Scale3Textures.DIRECTION_HORIZONTAL);
		     rectSkinTexture = ra.createTexture("rect");
		     Texture rrTexture = ra.createTexture("round-rect");
		     // Centre stretch region of the round-rect nine-slice. At scale 2, it is at (16,16)
		     // with size 22 by 20.
		     Rectangle rrScalingGrid = new Rectangle(8 * scale, 8 * scale, 11 * scale, 10 * scale);
		     roundRectSkinTextures = new Scale9Textures(rrTexture, rrScalingGrid);
		     Texture rtTexture = ra.createTexture("round-tab");
		     Rectangle rtScalingGrid = new Rectangle((float)Math.floor(5 * scale), (float)Math.floor(5 * scale), (float)Math.floor(20 * scale), (float)Math.floor(6 * scale));
		     roundTabSkinTextures = new Scale9Textures(rtTexture, rtScalingGrid);
		     
		     Texture tiTexture = ra.createTexture("temperature-indicator-rect-with-expand-mark");
		     // On tablets the stretch region starts at 52 instead of 26 scaled units, keeping a
		     // wider fixed left part of the texture.
		     Rectangle tiScalingGrid = DeviceProfile.isTablet ?  new Rectangle(52 * scale, 6 * scale, 26 * scale, 26 * scale) : new Rectangle(26 * scale, 6 * scale, 26 * scale, 26 * scale);
		     temperatureIndicatorWithExpandMarkSkinTextures = new Scale9Textures(tiTexture, tiScalingGrid);
		     
		     Texture inspectorTexture = ra.createTexture("inspector-rect-with-expand-mark");
		     Rectangle inspectorScalingGrid = new Rectangle(8 * scale, 26 * scale, 32 * scale, 20 * scale);
		     inspectorWithExpandMarkSkinTextures = new Scale9Textures(inspectorTexture, inspectorScalingGrid);
		     
		     Texture tsTexture = ra.createTexture("time-stripe-round");
		     timeStripeSkinTextures = new Scale3Textures(tsTexture, 28 * scale, 10 * scale);
		     Texture tfsTexture = ra.createTexture("day-tile-separator");
		     // Built only if the atlas returns a separator texture; otherwise this field stays
		     // null. The other textures here are not checked.
		     if (tfsTexture != null) fpSeparatorTexture = new Scale3Textures(tfsTexture, 14 * scale, 58 * scale, Scale3Textures.DIRECTION_VERTICAL);
		     
		     liveMarkTexture = ra.createTexture("live-mark");
		     timeCursorLiveTexture = ra.createTexture("cursor-live");
		     timeCursorCurrentTexture = ra.createTexture("cursor-current");
		 }
	
	/**
	 * Shared base for buttons: padding, gap, a 66-unit minimum size and an 88-unit touch area, all
	 * times the scale captured at construction.
	 */
	final void defaultInitButton (RsButton b) {
		b.setPaddingTop(8 * scale);
		b.setPaddingBottom(8 * scale);
		b.setPaddingLeft(16 * scale);
		b.setPaddingRight(16 * scale);
		b.setGap(12 * scale);
		b.setMinWidth(66 * scale);
		b.setMinHeight(66 * scale);
		b.minTouchWidth = 88 * scale;
		b.minTouchHeight = 88 * scale;
		b.fontName = "medium";
	}
	
	/**
	 * Each call returns a new Quad, so controls never share one skin instance. Its colour comes
	 * from UI_COLOR and UI_ALPHA as they are at call time.
	 */
	final Quad createYoDefaultSkin () {
		Quad sk = new Quad();
		 sk.setColor(CtvUtil.buildCover(UI_COLOR, UI_ALPHA));
		 return sk;
		 }
	
	/**
	 * White at alpha 0, so the quad is fully see-through.
	 */
	final Quad createYoTransparentSkin () {
		Quad sk = new Quad();
		 sk.setColor(CtvUtil.buildCover(0xffffff, 0));
		 return sk;
		 }

	/**
	 * Grey 0xcccccc at full opacity, used as the pressed state of transparent buttons.
	 */
	final Quad createYoDefaultDownSkin () {
		 Quad sk = new Quad();
		 sk.setColor(CtvUtil.buildCover(0xcccccc, 1));
		 return sk;
		 }
	
	/**
	 * Uses the background grey at UI_ALPHA. The header uses it as its background.
	 */
	final Quad createInactiveDayTileSkin () {
		 Quad sk = new Quad();
		sk.setColor(CtvUtil.buildCover(UI_BACKGROUND, UI_ALPHA));		 
		 return sk;
		 }

	
	/**
	 * Builds the same colour as createYoDefaultSkin, but is typed as a DisplayObjectContainer.
	 */
	final DisplayObjectContainer createYoSelectedSkin () {
		 Quad sk = new Quad();
		 sk.setColor(CtvUtil.buildCover(UI_COLOR, UI_ALPHA));
		 return sk;
		 }

}
