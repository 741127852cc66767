package rs.lib.pixi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * A text drawn with an Android Paint into a texture, shown by a child sprite. It is measured at
 * once; the texture is redrawn on the next frame, while on stage. Lines break at '\n' and, within a
 * set width, between words.
 */
public class BitmapText extends DisplayObjectContainer {
	/**
	 * 0 left, 1 centre, 2 right.
	 */
	public int align = 0;

	private final Paint myPaint;
	private final Sprite mySprite = new Sprite(null);
	private String myText = "";
	private int myColor = 0xffffff;
	private float myFixedWidth = Float.NaN;
	private ArrayList<String> myLines = new ArrayList<String>();
	private float myTextWidth = 0;
	private BaseTexture myBaseTexture;
	private boolean myIsTextureOutOfDate = false;

	/**
	 * The paint gives the font: size, typeface, style. It is copied.
	 */
	public BitmapText(Paint paint) {
		myPaint = new Paint(paint);
		myPaint.setAntiAlias(true);
		// White glyphs, tinted by the sprite's light.
		myPaint.setColor(Color.WHITE);
		addChild(mySprite);
		setColor(myColor);
	}

	public void setText(String text) {
		if (text == null) {
			text = "";
		}
		if (!text.equals(myText)) {
			myText = text;
			layout();
		}
	}

	public String getText() {
		return myText;
	}

	public void setColor(int rgb) {
		myColor = rgb & 0xffffff;
		mySprite.setColor(0xff000000 | myColor);
	}

	public int getColor() {
		return myColor;
	}

	public void setFiltering(int filtering) {
		mySprite.filtering = filtering;
	}

	public float getWidth() {
		return Float.isNaN(myFixedWidth) ? myTextWidth : myFixedWidth;
	}

	/**
	 * A fixed width, within which lines are wrapped and aligned; NaN fits the text.
	 */
	public void setWidth(float value) {
		myFixedWidth = value;
		layout();
	}

	public float getHeight() {
		return myLines.size() * getLineHeight();
	}

	private float getLineHeight() {
		Paint.FontMetrics fm = myPaint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	private void layout() {
		myLines.clear();
		myTextWidth = 0;
		if (myText.length() != 0) {
			for (String paragraph : myText.split("\n", -1)) {
				String line = null;
				for (String word : paragraph.split(" ", -1)) {
					String longer = line == null ? word : line + " " + word;
					if (line != null && !Float.isNaN(myFixedWidth) && myPaint.measureText(longer) > myFixedWidth) {
						addLine(line);
						longer = word;
					}
					line = longer;
				}
				addLine(line);
			}
		}
		myIsTextureOutOfDate = true;
	}

	private void addLine(String line) {
		myLines.add(line);
		myTextWidth = Math.max(myTextWidth, myPaint.measureText(line));
	}

	protected void updateTransform() {
		if (myIsTextureOutOfDate && stage != null) {
			redraw();
		}
		super.updateTransform();
	}

	protected void doStageRemoved() {
		disposeTexture();
		myIsTextureOutOfDate = true;
	}

	private void disposeTexture() {
		if (myBaseTexture != null) {
			myBaseTexture.dispose();
			myBaseTexture = null;
		}
		mySprite.myTexture = new Texture(null, null);
	}

	private void redraw() {
		myIsTextureOutOfDate = false;
		disposeTexture();
		int w = (int) Math.ceil(getWidth());
		int h = (int) Math.ceil(getHeight());
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		float lineHeight = getLineHeight();
		float y = -myPaint.getFontMetrics().ascent;
		for (String line : myLines) {
			float x = 0;
			if (align != 0) {
				x = (w - myPaint.measureText(line)) / (align == 1 ? 2 : 1);
			}
			canvas.drawText(line, x, y, myPaint);
			y += lineHeight;
		}
		myBaseTexture = stage.getRenderer().createTexture(bitmap);
		bitmap.recycle();
		mySprite.myTexture = new Texture(myBaseTexture, new Rectangle(0, 0, w, h));
	}
}
