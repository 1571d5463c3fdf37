/*
 * Wraps a GrowableFloatBuffer as an append-only source of floats.
 */
package app.render;

/**
 * Staging floats: copyFrom appends, and array gives them from offset 0 on.
 */
public final class FloatSourceBuffer {
   public final GrowableFloatBuffer floats;

   public FloatSourceBuffer(int growStep, int capacity) {
      this.floats = new GrowableFloatBuffer(growStep, capacity);
   }

   public final void copyFrom(float[] source, int srcOffset, int count) {
      this.floats.copy(source, srcOffset, count);
   }

   /**
    * The backing array may be longer than the appended floats and is replaced when copyFrom grows
    * it, so a held reference can go stale.
    */
   public final float[] array() {
      return this.floats.array();
   }
}
