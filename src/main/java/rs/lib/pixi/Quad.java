/*
 * A textureless Sprite drawn as a solid-colored quad, white and 1 by 1 by default, whose size is
 * read back from the bounding box of its four vertices.
 */
package rs.lib.pixi;

public class Quad extends Sprite {

    public Quad() {
        super(null);
        setColor(0xffffffff);
        setSize(1, 1);
    }

    @Override
    public float getWidth() {
        // The x coordinates sit at the even indices of myVertices; the width is the spread between
        // the smallest and largest of them.
        float left = Util.min(myVertices[0], myVertices[2], myVertices[4], myVertices[6]);
        float right = Util.max(myVertices[0], myVertices[2], myVertices[4], myVertices[6]);
        return right - left;
    }

    @Override
    public void setWidth(float value) {
        setSize(value, getHeight());
    }

    @Override
    public float getHeight() {
        float top = Util.min(myVertices[1], myVertices[3], myVertices[5], myVertices[7]);
        float bottom = Util.max(myVertices[1], myVertices[3], myVertices[5], myVertices[7]);
        return bottom - top;
    }

    @Override
    public void setHeight(float value) {
        setSize(getWidth(), value);
    }

    @Override
    public void setColor(int argb) {
        setVertexColor(0, argb);
        setVertexColor(1, argb);
        setVertexColor(2, argb);
        setVertexColor(3, argb);
    }

    @Override
    public void setVertexColor(int index, int argb) {
        // Each vertex owns four consecutive floats in myLights and myCovers. The light values are
        // zeroed, and the color goes into myCovers.
        index *= 4;
        myLights[index + 0] = 0;
        myLights[index + 1] = 0;
        myLights[index + 2] = 0;
        myLights[index + 3] = 0;
        // Channels are scaled to 0..1 with alpha last: 0xff808080 gives 128/255, about 0.502, for
        // red, green and blue, and 1.0 for alpha.
        myCovers[index + 0] = ((argb >>> 16) & 0xff) / 255.0f;
        myCovers[index + 1] = ((argb >> 8) & 0xff) / 255.0f;
        myCovers[index + 2] = (argb & 0xff) / 255.0f;
        myCovers[index + 3] = ((argb >>> 24) & 0xff) / 255.0f;
    }

}
