/*
 * Creates and configures GL textures: the constructor generates a name, binds it, and sets one
 * wrap mode for both axes and one filter for minifying and magnifying. The texture is left bound,
 * which fromBitmap relies on to upload into it.
 */
package app.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A 2D GL texture.
 */
public final class Texture {
   public static final Companion Companion = new Companion();

   public final int[] textureId = new int[1];

   public Texture(WrapMode wrapMode, Filter filter) {
      GLES20.glGenTextures(1, this.textureId, 0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId[0]);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapMode.glesEnum);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapMode.glesEnum);
      // With LINEAR as the minifying filter the texture needs no mipmaps to be complete.
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter.glesEnum);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter.glesEnum);
   }

   public final int getTextureId() {
      return this.textureId[0];
   }

   public enum WrapMode {
      CLAMP_TO_EDGE(GLES20.GL_CLAMP_TO_EDGE);

      public final int glesEnum;

      WrapMode(int glesEnum) {
         this.glesEnum = glesEnum;
      }
   }

   public enum Filter {
      LINEAR(GLES20.GL_LINEAR);

      public final int glesEnum;

      Filter(int glesEnum) {
         this.glesEnum = glesEnum;
      }
   }

   public static final class Companion {
      /**
       * A texture holding the bitmap's pixels, left bound to GL_TEXTURE_2D.
       */
      public final Texture fromBitmap(Bitmap bitmap, WrapMode wrapMode, Filter filter) {
         Texture texture = new Texture(wrapMode, filter);
         // Uploads into whatever is bound to GL_TEXTURE_2D, which the constructor just made the
         // new texture, at level 0 with border 0.
         GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
         return texture;
      }
   }
}
