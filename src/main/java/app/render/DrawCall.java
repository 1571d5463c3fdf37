/*
 * Groups the inputs of a single draw for Renderer: drawables[i] feeds attribute location i, and a
 * null indexBuffer means drawing the vertices in order without indices.
 */
package app.render;

import android.opengl.GLES20;

/**
 * What one draw draws: a primitive, optional indices, and the drawables that feed the shader's
 * vertex attributes in order.
 */
public final class DrawCall {
   public final Primitive primitive;
   public final IndexBuffer indexBuffer;
   public final Drawable[] drawables;

   public DrawCall(Primitive primitive, IndexBuffer indexBuffer, Drawable... drawables) {
      this.primitive = primitive;
      this.indexBuffer = indexBuffer;
      this.drawables = drawables;
   }

   public enum Primitive {
      /**
       * TRIANGLES is the only primitive offered.
       */
      TRIANGLES(GLES20.GL_TRIANGLES);

      public final int glesEnum;

      Primitive(int glesEnum) {
         this.glesEnum = glesEnum;
      }
   }
}
