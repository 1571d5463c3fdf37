/*
 * Builds a GL program from vertex and fragment source and holds the state to apply when drawing
 * with it. The constructor compiles both shaders, binds attribute locations by scanning the vertex
 * source, links, and throws with the info log on failure. Setters record uniforms as callbacks
 * keyed by name, and a blend pair; use then makes the program current, sets blending and runs each
 * callback with the uniform's location looked up at that moment. Companion.loadFromAssets reads
 * shader files and prepends #define lines.
 */
package app.render;

import android.content.res.AssetManager;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A linked GL program. Its vertex attributes take locations 0, 1, ... in the order that the
 * vertex shader declares them. Uniform values and the blend function are kept, and applied each
 * time the program is used.
 */
public final class ShaderProgram {
   public static final Companion Companion = new Companion();
   /**
    * Captures the last word before the semicolon of an attribute declaration: for attribute vec3
    * a_Position; group 1 is a_Position.
    */
   public static final Pattern ATTRIBUTE = Pattern.compile("\\battribute\\s[^;]*?(\\w+)\\s*;");

   public final int programId;
   /**
    * Insertion-ordered, so uniforms are set in the order first given; setting a name again
    * replaces its callback in place.
    */
   public final Map<String, IntConsumer> uniforms = new LinkedHashMap<>();
   public BlendFactor sourceBlend;
   /**
    * Both null means use disables blending.
    */
   public BlendFactor destBlend;
   /**
    * Next free texture unit, advanced by each withTexture call.
    */
   public int textureUnits = 0;

   public ShaderProgram(String vertexSource, String fragmentSource) {
      int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
      int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
      this.programId = GLES20.glCreateProgram();
      GLES20.glAttachShader(this.programId, vertexShader);
      GLES20.glAttachShader(this.programId, fragmentShader);
      Matcher attribute = ATTRIBUTE.matcher(vertexSource);
      // Locations must be bound before glLinkProgram, when they take effect; the n-th declared
      // attribute gets location n, matching the drawable order Renderer uses.
      for (int location = 0; attribute.find(); location++) {
         GLES20.glBindAttribLocation(this.programId, location, attribute.group(1));
      }
      GLES20.glLinkProgram(this.programId);
      // Shaders attached to a program are only flagged for deletion, so the linked program stays
      // usable.
      GLES20.glDeleteShader(vertexShader);
      GLES20.glDeleteShader(fragmentShader);
      int[] status = new int[1];
      GLES20.glGetProgramiv(this.programId, GLES20.GL_LINK_STATUS, status, 0);
      if (status[0] == 0) {
         String log = GLES20.glGetProgramInfoLog(this.programId);
         // On a failed link the program is deleted before throwing, so no half-built program is
         // left.
         GLES20.glDeleteProgram(this.programId);
         throw new IllegalStateException("Shader program failed to link: " + log);
      }
   }

   /**
    * Returns the shader name, or deletes it and throws with the compile log.
    */
   public static int compile(int type, String source) {
      int shader = GLES20.glCreateShader(type);
      GLES20.glShaderSource(shader, source);
      GLES20.glCompileShader(shader);
      int[] status = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
      if (status[0] == 0) {
         String log = GLES20.glGetShaderInfoLog(shader);
         GLES20.glDeleteShader(shader);
         throw new IllegalStateException("Shader failed to compile: " + log);
      }
      return shader;
   }

   public final ShaderProgram setUniform(String name, IntConsumer setter) {
      this.uniforms.put(name, setter);
      return this;
   }

   public final ShaderProgram setBoolean(String name, boolean value) {
      // Booleans reach the shader as int 1 or 0.
      return this.setUniform(name, location -> GLES20.glUniform1i(location, value ? 1 : 0));
   }

   public final ShaderProgram setFloat(String name, float value) {
      return this.setUniform(name, location -> GLES20.glUniform1f(location, value));
   }

   /**
    * An RGBA colour, copied.
    */
   public final ShaderProgram setColor(String name, float[] rgba) {
      // Cloning keeps later changes to the caller's array from reaching the uniform.
      float[] color = rgba.clone();
      return this.setUniform(name, location -> GLES20.glUniform4fv(location, 1, color, 0));
   }

   /**
    * A column-major 4x4 matrix, copied.
    */
   public final ShaderProgram setMatrix(String name, float[] matrix) {
      float[] values = matrix.clone();
      return this.setUniform(name, location -> GLES20.glUniformMatrix4fv(location, 1, false, values, 0));
   }

   /**
    * Binds the texture to a texture unit of its own, read by the sampler uniform name.
    */
   public final ShaderProgram withTexture(String name, Texture texture) {
      // Each call takes a new unit, even for a name already set: the first texture uses unit 0,
      // the second unit 1.
      int unit = this.textureUnits++;
      return this.setUniform(name, location -> {
         GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
         GLES20.glUniform1i(location, unit);
      });
   }

   public final ShaderProgram setBlendFunction(BlendFactor source, BlendFactor dest) {
      this.sourceBlend = source;
      this.destBlend = dest;
      return this;
   }

   public final void use() {
      GLES20.glUseProgram(this.programId);
      // Blending follows the stored pair on every use, so a program without one turns blending off
      // for its draws.
      if (this.sourceBlend != null) {
         GLES20.glEnable(GLES20.GL_BLEND);
         GLES20.glBlendFunc(this.sourceBlend.glesEnum, this.destBlend.glesEnum);
      } else {
         GLES20.glDisable(GLES20.GL_BLEND);
      }
      for (Map.Entry<String, IntConsumer> uniform : this.uniforms.entrySet()) {
         // An unknown name yields location -1, for which GL ignores the uniform call.
         uniform.getValue().accept(GLES20.glGetUniformLocation(this.programId, uniform.getKey()));
      }
   }

   public enum BlendFactor {
      SRC_ALPHA(GLES20.GL_SRC_ALPHA),
      ONE_MINUS_SRC_ALPHA(GLES20.GL_ONE_MINUS_SRC_ALPHA);

      public final int glesEnum;

      BlendFactor(int glesEnum) {
         this.glesEnum = glesEnum;
      }
   }

   public static final class Companion {
      /**
       * Reads both shaders from the assets; each entry of defines, if given, goes before them as
       * a #define line.
       */
      public final ShaderProgram loadFromAssets(AssetManager assets, String vertexFileName, String fragmentFileName, Map<String, String> defines) throws IOException {
         StringBuilder header = new StringBuilder();
         if (defines != null) {
            for (Map.Entry<String, String> define : defines.entrySet()) {
               // defines {USE_X: 1} give the header line #define USE_X 1.
               header.append("#define ").append(define.getKey()).append(' ').append(define.getValue()).append('\n');
            }
         }
         // The same header goes before both sources.
         return new ShaderProgram(header + readAsset(assets, vertexFileName), header + readAsset(assets, fragmentFileName));
      }

      public static String readAsset(AssetManager assets, String fileName) throws IOException {
         try (InputStream stream = assets.open(fileName)) {
            // The whole asset is read and decoded as UTF-8; the stream is closed either way.
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
         }
      }
   }
}
