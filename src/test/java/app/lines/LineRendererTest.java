/*
 * Checks LineRenderer against hand-built deltas: segment records become prisms of fixed vertex
 * count in one packed vertex layout, zero-length segments are dropped, and deleting an id repacks
 * the rest. A second test loads the shaders from Robolectric's assets and draws once.
 */
package app.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.opengl.Matrix;

import app.render.GlBuffer;
import app.render.Renderer;

import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineRendererTest {

    @Test
    public void segmentRecordsBecomePrismsAndDeletedIdsGo() throws Exception {
        LineRenderer renderer = new LineRenderer(null, new GlBuffer(34962, 4, null));
        // Header row, then id 5 with one segment and id 7 with two, the second of zero length.
        int[] table = new int[27];
        table[9] = 5;
        table[10] = 1;
        table[18] = 7;
        table[19] = 2;
        // Eight floats a segment: start x, y, z and width, then end x, y, z and width; id 7's
        // second record starts and ends at (4, 4, 4).
        float[] segments = {
                0, 0, 0, 1, 1, 0, 0, 1,
                0, 0, 0, 2, 0, 2, 0, 3,
                4, 4, 4, 1, 4, 4, 4, 1};
        renderer.applyDelta(new int[0], table, 1, segments);

        // Id 7 sent two segments but keeps one, since the zero-length one is dropped.
        assertEquals(1, renderer.segmentsById.get(5).size());
        assertEquals(1, renderer.segmentsById.get(7).size());
        // 12 triangles of 3 vertices of 4 floats a segment.
        assertEquals(new Pair<>(0, 144), renderer.vertexLayout.indexMap.get(5));
        assertEquals(new Pair<>(144, 144), renderer.vertexLayout.indexMap.get(7));
        float[] data = renderer.vertexLayout.data.array();
        // Id 7's segment runs along y with end width 3: its first side vertex at the end point.
        assertEquals(3f, data[144 + 20 * 4 + 3], 0);
        assertEquals(2.0f, data[144 + 20 * 4 + 1], 0);
        // The caps carry the width of their own end point: the start cap's last vertex, then the
        // end cap's first.
        assertEquals(2f, data[144 + 8 * 4 + 3], 0);
        assertEquals(3f, data[144 + 9 * 4 + 3], 0);

        // A table of only its header row, with no floats, deletes id 5 and adds nothing.
        renderer.applyDelta(new int[] {5}, new int[9], 1, new float[0]);
        assertFalse(renderer.segmentsById.containsKey(5));
        assertNull(renderer.vertexLayout.indexMap.get(5));
        // Only id 7's 144 floats remain, so the layout was repacked rather than left with a hole.
        assertEquals(144, renderer.vertexLayout.data.size());
    }

    @Test
    public void loadsItsShadersFromTheAssetsAndDraws() throws Exception {
        // Given the application's assets, the renderer builds its shader program at construction.
        LineRenderer renderer = new LineRenderer(RuntimeEnvironment.getApplication().getAssets(), null, 2, null);
        assertNotNull(renderer.shaderProgram);
        float[] mvp = new float[16];
        Matrix.setIdentityM(mvp, 0);
        renderer.setSelectionColor(new float[] {1, 0, 0, 1});
        // Draws with a fresh Renderer and an identity MVP after setting a red selection colour;
        // the test passes if nothing throws.
        renderer.draw(new Renderer(), mvp);
    }
}
