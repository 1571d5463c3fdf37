/*
 * Holds one triangle as three fixed vertices plus a flipped flag and an index that can change. The
 * second constructor resolves default values from a bit mask and then delegates to the first.
 */
package app.lines;

import app.render.Vector3;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TriangleFace {

    public final Vector3 vertex3;
    public final Vector3 vertex1;
    public final Vector3 vertex2;
    /**
     * Mutable, unlike the vertices; no range is checked here or in setIndex.
     */
    public int index;
    public boolean flipped;

    /**
     * The vertices are final, while flipped and index can change.
     */
    public TriangleFace(Vector3 vertex1, Vector3 vertex2, Vector3 vertex3, boolean flipped, int index) {
        this.vertex1 = vertex1;
        this.vertex2 = vertex2;
        this.vertex3 = vertex3;
        this.flipped = flipped;
        this.index = index;
    }

    // Default-argument constructor: bit 8 of mask sets flipped to false, bit 16 sets index to 0
    public TriangleFace(Vector3 vertex1, Vector3 vertex2, Vector3 vertex3, boolean flipped, int index, int mask, DefaultConstructorMarker marker) {
        // With mask 24 both bits are set, giving flipped false and index 0. With mask 8 only
        // flipped is reset and the given index is kept.
        this(vertex1, vertex2, vertex3, (mask & 8) == 0 && flipped, (mask & 16) != 0 ? 0 : index);
    }

    public final Vector3 getVertex1() {
        return this.vertex1;
    }

    public final Vector3 getVertex2() {
        return this.vertex2;
    }

    public final boolean isFlipped() {
        return this.flipped;
    }

    public final int getIndex() {
        return this.index;
    }

    public final Vector3 getVertex3() {
        return this.vertex3;
    }


    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public final void setIndex(int index) {
        this.index = index;
    }
}
