/*
 * Abstracts a GPU buffer so drawables and renderers work with it through uploads, a size, a handle
 * and release, as GlBuffer implements them.
 */
package app.render;

import java.nio.Buffer;

public interface GpuBuffer {
   void setData(Buffer data);

   void setSubData(Buffer data, int offset, int size);

   /**
    * Size is in bytes, not elements; callers divide by their element width.
    */
   int getSizeInBytes();

   int getHandle();

   void release();

   void uploadRange(Buffer data, int offset, IntRangeSet ranges);
}
