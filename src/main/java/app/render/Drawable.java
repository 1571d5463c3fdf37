/*
 * Tracks how many floats of a GpuBuffer are valid so Renderer can count vertices; updateBuffer
 * replaces the whole store, updateRanges patches parts of it.
 */
package app.render;

import java.nio.FloatBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Float vertex data in a GL buffer, renderCount floats a vertex, which feeds one vertex attribute
 * of a draw call.
 */
public abstract class Drawable {
   public final int renderCount;
   public final GpuBuffer glBuffer;
   /**
    * Floats in use, from the start of the buffer.
    */
   public int size;

   public Drawable(int renderCount, GpuBuffer glBuffer, DefaultConstructorMarker marker) {
      this.renderCount = renderCount;
      this.glBuffer = glBuffer;
   }

   public final int getRenderCount() {
      return this.renderCount;
   }

   public final GpuBuffer getGlBuffer() {
      return this.glBuffer;
   }

   /**
    * Whole vertices only: size 24 with renderCount 3 gives 8, and a partial vertex is dropped by
    * integer division.
    */
   public final int getVertexCount() {
      return this.size / this.renderCount;
   }

   /**
    * Uploads the whole handle, capacity floats, of which the first size are in use.
    */
   public final void updateBuffer(FloatBuffer handle, int size, int capacity) {
      // setData uploads up to the limit, so capping it at capacity sends all capacity floats, not
      // just those in use: for capacity 64 and size 40, 64 floats go up.
      handle.limit(capacity);
      this.glBuffer.setData(handle);
      this.size = size;
   }

   /**
    * Uploads only the given float ranges of handle into the buffer, whose store already holds it.
    */
   public final void updateRanges(FloatBuffer handle, int size, IntRangeSet ranges) {
      // Offset 0 makes the range bounds float indices in both handle and store.
      this.glBuffer.uploadRange(handle, 0, ranges);
      this.size = size;
   }
}
