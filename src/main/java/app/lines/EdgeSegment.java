package app.lines;

import app.render.Vector3;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Segment with a width at each end. The vectors are stored as given, not copied, and only
 * count can change after construction.
 */
public final class EdgeSegment {
    public final Vector3 start;
    public final float startWidth;
    public final Vector3 end;
    public final float endWidth;
    public int count;

    public EdgeSegment(Vector3 start, float startWidth, Vector3 end, float endWidth, int count) {
        this.start = start;
        this.startWidth = startWidth;
        this.end = end;
        this.endWidth = endWidth;
        this.count = count;
    }

    // Default-argument constructor: bit 16 of mask sets count to 0
    public EdgeSegment(Vector3 start, float startWidth, Vector3 end, float endWidth, int count, int mask, DefaultConstructorMarker marker) {
        this(start, startWidth, end, endWidth, (mask & 16) != 0 ? 0 : count);
    }

    public final Vector3 getStart() {
        return this.start;
    }

    public final float getStartWidth() {
        return this.startWidth;
    }

    public final Vector3 getEnd() {
        return this.end;
    }

    public final float getEndWidth() {
        return this.endWidth;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
