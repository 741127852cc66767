/*
 * Wraps a sprite in a square control whose side is the sprite's longer side. The sprite pivots on
 * its unscaled center and sits at the square's center, so setDirection turns it in place, plus a
 * half turn.
 */
package yo.lib.ui;

import rs.lib.controls.RsControl;
import rs.lib.pixi.Sprite;

public class ArrowControl extends RsControl {
   private Sprite myImage;

   public ArrowControl(Sprite image) {
      this.myImage = image;
      float r = Math.max(image.getWidth(), image.getHeight());
      this.setSize(r, r);
      image.setPivotX(image.getWidth() / 2.0F / image.getScaleX());
      image.setPivotY(image.getHeight() / 2.0F / image.getScaleY());
      image.setX(r / 2.0F);
      image.setY(r / 2.0F);
      this.addChild(image);
   }

   public void setDirection(float rad) {
      this.myImage.setRotation((float)(rad + Math.PI));
   }

   public Sprite getImage() {
      return this.myImage;
   }
}
