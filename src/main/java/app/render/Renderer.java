/*
 * Binds each drawable's buffer to the attribute location of its array index, draws with or without
 * indices, then disables those locations again.
 */
package app.render;

import android.opengl.GLES20;

/**
 * Draws a DrawCall with a ShaderProgram on the current GL context.
 */
public final class Renderer {

   public final void draw(DrawCall drawCall, ShaderProgram shader) {
      shader.use();
      Drawable[] drawables = drawCall.drawables;
      for (int i = 0; i < drawables.length; i++) {
         GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, drawables[i].getGlBuffer().getHandle());
         GLES20.glEnableVertexAttribArray(i);
         // Stride and offset 0 mean tightly packed floats from the buffer start, renderCount per
         // vertex.
         GLES20.glVertexAttribPointer(i, drawables[i].getRenderCount(), GLES20.GL_FLOAT, false, 0, 0);
      }
      // The attribute pointers keep their buffers, so the array binding can be cleared before
      // drawing.
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
      IndexBuffer indexBuffer = drawCall.indexBuffer;
      if (indexBuffer != null) {
         GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.getHandle());
         // Indices are read as unsigned ints.
         GLES20.glDrawElements(drawCall.primitive.glesEnum, indexBuffer.getCount(), GLES20.GL_UNSIGNED_INT, 0);
         GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
      } else if (drawables.length > 0) {
         // Without indices the vertex count comes from the first drawable only.
         GLES20.glDrawArrays(drawCall.primitive.glesEnum, 0, drawables[0].getVertexCount());
      }
      for (int i = 0; i < drawables.length; i++) {
         // Left enabled, these locations could make a later draw with fewer drawables read stale
         // arrays.
         GLES20.glDisableVertexAttribArray(i);
      }
   }
}
