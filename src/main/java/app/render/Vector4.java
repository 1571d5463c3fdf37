/*
 * Stores four final float components, set directly or by widening a Vector3 with a w, and defines
 * equality and hashing over all four, so tests can compare matrix results with assertEquals.
 */
package app.render;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A homogeneous 4-component vector, compared by value.
 */
public final class Vector4 {
   public final float x;
   public final float y;
   public final float z;
   public final float w;

   public Vector4(float x, float y, float z, float w) {
      this.x = x;
      this.y = y;
      this.z = z;
      this.w = w;
   }

   public Vector4(Vector3 v, float w) {
      // Reads the Vector3 through its getters, so a null v throws NullPointerException.
      this(v.getX(), v.getY(), v.getZ(), w);
   }

   // Default-argument constructor: bits 1, 2, 4 and 8 of mask set x, y, z and w to 0
   public Vector4(float x, float y, float z, float w, int mask, DefaultConstructorMarker marker) {
      // Each mask bit replaces one argument with 0 before the main constructor runs: mask 5 (bits
      // 1 and 4) turns (x, y, z, w) into (0, y, 0, w), and mask 0 keeps all four.
      this((mask & 1) != 0 ? 0.0F : x, (mask & 2) != 0 ? 0.0F : y, (mask & 4) != 0 ? 0.0F : z, (mask & 8) != 0 ? 0.0F : w);
   }

   public final float getX() {
      return this.x;
   }

   public final float getY() {
      return this.y;
   }

   public final float getZ() {
      return this.z;
   }

   public final float getW() {
      return this.w;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Vector4)) {
         return false;
      } else {
         Vector4 that = (Vector4)other;
         // Float.compare, unlike ==, counts NaN equal to NaN and tells 0.0F from -0.0F, so
         // equality here agrees with what Float.hashCode gives below.
         return Float.compare(this.x, that.x) == 0 && Float.compare(this.y, that.y) == 0
               && Float.compare(this.z, that.z) == 0 && Float.compare(this.w, that.w) == 0;
      }
   }

   @Override
   public int hashCode() {
      // Folds the four hashes with the usual factor 31 in x, y, z, w order, so swapping two
      // components normally changes the hash.
      return ((Float.hashCode(this.x) * 31 + Float.hashCode(this.y)) * 31 + Float.hashCode(this.z)) * 31 + Float.hashCode(this.w);
   }
}
