/*
 * Shows the current temperature from a moment model as centered text and picks its skin from two
 * flags, transparent and expandable. The model and unit-system listeners are attached only while
 * the control is on stage. Adding it to the stage refreshes the text at once, because changes made
 * while it was off stage were not heard. Text and flag changes go through invalidation, and
 * doLayout repaints the skin and recenters the text on the next layout pass.
 */
package yo.lib.ui;

import rs.lib.controls.RsSkinnedContainer;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.unit.UnitManager;
import rs.lib.unit.Units;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.yodata.YoNumber;

public class TemperatureIndicator extends RsSkinnedContainer {
   private DisplayObjectContainer myExpandSkin;
   private DisplayObjectContainer myTransparentExpandSkin;
   private DisplayObjectContainer myTransparentSkin;
   private BitmapText myTxt;
   private EventListener onMomentModelChange = new MomentModelChangeListener(this);
   private EventListener onUnitSystemChange = new UnitSystemChangeListener(this);
   public Signal onExpandableChange = new Signal();
   public float topShift = 5.0F;
   private boolean myIsExpandable = false;
   private boolean myIsTransparent = false;
   private MomentModel myMomentModel;

   public TemperatureIndicator(MomentModel momentModel) {
      super(null);
      this.myMomentModel = momentModel;
      this.name = "TemperatureIndicator";
   }

   protected void doInit() {
      BitmapText txt = DisplayUtil.createSimpleTextField("temperature");
      this.addChild(txt);
      this.myTxt = txt;
   }

   protected void doStageAdded() {
      super.doStageAdded();
      this.myMomentModel.onChange.add(this.onMomentModelChange);
      // A unit change alters both the postfix and the formatting, so it needs the same refresh as
      // a model change.
      UnitManager.geti().onChange.add(this.onUnitSystemChange);
      this.update();
   }

   protected void doStageRemoved() {
      super.doStageRemoved();
      this.myMomentModel.onChange.remove(this.onMomentModelChange);
      UnitManager.geti().onChange.remove(this.onUnitSystemChange);
   }

   public void setTransparent(boolean value) {
      if (this.myIsTransparent != value) {
         this.myIsTransparent = value;
         this.invalidateSkin();
      }
   }

   /**
    * An error on the temperature shows "?"; otherwise the number is formatted for the current unit
    * system and the "temperature" unit postfix is appended.
    */
   final void update() {
      YoNumber temperatureNumber = this.myMomentModel.weather.temperature;
      float t = temperatureNumber.getValue();
      String text;
      if (temperatureNumber.error != null) {
         text = "?";
      } else {
         String unit = Units.getPostfix(UnitManager.geti().getUnitSystem().getUnit("temperature"));
         String value = UnitManager.geti().formatAspect("temperature", t, false);
         text = value + unit;
      }

      this.myTxt.setText(text);
      this.invalidate();
   }

   protected void doLayout() {
      // Layout is skipped until the control is on stage.
      if (this.stage != null) {
         if (this.myIsInvalidSkin) {
            this.updateSkin();
         }

         // Floors to whole pixels; for example, width 100 and text width 37 give floor(50 - 18.5)
         // = 31.
         this.myTxt.setX((float)Math.floor(this.getWidth() / 2.0F - this.myTxt.getWidth() / 2.0F));
         this.myTxt.setY((float)Math.floor(this.getHeight() / 2.0F - this.myTxt.getHeight() / 2.0F));
         DisplayUtil.hackSetSize(this.mySkin, this.actualWidth, this.actualHeight);
      }
   }

   public void setExpandable(boolean expandable) {
      if (this.myIsExpandable != expandable) {
         this.myIsExpandable = expandable;
         this.myIsInvalidSkin = true;
         this.invalidateAll();
         // Listeners get a null payload and must read isExpandable() themselves.
         this.onExpandableChange.dispatch(null);
      }
   }

   public boolean isExpandable() {
      return this.myIsExpandable;
   }

   public void setExpandSkin(DisplayObjectContainer skin) {
      this.myIsInvalidSkin = true;
      this.invalidate();
      this.myExpandSkin = skin;
   }

   /**
    * Transparent mode wins: it uses the transparent-expand skin when expandable and set, else the
    * transparent skin. Otherwise the expand skin is used only when expandable and set, else the
    * default skin.
    */
   protected DisplayObjectContainer doPickSkin() {
      DisplayObjectContainer skin = this.myDefaultSkin;
      if (this.myIsTransparent) {
         skin = this.myTransparentSkin;
         if (this.myIsExpandable && this.myTransparentExpandSkin != null) {
            skin = this.myTransparentExpandSkin;
         }
      } else if (this.myIsExpandable && this.myExpandSkin != null) {
         skin = this.myExpandSkin;
      }

      return skin;
   }

   public void setTransparentSkin(DisplayObjectContainer skin) {
      if (this.myTransparentSkin != skin) {
         this.myTransparentSkin = skin;
         this.invalidateSkin();
      }

   }

   public void setTransparentExpandSkin(DisplayObjectContainer skin) {
      if (this.myTransparentExpandSkin != skin) {
         this.myTransparentExpandSkin = skin;
         this.invalidateSkin();
      }

   }
}
