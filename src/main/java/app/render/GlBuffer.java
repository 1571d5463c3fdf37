/*
 * Owns one GL buffer name, generated in the constructor, and binds it only for the span of each
 * upload, then unbinds the target so no binding is left behind.
 */
package app.render;

import android.opengl.GLES20;

import java.nio.Buffer;

import kotlin.ranges.ClosedRange;

/**
 * A GL buffer object of one target (GL_ARRAY_BUFFER or GL_ELEMENT_ARRAY_BUFFER) whose entries
 * are bytesPerEntry bytes wide. Offsets and sizes of setSubData are in bytes, those of uploadRange
 * in entries.
 */
public final class GlBuffer implements GpuBuffer {
   public final int target;
   public final int bytesPerEntry;
   /**
    * Held in an array because glGenBuffers and glDeleteBuffers fill and read arrays.
    */
   public final int[] bufferId = new int[1];
   public int sizeInBytes;

   public GlBuffer(int target, int bytesPerEntry, Buffer data) {
      this.target = target;
      this.bytesPerEntry = bytesPerEntry;
      GLES20.glGenBuffers(1, this.bufferId, 0);
      // With null data the name exists but has no store until setData.
      if (data != null) {
         this.setData(data);
      }
   }

   /**
    * Replaces the whole store with the entries from data's start to its limit.
    */
   @Override
   public void setData(Buffer data) {
      data.rewind();
      // The limit counts entries, not bytes: 100 floats at 4 bytes each give 400.
      this.sizeInBytes = data.limit() * this.bytesPerEntry;
      GLES20.glBindBuffer(this.target, this.bufferId[0]);
      GLES20.glBufferData(this.target, this.sizeInBytes, data, GLES20.GL_DYNAMIC_DRAW);
      GLES20.glBindBuffer(this.target, 0);
   }

   @Override
   public void setSubData(Buffer data, int offset, int size) {
      GLES20.glBindBuffer(this.target, this.bufferId[0]);
      GLES20.glBufferSubData(this.target, offset, size, data);
      GLES20.glBindBuffer(this.target, 0);
   }

   @Override
   public int getSizeInBytes() {
      return this.sizeInBytes;
   }

   @Override
   public int getHandle() {
      return this.bufferId[0];
   }

   @Override
   public void release() {
      GLES20.glDeleteBuffers(1, this.bufferId, 0);
      // Zeroing the id makes getHandle return 0 afterwards; sizeInBytes keeps its old value.
      this.bufferId[0] = 0;
   }

   /**
    * Uploads each range of entries of data to the same entries of the store, shifted by offset.
    */
   @Override
   public void uploadRange(Buffer data, int offset, IntRangeSet ranges) {
      for (ClosedRange<Integer> range : ranges) {
         int start = range.getStart();
         // glBufferSubData reads from the buffer's current position, so each range is uploaded
         // from its own first entry.
         data.position(start);
         // Entry range 4..7 with 4-byte entries and offset 0 becomes byte offset 16 and 16 bytes.
         this.setSubData(data, (offset + start) * this.bytesPerEntry, (range.getEndInclusive() - start + 1) * this.bytesPerEntry);
      }
      // Rewinding leaves data at position 0 for later full uploads.
      data.rewind();
   }
}
