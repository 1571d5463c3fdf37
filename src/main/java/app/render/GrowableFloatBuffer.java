/*
 * Stores floats for upload: copy appends and grows the array, write overwrites in place, and the
 * direct-buffer mirror from getHandle is refreshed by flush or compact before GL reads it. The
 * mirror is reallocated whenever the array's length has changed.
 */
package app.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import kotlin.ranges.ClosedRange;

/**
 * Floats kept in an array that grows, each growth by at least growStep floats, and mirrored in a
 * native buffer, the handle that GL reads. The mirror is brought up to date by flush (all
 * floats) or compact (only the given ranges).
 */
public final class GrowableFloatBuffer {
   public final int growStep;
   public float[] array;
   /**
    * Floats appended so far; write does not change it.
    */
   public int size;
   public FloatBuffer handle;

   public GrowableFloatBuffer(int growStep, int capacity) {
      this.growStep = growStep;
      this.array = new float[capacity];
   }

   public final int size() {
      return this.size;
   }

   public final float[] array() {
      return this.array;
   }

   public final int getCapacity() {
      return this.array.length;
   }

   /**
    * Grows the array to hold at least capacity floats, and returns whether it had to grow.
    */
   public final boolean ensureCapacity(int capacity) {
      if (capacity <= this.array.length) {
         return false;
      }
      // Grows to the larger of the need and the old length plus the larger of old length and
      // growStep: length 0, step 64, need 10 gives 64; length 100 gives 200 for a need of 150 and
      // 500 for a need of 500.
      this.array = Arrays.copyOf(this.array, Math.max(capacity, this.array.length + Math.max(this.array.length, this.growStep)));
      return true;
   }

   /**
    * Overwrites count floats from dstOffset on with source's floats from srcOffset on.
    */
   public final void write(float[] source, int srcOffset, int count, int dstOffset) {
      // No growth and no size change: the caller must already have room from dstOffset to
      // dstOffset + count.
      System.arraycopy(source, srcOffset, this.array, dstOffset, count);
   }

   /**
    * Appends count floats of source from srcOffset on.
    */
   public final void copy(float[] source, int srcOffset, int count) {
      this.ensureCapacity(this.size + count);
      System.arraycopy(source, srcOffset, this.array, this.size, count);
      this.size += count;
   }

   /**
    * The native mirror, as large as the array.
    */
   public final FloatBuffer getHandle() {
      if (this.handle == null || this.handle.capacity() != this.array.length) {
         // A new mirror is zero-filled and keeps nothing of the old one, so after growth compact
         // alone leaves unlisted floats at zero until a flush.
         this.handle = ByteBuffer.allocateDirect(this.array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      }
      return this.handle;
   }

   public final void flush() {
      FloatBuffer mirror = this.getHandle();
      // Only the first size floats are copied; the rest of the mirror keeps its earlier contents.
      mirror.put(this.array, 0, this.size);
      // Rewinds so GL reads from float 0.
      mirror.rewind();
   }

   public final void compact(IntRangeSet ranges) {
      FloatBuffer mirror = this.getHandle();
      for (ClosedRange<Integer> range : ranges) {
         int start = range.getStart();
         mirror.position(start);
         // Range bounds are float indices, used alike for array and mirror.
         mirror.put(this.array, start, range.getEndInclusive() - start + 1);
      }
      mirror.rewind();
   }
}
