/*
 * Batches sprites and solid-color quads from a display tree into one interleaved vertex array and
 * draws each batch with a single GLES 2.0 indexed call. render clears the screen and walks the
 * stage depth-first through renderDisplayObject, which sends each visible node to renderQuad,
 * renderSprite or renderCustomRenderable. The first two append four vertices and flush through
 * renderCache when the batch is full or its texture, blend mode, filtering or clip would change.
 * Custom renderables flush the pending batch before drawing themselves, so paint order follows
 * tree order. The shader is built on the first non-empty flush, so every render call needs a
 * current GL context.
 */
package rs.lib.pixi;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

class RenderCache {


    /**
     * Offsets count floats within one vertex, not bytes. The trailing numbers are component
     * counts: position 2, UV 2, light RGBA 4 and cover RGBA 4, which add up to VERTEX_SIZE.
     */
    private static final int POS_OFFSET = 0 ;       // 2
    private static final int UV_OFFSET = 2 ;        // 2
    private static final int LIGHT_OFFSET = 4 ;     // 4
    private static final int COVER_OFFSET = 8 ;     // 4

    /**
     * There are 12 floats per vertex, so the stride in bytes is 12 * 4 = 48.
     */
    private static final int VERTEX_SIZE = 12 ;
    private static final int VERTEX_STRIDE = VERTEX_SIZE * 4 ;

    /**
     * Batch capacity: 1024 quads make 4096 vertices, so the largest index, 4095, fits in the short
     * index buffer.
     */
    private static final int NUM_QUAD = 1024 ;

    private final PixiRenderer myRenderer ;
    /**
     * CPU-side staging for one batch holds 12 floats × 4 vertices × 1024 quads = 49,152 floats.
     * Quad n starts at float n * 48.
     */
    private final float[] myVertices = new float[VERTEX_SIZE * 4 * NUM_QUAD] ;
    /**
     * The index pattern is built once in the constructor and never changes, because every quad
     * occupies exactly four consecutive vertices.
     */
    private final short[] myIndices = new short[6 * NUM_QUAD] ;
    private final FloatBuffer myVertexBuffer ;
    private final ShortBuffer myIndexBuffer ;
    /**
     * Number of quads staged in the current, not yet drawn, batch; it is reset to 0 after each
     * flush.
     */
    private int myQuadCount = 0 ;

    /**
     * Counters for the frame in progress. render copies them into the myLast* fields, so the
     * getters report the last completed frame rather than a partial one.
     */
    private int myDrawCount ;
    private int myLastDrawCount ;
    private int myTotalQuadCount = 0 ;
    private int myLastTotalQuadCount = 0 ;

    /**
     * State of the pending batch. A new quad whose value differs forces a flush first; -1 and null
     * mean no value recorded.
     */
    private BaseTexture myLastTexture = null ;
    private Rectangle myLastClipRect = null ;
    private int myLastBlendMode = -1 ;
    private int myLastFiltering = -1 ;

    /**
     * Set by render each frame. It feeds the shader uniform and is used to recover the viewport
     * height for scissoring.
     */
    private float[] myProjection ;

    /**
     * Stays -1 until initShader runs on the first non-empty flush.
     */
    private int myShader = -1 ;

    private int myVertexPositionAttribute ;
    private int myTexCoordAttribute ;
    private int myLightAttribute ;
    private int myCoverAttribute ;
    private int myMatrixUniform ;



    /**
     * Counts both batch flushes and custom renderables from the last completed render.
     */
    public int getDrawCount() {
        return myLastDrawCount ;
    }

    public int getTotalQuadCount() {
        return myLastTotalQuadCount ;
    }

    /**
     * Allocates the direct native-order buffers that GL reads from. Each quad gets two triangles;
     * for quad 1 the indices are 4,5,6 and 4,6,7, i.e. (v0,v1,v2) and (v0,v2,v3).
     */
    public RenderCache(PixiRenderer renderer) {

        myRenderer = renderer ;

        ByteOrder order = ByteOrder.nativeOrder() ;

        ByteBuffer vbb = ByteBuffer.allocateDirect(myVertices.length * 4);
        vbb.order(order);
        myVertexBuffer = vbb.asFloatBuffer() ;

        for (int a = 0 ; a < NUM_QUAD ; ++a) {
            myIndices[a * 6 + 0] = (short)(a * 4 + 0) ;
            myIndices[a * 6 + 1] = (short)(a * 4 + 1) ;
            myIndices[a * 6 + 2] = (short)(a * 4 + 2) ;

            myIndices[a * 6 + 3] = (short)(a * 4 + 0) ;
            myIndices[a * 6 + 4] = (short)(a * 4 + 2) ;
            myIndices[a * 6 + 5] = (short)(a * 4 + 3) ;
        }

        ByteBuffer ibb = ByteBuffer.allocateDirect(myIndices.length * 2);
        ibb.order(order);
        myIndexBuffer = ibb.asShortBuffer() ;
        // The index buffer is filled once and rewound to 0, so glDrawElements reads from the first
        // index.
        myIndexBuffer.put(myIndices) ;
        ((Buffer) myIndexBuffer).position(0);
    }

    /**
     * Each top-level child is walked depth-first. The final renderCache call draws whatever is
     * still staged, and then the counters are published.
     */
    public void render(Stage stage, float[] projection) {

        myTotalQuadCount = 0 ;

        myProjection = projection ;

        // The fourth component of the background color is not read; alpha is forced to 1.
        GLES20.glClearColor(stage.myBackgroundColor[0], stage.myBackgroundColor[1], stage.myBackgroundColor[2], 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        myDrawCount = 0 ;

        List<DisplayObject> children = stage.children ;
        int count = children.size() ;
        for (int a = 0 ; a < count ; ++a) {
            DisplayObject child = children.get(a) ;
            renderDisplayObject(child) ;
        }

        // Draws the last partial batch; the traversal only flushes when a break condition occurs.
        renderCache();

        myLastDrawCount = myDrawCount ;
        myLastTotalQuadCount = myTotalQuadCount ;
        myTotalQuadCount = 0 ;
    }

    /**
     * An invisible node is skipped together with its whole subtree, because the recursion sits
     * inside the visibility check. A node draws before its children, so children paint on top of
     * it.
     */
    private void renderDisplayObject(DisplayObject displayObject) {

        if (displayObject.isWorldVisible()) {
            // Only the first matching type is drawn, so the order of the instanceof tests decides
            // which path a node takes.
            if (displayObject instanceof Quad) {
                renderQuad((Quad)displayObject) ;
            } else if (displayObject instanceof Sprite) {
                renderSprite((Sprite)displayObject);
            } else if (displayObject instanceof CustomRenderable) {
                renderCustomRenderable((CustomRenderable)displayObject) ;
            }

            if (displayObject instanceof DisplayObjectContainer) {
                DisplayObjectContainer container = (DisplayObjectContainer)displayObject ;
                List<DisplayObject> children = container.children ;
				int count = children.size() ;
				for (int a = 0 ; a < count ; ++a) {
					DisplayObject child = children.get(a) ;
					renderDisplayObject(child) ;
				}
            }
        }
    }

    private void renderCustomRenderable(CustomRenderable renderable) {

        // Flushing first keeps the quads already staged underneath whatever this renderable draws.
        renderCache();

        if (!myRenderer.isRenderableInitialized(renderable)) {
            myRenderer.initializeRenderable(renderable);
        }

        Rectangle clipRect = renderable.getWorldClipRect() ;
        // A clip rect with zero area means no clipping.
        boolean hasClip = clipRect.area() > 0 ;
        if (hasClip) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            // GL scissor coordinates start at the bottom-left, so y is flipped. For example,
            // projection[5] = -0.0025 gives a height of 800, and a clip at y=100 with height 200
            // becomes scissor y = 800 - 100 - 200 = 500.
            int height = (int)(-2.0 / myProjection[5]) ;
            GLES20.glScissor((int)clipRect.x, height - (int)clipRect.y - (int)clipRect.height, (int)clipRect.width, (int)clipRect.height);
        }

        renderable.render(myRenderer, myProjection);

        if (hasClip) {
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }

        // Counts as one draw call, however many calls the renderable issues.
        ++myDrawCount ;

    }



    /**
     * Appends an untextured quad. Its light is zero, so the shader's texture term vanishes and the
     * output color is the cover scaled by world alpha.
     */
    private void renderQuad(Quad quad) {

        Rectangle worldClipRect = quad.getWorldClipRect() ;
        int blendMode = quad.blendMode ;
        int filtering = quad.getFiltering() ;

        // start new batch ?
        if(myQuadCount >= NUM_QUAD) {
            // A full batch is flushed before writing, so the write index stays inside myVertices.
            renderCache() ;
        } else if (myLastBlendMode != -1 && myLastBlendMode != blendMode) {
            // The value is -1 only before the first quad ever, because renderCache keeps the blend
            // mode across flushes.
            renderCache() ;
        } else if (myLastFiltering != filtering) {
            // There is no -1 guard here, so the first quad after construction always flushes. This
            // is harmless because renderCache returns at once on an empty batch.
            renderCache() ;
        } else if (myLastClipRect != null && !myLastClipRect.equal(worldClipRect)) {
            // Clip rects are compared with equal(). The rect is null after each flush, so any clip
            // can start a new batch.
            renderCache() ;
        }

        float[] vertices = quad.myVertices ;
        float[] covers = quad.myCovers ;

        float x0 = vertices[0] ;
        float y0 = vertices[1] ;
        float x1 = vertices[2] ;
        float y1 = vertices[3] ;
        float x2 = vertices[4] ;
        float y2 = vertices[5] ;
        float x3 = vertices[6] ;
        float y3 = vertices[7] ;

        float[] wt = quad.getWorldTransform();

        float wt0 = wt[0] ;
        float wt1 = wt[1] ;
        float wt2 = wt[2] ;
        float wt3 = wt[3] ;
        float wt4 = wt[4] ;
        float wt5 = wt[5] ;

        float wa = quad.getWorldAlpha() ;

        // Start of this quad's 48 floats; with myQuadCount at 3, index is 144.
        int index = myQuadCount * VERTEX_SIZE * 4 ;

        // 0 - 0

        myVertices[index + 0] = wt0 * x0 + wt1 * y0 + wt2 ;
        // Affine 2D transform: x' = wt0·x + wt1·y + wt2 and y' = wt3·x + wt4·y + wt5. For example,
        // wt = [2,0,10, 0,2,20] maps (5,5) to (20,30).
        myVertices[index + 1] = wt3 * x0 + wt4 * y0 + wt5 ;

        // A light of zero cancels the texture sample, so the UV slots 2–3 are left as they are for
        // quads.
        myVertices[index + 4] = 0 ;
        myVertices[index + 5] = 0 ;
        myVertices[index + 6] = 0 ;
        myVertices[index + 7] = 0 ;

        // Unlike sprite covers, quad covers are multiplied by world alpha, because the cover is
        // the quad's only color source.
        myVertices[index + 8] = covers[0] * wa ;
        myVertices[index + 9] = covers[1] * wa ;
        myVertices[index + 10] = covers[2] * wa ;
        myVertices[index + 11] = covers[3] * wa ;

        // 1 - 1

        index += VERTEX_SIZE ;

        myVertices[index + 0] = wt0 * x1 + wt1 * y1 + wt2 ;
        myVertices[index + 1] = wt3 * x1 + wt4 * y1 + wt5 ;

        myVertices[index + 4] = 0 ;
        myVertices[index + 5] = 0 ;
        myVertices[index + 6] = 0 ;
        myVertices[index + 7] = 0 ;

        myVertices[index + 8] = covers[4] * wa ;
        myVertices[index + 9] = covers[5] * wa ;
        myVertices[index + 10] = covers[6] * wa ;
        myVertices[index + 11] = covers[7] * wa ;

        // 2 - 3

        index += VERTEX_SIZE ;

        myVertices[index + 0] = wt0 * x2 + wt1 * y2 + wt2 ;
        myVertices[index + 1] = wt3 * x2 + wt4 * y2 + wt5 ;

        myVertices[index + 4] = 0 ;
        myVertices[index + 5] = 0 ;
        myVertices[index + 6] = 0 ;
        myVertices[index + 7] = 0 ;

        myVertices[index + 8] = covers[8] * wa ;
        myVertices[index + 9] = covers[9] * wa ;
        myVertices[index + 10] = covers[10] * wa ;
        myVertices[index + 11] = covers[11] * wa ;

        // 3 - 2

        index += VERTEX_SIZE ;

        myVertices[index + 0] = wt0 * x3 + wt1 * y3 + wt2 ;
        myVertices[index + 1] = wt3 * x3 + wt4 * y3 + wt5 ;

        myVertices[index + 4] = 0 ;
        myVertices[index + 5] = 0 ;
        myVertices[index + 6] = 0 ;
        myVertices[index + 7] = 0 ;

        myVertices[index + 8] = covers[12] * wa ;
        myVertices[index + 9] = covers[13] * wa ;
        myVertices[index + 10] = covers[14] * wa ;
        myVertices[index + 11] = covers[15] * wa ;

        // Records the batch state for the next comparison. The texture is not recorded, so a quad
        // can join a batch bound to the preceding sprite's texture.
        myLastBlendMode = blendMode ;
        myLastClipRect = worldClipRect ;
        myLastFiltering = filtering ;
        ++myQuadCount ;
        ++myTotalQuadCount ;
    }

    /**
     * Appends one textured quad; a texture with no frame draws nothing.
     */
    private void renderSprite(Sprite sprite) {

        Rectangle frame = sprite.myTexture.getFrame() ;
        if (frame == null) return ;

        int filtering = sprite.getFiltering() ;
        Rectangle worldClipRect = sprite.getWorldClipRect() ;
        BaseTexture texture = sprite.myTexture.getBaseTexture() ;
        int blendMode = sprite.blendMode ;

        // start new batch ?
        if(myQuadCount >= NUM_QUAD) {
            renderCache() ;
        // image is different texture than current batch ?
        } else if (myLastTexture != null && myLastTexture != texture) {
            // Textures are compared by identity. myLastTexture is null after a flush, so the first
            // sprite of a batch never breaks on texture.
            renderCache() ;
        } else if (myLastBlendMode != -1 && myLastBlendMode != blendMode) {
            renderCache() ;
        } else if (myLastFiltering != filtering) {
            renderCache() ;
        } else if (myLastClipRect != null && !myLastClipRect.equal(worldClipRect)) {
            renderCache() ;
        }

        float[] vertices = sprite.myVertices ;

        float x0 ;
        float y0 ;
        float x1 ;
        float y1 ;
        float x2 ;
        float y2 ;
        float x3 ;
        float y3 ;

        // Explicit corner positions override the default rectangle sized to the frame.
        if (vertices != null) {
            x0 = vertices[0] ;
            y0 = vertices[1] ;
            x1 = vertices[2] ;
            y1 = vertices[3] ;
            x2 = vertices[4] ;
            y2 = vertices[5] ;
            x3 = vertices[6] ;
            y3 = vertices[7] ;
        } else {
            // Default corners are v0 (0,0), v1 (w,0), v2 (w,h) and v3 (0,h), matching the UV
            // corners written below.
            x1 = frame.width;
            y1 = 0 ;
            x2 = frame.width;
            y2 = frame.height;
            x3 = 0 ;
            y3 = frame.height;
            x0 = 0 ;
            y0 = 0 ;
        }

        float[] wt = sprite.getWorldTransform();

        float wt0 = wt[0] ;
        float wt1 = wt[1] ;
        float wt2 = wt[2] ;
        float wt3 = wt[3] ;
        float wt4 = wt[4] ;
        float wt5 = wt[5] ;

        // UVs are frame pixels divided by the texture size. A frame at x=64, width 32, on a
        // 256-wide texture gives u from 0.25 to 0.375.
        float textureWidth = texture.myWidth ;
        float textureHeight = texture.myHeight ;

        float[] lights = sprite.myLights ;
        float[] covers = sprite.myCovers ;

        float wa = sprite.getWorldAlpha() ;

        int index = myQuadCount * VERTEX_SIZE * 4 ;

        // 0 - 0

        myVertices[index + 0] = wt0 * x0 + wt1 * y0 + wt2 ;
        myVertices[index + 1] = wt3 * x0 + wt4 * y0 + wt5 ;

        myVertices[index + 2] = frame.x / textureWidth ;
        myVertices[index + 3] = frame.y / textureHeight ;

        // Lights are scaled by world alpha and covers are not. The shader multiplies the texel by
        // light and then adds cover.
        myVertices[index + 4] = lights[0] * wa ;
        myVertices[index + 5] = lights[1] * wa ;
        myVertices[index + 6] = lights[2] * wa ;
        myVertices[index + 7] = lights[3] * wa ;

        myVertices[index + 8] = covers[0] ;
        myVertices[index + 9] = covers[1] ;
        myVertices[index + 10] = covers[2] ;
        myVertices[index + 11] = covers[3] ;

        // 1 - 1

        index += VERTEX_SIZE ;

        myVertices[index + 0] = wt0 * x1 + wt1 * y1 + wt2 ;
        myVertices[index + 1] = wt3 * x1 + wt4 * y1 + wt5 ;

        myVertices[index + 2] = (frame.x + frame.width) / textureWidth ;
        myVertices[index + 3] = frame.y / textureHeight ;

        myVertices[index + 4] = lights[4] * wa ;
        myVertices[index + 5] = lights[5] * wa ;
        myVertices[index + 6] = lights[6] * wa ;
        myVertices[index + 7] = lights[7] * wa;

        myVertices[index + 8] = covers[4];
        myVertices[index + 9] = covers[5];
        myVertices[index + 10] = covers[6];
        myVertices[index + 11] = covers[7];

        // 2 - 3

        index += VERTEX_SIZE ;

        myVertices[index + 0] = wt0 * x2 + wt1 * y2 + wt2 ;
        myVertices[index + 1] = wt3 * x2 + wt4 * y2 + wt5 ;

        myVertices[index + 2] = (frame.x + frame.width) / textureWidth ;
        myVertices[index + 3] = (frame.y + frame.height) / textureHeight ;

        myVertices[index + 4] = lights[8] * wa ;
        myVertices[index + 5] = lights[9] * wa ;
        myVertices[index + 6] = lights[10] * wa ;
        myVertices[index + 7] = lights[11] * wa ;

        myVertices[index + 8] = covers[8];
        myVertices[index + 9] = covers[9];
        myVertices[index + 10] = covers[10];
        myVertices[index + 11] = covers[11];

        // 3 - 2

        index += VERTEX_SIZE ;

        myVertices[index + 0] = wt0 * x3 + wt1 * y3 + wt2 ;
        myVertices[index + 1] = wt3 * x3 + wt4 * y3 + wt5 ;

        myVertices[index + 2] = frame.x / textureWidth ;
        myVertices[index + 3] = (frame.y + frame.height) / textureHeight ;

        myVertices[index + 4] = lights[12] * wa;
        myVertices[index + 5] = lights[13] * wa;
        myVertices[index + 6] = lights[14] * wa;
        myVertices[index + 7] = lights[15] * wa ;

        myVertices[index + 8] = covers[12] ;
        myVertices[index + 9] = covers[13] ;
        myVertices[index + 10] = covers[14] ;
        myVertices[index + 11] = covers[15] ;

        // Saved so the next sprite or quad can decide whether it joins this batch.
        myLastTexture = texture ;
        myLastBlendMode = blendMode ;
        myLastFiltering = filtering ;
        myLastClipRect = worldClipRect ;

        ++myQuadCount ;
        ++myTotalQuadCount ;
    }


    /**
     * Draws every staged quad with one glDrawElements call and then clears the per-batch texture
     * and clip. Does nothing when the batch is empty.
     */
    private void renderCache() {

        if (myQuadCount == 0) {
            return ;
        }


        // When binding fails, the staged quads are dropped without drawing or counting. Blend mode
        // and filtering are kept.
        if (myLastTexture != null && !myRenderer.bindTexture(myLastTexture, myLastFiltering)) {
            myQuadCount = 0 ;
            myLastTexture = null ;
            myLastClipRect = null ;
            return;
        }

        ++myDrawCount ;

        GLES20.glEnable(GLES20.GL_BLEND);

        // Mode 0 is normal alpha blending. Any other value is additive: the source scaled by its
        // alpha is added to the destination.
        if(myLastBlendMode == 0) {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);                     // normal
        } else {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        }

        boolean hasClip = myLastClipRect != null && myLastClipRect.area() > 0 ;
        if (hasClip) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            // Same bottom-left y flip as in renderCustomRenderable.
            int height = (int)(-2.0 / myProjection[5]) ;
            GLES20.glScissor((int)myLastClipRect.x, height - (int)myLastClipRect.y - (int)myLastClipRect.height, (int)myLastClipRect.width, (int)myLastClipRect.height);
        }

        // Deferred to the first real draw, so constructing the cache issues no GL calls.
        if (myShader == -1) {
            initShader() ;
        }

        GLES20.glUseProgram(myShader);
        // The projection is uploaded again on every flush.
        GLES20.glUniformMatrix4fv(myMatrixUniform, 1, false, myProjection, 0);

        GLES20.glEnableVertexAttribArray(myVertexPositionAttribute);
        GLES20.glEnableVertexAttribArray(myTexCoordAttribute);
        GLES20.glEnableVertexAttribArray(myLightAttribute);
        GLES20.glEnableVertexAttribArray(myCoverAttribute);

        ((Buffer) myVertexBuffer).position(0);
        // Only the staged floats are copied; three quads copy 144 floats.
        myVertexBuffer.put(myVertices, 0, myQuadCount * VERTEX_SIZE * 4);

        // For a FloatBuffer, position() counts floats, so offsets 0, 2, 4 and 8 with a 48-byte
        // stride interleave the four attributes. Each pointer takes the buffer's position at the
        // moment of the call, so each position must be set right before its own pointer call.
        GLES20.glVertexAttribPointer(myVertexPositionAttribute, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE, ((Buffer) myVertexBuffer).position(POS_OFFSET));
        GLES20.glVertexAttribPointer(myTexCoordAttribute, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE, ((Buffer) myVertexBuffer).position(UV_OFFSET));
        GLES20.glVertexAttribPointer(myLightAttribute, 4, GLES20.GL_FLOAT, false, VERTEX_STRIDE, ((Buffer) myVertexBuffer).position(LIGHT_OFFSET));
        GLES20.glVertexAttribPointer(myCoverAttribute, 4, GLES20.GL_FLOAT, false, VERTEX_STRIDE, ((Buffer) myVertexBuffer).position(COVER_OFFSET));

        // Six indices per quad are read from the prebuilt index buffer, starting at index 0.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6 * myQuadCount, GLES20.GL_UNSIGNED_SHORT, myIndexBuffer);

        GLES20.glDisableVertexAttribArray(myVertexPositionAttribute);
        GLES20.glDisableVertexAttribArray(myTexCoordAttribute);
        GLES20.glDisableVertexAttribArray(myLightAttribute);
        GLES20.glDisableVertexAttribArray(myCoverAttribute);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0) ;

        if(hasClip) {
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST) ;
        }

        // Blend mode and filtering are not cleared; the next staged item is compared against them.
        myQuadCount = 0;
        myLastTexture = null ;
        myLastClipRect = null ;

    }



    /**
     * Compiles and links the shader pair, whose fragment color is texel × light + cover. A failed
     * link sets the id to 0, not -1, so later flushes do not call this again.
     */
    private void initShader() {

        final String VERTEX_SHADER_CODE =
                        "attribute vec2 aVertexPosition;" +
                        "attribute vec2 aTextureCoord;" +
                        "attribute vec4 aLight;" +
                        "attribute vec4 aCover;" +
                        "attribute float aAlpha;" +

                        "uniform mat4 uMVMatrix;" +

                        "varying vec2 vTextureCoord;" +
                        "varying vec4 vLight;" +
                        "varying vec4 vCover;" +

                        "void main(void) {" +
                         "    gl_Position = uMVMatrix * vec4(aVertexPosition, 1.0, 1.0);" +
                         "    vTextureCoord = aTextureCoord;" +
                         "    vLight = aLight;" +
                         "    vCover = aCover;" +
                        "}";


        final String FRAGMENT_SHADER_CODE =
                        "precision mediump float;" +
                        "uniform sampler2D uSampler;" +
                        "varying vec2 vTextureCoord;" +
                        "varying vec4 vLight;" +
                        "varying vec4 vCover;" +
                        "void main(void) {" +
                          "    gl_FragColor = texture2D(uSampler, vTextureCoord) * vLight + vCover;" +
                        "}"  ;

        int vertexShaderId    = Shaders.compileShader(VERTEX_SHADER_CODE, GLES20.GL_VERTEX_SHADER);
        int fragmentShaderId  = Shaders.compileShader(FRAGMENT_SHADER_CODE, GLES20.GL_FRAGMENT_SHADER);

        myShader = GLES20.glCreateProgram();
        GLES20.glAttachShader(myShader, vertexShaderId);
        GLES20.glAttachShader(myShader, fragmentShaderId);
        GLES20.glLinkProgram(myShader);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(myShader, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0)
        {
            GLES20.glDeleteProgram(myShader);
            myShader = 0;
        }

        GLES20.glUseProgram(myShader);

        // The attribute and uniform locations are cached for renderCache.
        myVertexPositionAttribute   = GLES20.glGetAttribLocation(myShader, "aVertexPosition");
        myTexCoordAttribute         = GLES20.glGetAttribLocation(myShader, "aTextureCoord");
        myLightAttribute            = GLES20.glGetAttribLocation(myShader, "aLight");
        myCoverAttribute            = GLES20.glGetAttribLocation(myShader, "aCover");
        myMatrixUniform             = GLES20.glGetUniformLocation(myShader, "uMVMatrix");
    }


}
