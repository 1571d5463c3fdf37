package app.lines;

import app.render.Vector3;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TriangleFace {

    public final Vector3 vertex3;
    public final Vector3 vertex1;
    public final Vector3 vertex2;
    public int index;
    public boolean flipped;

    /**
     * Arguments map in order: a to vertex1, b to vertex2, v to vertex3. The vertices are final,
     * while flipped and index can change.
     */
    public TriangleFace(Vector3 a, Vector3 b, Vector3 v, boolean flipped, int index) {
        this.vertex1 = a;
        this.vertex2 = b;
        this.vertex3 = v;
        this.flipped = flipped;
        this.index = index;
    }

    // Default-argument constructor: bit 8 of mask sets flipped to false, bit 16 sets index to 0
    public TriangleFace(Vector3 a, Vector3 b, Vector3 v, boolean flipped, int index, int mask, DefaultConstructorMarker marker) {
        this(a, b, v, (mask & 8) == 0 && flipped, (mask & 16) != 0 ? 0 : index);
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
        return (this.vertex3);
    }


    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public final void setIndex(int index) {
        this.index = index;
    }
}
