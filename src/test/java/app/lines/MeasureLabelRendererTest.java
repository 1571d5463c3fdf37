/*
 * Drives MeasureLabelRenderer with one-id deltas. A labelled segment gets a text label as
 * triangles in packed position and texture-coordinate buffers, a zero-length one gets none, and
 * deletion empties the buffers. A changed view lays existing labels out again, and formatDistance
 * writes each unit.
 */
package app.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import app.render.Renderer;

import java.util.Arrays;

import kotlin.Pair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasureLabelRendererTest {
    private final float[] identity = new float[16];
    private MeasureLabelRenderer renderer;

    @Before
    public void setUp() throws Exception {
        Matrix.setIdentityM(identity, 0);
        // Built with the application's assets, so the shader is loaded in setUp.
        renderer = new MeasureLabelRenderer(RuntimeEnvironment.getApplication().getAssets(), new TextAtlas(), null, null, 12, null);
    }

    /** A delta of one rendering id, 7, with the given labelled segments (9 floats each). */
    private void update(float[] mvp, int[] deleted, float... segments) {
        // A header row of zeros, then rendering id 7 at index 9 with its segment count at index
        // 11; 18 floats give a count of 2.
        int[] table = new int[18];
        table[9] = 7;
        table[11] = segments.length / 9;
        renderer.updateLabels(mvp, 0, deleted, table, 2, segments);
    }

    @Test
    public void labelledSegmentsGetALabelAndDeletedIdsLoseIt() throws Exception {
        assertNotNull(renderer.shader);
        // A 1.5 m segment, then one of zero length, which gets no label.
        update(identity, new int[0], 0, 0, -1, 1.5f, 0, -1, 0, 1, 0, 2, 2, 2, 2, 2, 2, 0, 1, 0);
        TriangleFace face = renderer.labelsByRenderingId.get(7).get(0);
        assertEquals(1, renderer.labelsByRenderingId.get(7).size());
        // The background and the five glyphs of "1.50m", 2 triangles each.
        assertEquals(6 * 2, face.getIndex());
        // Twelve triangles of three vertices: 12 * 3 * 3 = 108 position floats and 12 * 3 * 2 = 72
        // texture-coordinate floats, both from 0.
        assertEquals(new Pair<>(0, 6 * 2 * 9), renderer.positionBuffer.indexMap.get(7));
        assertEquals(new Pair<>(0, 6 * 2 * 6), renderer.texCoordBuffer.indexMap.get(7));
        renderer.draw(new Renderer(), identity);

        // No segments and id 7 deleted, so the count at index 11 is 0.
        update(identity, new int[] {7});
        assertFalse(renderer.labelsByRenderingId.containsKey(7));
        assertEquals(0, renderer.positionBuffer.data.size());
    }

    @Test
    public void labelIsLaidOutAgainWhenTheViewTurnsIt() {
        // Along z, its up vector towards +x, which the identity view shows growing to the right.
        update(identity, new int[0], 0, 0, 0, 0, 0, 0.6f, 1, 0, 0);
        TriangleFace face = renderer.labelsByRenderingId.get(7).get(0);
        assertTrue(face.isFlipped());
        // Copies only the first size() floats of the backing array, so the two snapshots compare
        // just the used data.
        float[] before = Arrays.copyOf(renderer.positionBuffer.data.array(), renderer.positionBuffer.data.size());

        float[] mirrored = identity.clone();
        // Negates the x scale, so the screen shows x the other way round.
        mirrored[0] = -1;
        // An empty delta with the new view: no label changes, yet the existing one must be laid
        // out again.
        renderer.updateLabels(mirrored, 0, new int[0], new int[9], 2, new float[0]);
        assertFalse(face.isFlipped());
        float[] after = Arrays.copyOf(renderer.positionBuffer.data.array(), renderer.positionBuffer.data.size());
        assertEquals(before.length, after.length);
        // Same length but different floats: the label was rewritten in place, not added or
        // removed.
        assertFalse(Arrays.equals(before, after));
    }

    @Test
    public void formatDistanceWritesEachUnit() {
        // Unit 0 is metres to two decimals: 1.234 gives 1.23.
        assertEquals("1.23m", renderer.formatDistance(1.234f, 0));
        // 1.0 m is 3.2808 ft: 3 feet, then 0.2808 * 12 = 3.37 inches, written 3.4.
        assertEquals("3'3.4''", renderer.formatDistance(1.0f, 1));
        // 2.5 / 0.9144 = 2.734 yards, written to two decimals.
        assertEquals("2.73yd", renderer.formatDistance(2.5f, 2));
        // An unknown unit gives "???" rather than an exception.
        assertEquals("???", renderer.formatDistance(1.0f, 3));
    }
}
