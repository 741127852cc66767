package rs.lib.pixi;

/**
 * A textured quad, and a container for more. Its corners are the texture frame, or custom
 * vertices once a size is set. Each corner has a colour transform: light (multiplied with the
 * texture, alpha included) and cover (added), corners in the order top-left, top-right,
 * bottom-right, bottom-left.
 */
public class Sprite extends DisplayObjectContainer {
	Texture myTexture;
	float[] myVertices = null;
	float[] myLights = new float[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
	float[] myCovers = new float[16];
	/**
	 * 0 normal, otherwise additive.
	 */
	public int blendMode = 0;
	/**
	 * -1 takes the base texture's filtering.
	 */
	public int filtering = -1;

	public Sprite(Texture texture) {
		myRenderable = true;
		// A sprite without a texture draws nothing.
		myTexture = texture != null ? texture : new Texture(null, null);
	}

	public int getFiltering() {
		if (filtering != -1 || myTexture.getBaseTexture() == null) {
			return filtering;
		}
		return myTexture.getBaseTexture().filtering;
	}

	private float getLocalWidth() {
		if (myVertices != null) {
			return Util.max(myVertices[0], myVertices[2], myVertices[4], myVertices[6]) - Util.min(myVertices[0], myVertices[2], myVertices[4], myVertices[6]);
		}
		Rectangle frame = myTexture.getFrame();
		return frame == null ? 0 : frame.width;
	}

	private float getLocalHeight() {
		if (myVertices != null) {
			return Util.max(myVertices[1], myVertices[3], myVertices[5], myVertices[7]) - Util.min(myVertices[1], myVertices[3], myVertices[5], myVertices[7]);
		}
		Rectangle frame = myTexture.getFrame();
		return frame == null ? 0 : frame.height;
	}

	public float getWidth() {
		return getLocalWidth() * Math.abs(getScaleX());
	}

	public void setWidth(float value) {
		setSize(value, getLocalHeight());
	}

	public float getHeight() {
		return getLocalHeight() * Math.abs(getScaleY());
	}

	public void setHeight(float value) {
		setSize(getLocalWidth(), value);
	}

	/**
	 * Stretches the texture over (0,0)-(w,h).
	 */
	public void setSize(float w, float h) {
		if (myVertices == null) {
			myVertices = new float[8];
		}
		float[] v = myVertices;
		v[0] = 0;
		v[1] = 0;
		v[2] = w;
		v[3] = 0;
		v[4] = w;
		v[5] = h;
		v[6] = 0;
		v[7] = h;
	}

	/**
	 * Moves one corner (0 top left, 1 top right, 2 bottom right, 3 bottom left).
	 */
	public void setVertexPosition(int vertex, float x, float y) {
		if (myVertices == null) setSize(getLocalWidth(), getLocalHeight());
		myVertices[vertex * 2] = x;
		myVertices[vertex * 2 + 1] = y;
	}

	/**
	 * Tints the texture: light = rgb / 255 and alpha = a / 255, no cover.
	 */
	public void setColor(int argb) {
		for (int i = 0; i < 4; i++) {
			setVertexColor(i, argb);
		}
	}

	public void setVertexColor(int vertex, int argb) {
		int i = vertex * 4;
		myLights[i] = ((argb >> 16) & 0xff) / 255f;
		myLights[i + 1] = ((argb >> 8) & 0xff) / 255f;
		myLights[i + 2] = (argb & 0xff) / 255f;
		myLights[i + 3] = ((argb >>> 24) & 0xff) / 255f;
		myCovers[i] = 0;
		myCovers[i + 1] = 0;
		myCovers[i + 2] = 0;
		myCovers[i + 3] = 0;
	}

	/**
	 * ctv: v[0..3] light rgb and alpha, v[4..7] cover (see CtvUtil).
	 */
	public void setColorTransform(float[] ctv) {
		for (int i = 0; i < 4; i++) {
			setVertexColorTransform(i, ctv);
		}
	}

	public void setVertexColorTransform(int vertex, float[] ctv) {
		System.arraycopy(ctv, 0, myLights, vertex * 4, 4);
		System.arraycopy(ctv, 4, myCovers, vertex * 4, 4);
	}
}
