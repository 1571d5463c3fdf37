package app.lines;

import app.render.Vector3;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Segment with a width at each end. The vectors are stored as given, not copied, and only
 * renderingId can change after construction.
 */
public final class EdgeSegment {
    public final Vector3 a;
    public final float width_a;
    public final Vector3 b;
    public final float width_b;
    public int renderingId;

    public EdgeSegment(Vector3 v0, float width_a, Vector3 v1, float width_b, int renderingId) {
        this.a = v0;
        this.width_a = width_a;
        this.b = v1;
        this.width_b = width_b;
        this.renderingId = renderingId;
    }

    // Default-argument constructor: bit 16 of mask sets renderingId to 0
    public EdgeSegment(Vector3 v0, float width_a, Vector3 v1, float width_b, int renderingId, int mask, DefaultConstructorMarker marker) {
        this(v0, width_a, v1, width_b, (mask & 16) != 0 ? 0 : renderingId);
    }

    public final Vector3 getStart() {
        return this.a;
    }

    public final float getStartWidth() {
        return this.width_a;
    }

    public final Vector3 getEnd() {
        return this.b;
    }

    public final float getEndWidth() {
        return this.width_b;
    }

    /**
     * getCount and setCount read and write renderingId; no separate count field exists.
     */
    public final int getCount() {
        return this.renderingId;
    }

    public final void setCount(int renderingId) {
        this.renderingId = renderingId;
    }
}
