/*
 * Wraps a GlBuffer on the element-array target for 32-bit indices, exposing its count, handle and
 * data updates; close releases it, so try-with-resources works.
 */
package app.render;

import android.opengl.GLES20;

import java.io.Closeable;
import java.nio.IntBuffer;

public final class IndexBuffer implements Closeable {
   public final GlBuffer buffer;

   public IndexBuffer(IntBuffer data) {
      // 4 bytes per index
      this.buffer = new GlBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 4, data);
   }

   public final int getCount() {
      // Integer division, so a 24-byte buffer reports 6 indices.
      return this.buffer.getSizeInBytes() / 4;
   }

   public final int getHandle() {
      return this.buffer.getHandle();
   }

   public final void setData(IntBuffer data) {
      this.buffer.setData(data);
   }

   @Override
   public void close() {
      this.buffer.release();
   }
}
