/*
 * Paints the sky's vertical color gradient with up to three stacked quads, one for each pair of
 * neighbouring control points taken from the sky model. Each quad is filled from one point's color
 * to the next, and its bottom edge lies at that point's ratio scaled from 0–255 to the box height.
 * The whole sheet is hidden while the sky is covered with clouds; otherwise any model change or
 * reveal marks it invalid, and doValidate rebuilds the quads.
 */
package yo.lib.stage.sky;

import java.util.ArrayList;

import rs.lib.color.CtvUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.graph.GradientControlPoint;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;

import yo.lib.stage.sky.model.SkyModel;

public class SkySheetBox extends SkyPartBox {

	private DisplayObjectContainer myContainer = new DisplayObjectContainer();
	private Quad[] myQuads;

	public SkySheetBox(SkyModel model) {
		super(model);
		addChild(myContainer);
		
		float w = myWidth;
		float h = myHeight;
		Quad q;
		
		// Only three quads exist, so the gradient may have at most four control points; quads left
		// unused are hidden in doValidate.
		myQuads = new Quad[3];
		for(int i = 0; i < 3; i++) {
			q = new Quad();
			q.name = "quad_" + i;
			q.setWidth(w);
			q.setHeight(h);
			myQuads[i] = q;
			myContainer.addChild(q);
		}
	}

	@Override
	protected void doSkyChange(DeltaEvent e) {
		update();
	}
	
	@Override
	protected void doContentVisible(boolean value) {
		if (value) {
			update();
		}
	}
	

	private void update() {
		// The gradient is only recomputed when it can be seen, so a cloud-covered sky skips the
		// work.
		boolean isVisible = isContentVisible() && !getModel().isCoveredWithClouds();
		myContainer.setVisible(isVisible);
		if (isVisible) {
			invalidate();
		}
	}

	@Override
	protected void doValidate() {
		float h = getHeight();
		ArrayList<GradientControlPoint> gradient = (ArrayList<GradientControlPoint>)getModel().getGradient();
		int n = gradient.size();
		
		GradientControlPoint p0 = gradient.get(0);
		int color0 = p0.color;
		float cy = 0;
		for(int i = 1; i < n; i++) {
			GradientControlPoint p1 = gradient.get(i);
			Quad quad = myQuads[i - 1];
			quad.setVisible(true);
			int color1 = p1.color;
			int cc0 = CtvUtil.buildCover(color0, 1);
			int cc1 = CtvUtil.buildCover(color1, 1);
			// The first two vertices take the start color of the segment and the last two its end
			// color, which gives a linear blend across the quad.
			quad.setVertexColor(0, cc0);
			quad.setVertexColor(1, cc0);
			quad.setVertexColor(2, cc1);
			quad.setVertexColor(3, cc1);
			
			
			quad.setX(0);
			quad.setY(cy);
			quad.setWidth((int)getWidth());
			// The ratio is floored to a pixel; with height 400 and ratios 0, 128, 255 the first
			// quad spans 0 to 200 and the second 200 to 400.
			float y = (int)Math.floor(h * p1.ratio / 255) - cy;
			quad.setHeight(y);
			// Each quad starts where the previous one ended, so rounding never leaves gaps between
			// bands.
			cy += quad.getHeight();
			color0 = color1;
		}
		
		// Hides quads beyond the n-1 segments in use, for gradients with fewer than four points.
		for(int i = n - 1; i < myQuads.length; i++) 
			myQuads[i].setVisible(false);
	}

}
