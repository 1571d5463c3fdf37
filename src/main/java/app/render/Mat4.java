/*
 * Holds a 4x4 float matrix as four column vectors, with column-vector multiplication, row-per-line
 * printing and value equality over the columns. The companion builds a matrix from a row-major
 * array, and times relies on Mat4Kt.transpose so it can read rows as columns.
 */
package app.render;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Mat4 {
   public Vector4 column0;
   public Vector4 column1;
   public Vector4 column2;
   public Vector4 column3;
   public static final Mat4.Companion companion = new Mat4.Companion(null);

   // Each bit of mask selects the identity column for the matching argument
   public Mat4(Vector4 column0, Vector4 column1, Vector4 column2, Vector4 column3, int mask, DefaultConstructorMarker marker) {
      // Bit 1 is column0, 2 is column1, 4 is column2 and 8 is column3; for example mask 5 replaces
      // column0 and column2 with identity columns and keeps the given column1 and column3.
      this((mask & 1) != 0 ? new Vector4(1.0F, 0.0F, 0.0F, 0.0F, 14, null) : column0,
            (mask & 2) != 0 ? new Vector4(0.0F, 1.0F, 0.0F, 0.0F, 13, null) : column1,
            (mask & 4) != 0 ? new Vector4(0.0F, 0.0F, 1.0F, 0.0F, 11, null) : column2,
            (mask & 8) != 0 ? new Vector4(0.0F, 0.0F, 0.0F, 1.0F, 7, null) : column3);
   }

   public Mat4() {
      // Mask 15 sets all four bits, so this builds the identity matrix and the null arguments are
      // never read.
      this(null, null, null, null, 15, null);
   }

   public Mat4(Vector4 x, Vector4 y, Vector4 z, Vector4 w) {
      // A null column is rejected with an exception before any field is assigned.
      Intrinsics.checkNotNullParameter(x, "x");
      Intrinsics.checkNotNullParameter(y, "y");
      Intrinsics.checkNotNullParameter(z, "z");
      Intrinsics.checkNotNullParameter(w, "w");
      // The vectors are stored by reference, so this matrix shares them with the caller.
      this.column0 = x;
      this.column1 = y;
      this.column2 = z;
      this.column3 = w;
   }

   public final Vector4 getColumn0() {
      return this.column0;
   }

   public final Vector4 getColumn1() {
      return this.column1;
   }

   public final Vector4 getColumn2() {
      return this.column2;
   }

   public final Vector4 getColumn3() {
      return this.column3;
   }

   public final Vector4 times(Vector4 v) {
      Intrinsics.checkNotNullParameter(v, "v");
      Mat4 transposed = Mat4Kt.transpose(this);
      // Each result component is the dot product of one row with v, giving M times v as a column
      // vector; with identity columns except column3 = (5,6,7,1), v = (1,2,3,1) yields (6,8,10,1),
      // a translation.
      return new Vector4(transposed.column0.getX() * v.getX() + transposed.column0.getY() * v.getY() + transposed.column0.getZ() * v.getZ() + transposed.column0.getW() * v.getW(), transposed.column1.getX() * v.getX() + transposed.column1.getY() * v.getY() + transposed.column1.getZ() * v.getZ() + transposed.column1.getW() * v.getW(), transposed.column2.getX() * v.getX() + transposed.column2.getY() * v.getY() + transposed.column2.getZ() * v.getZ() + transposed.column2.getW() * v.getW(), transposed.column3.getX() * v.getX() + transposed.column3.getY() * v.getY() + transposed.column3.getZ() * v.getZ() + transposed.column3.getW() * v.getW());
   }

   @Override
   public String toString() {
      // Each printed line is one row, read across the four columns; trimIndent drops the blank
      // first and last lines and the shared leading spaces.
      return StringsKt.trimIndent("\n            |" + this.column0.getX() + " " + this.column1.getX() + " " + this.column2.getX() + " " + this.column3.getX() + "|\n            |" + this.column0.getY() + " " + this.column1.getY() + " " + this.column2.getY() + " " + this.column3.getY() + "|\n            |" + this.column0.getZ() + " " + this.column1.getZ() + " " + this.column2.getZ() + " " + this.column3.getZ() + "|\n            |" + this.column0.getW() + " " + this.column1.getW() + " " + this.column2.getW() + " " + this.column3.getW() + "|\n            ");
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Mat4)) {
         return false;
      } else {
         // Columns are compared in order through Vector4 equality, stopping at the first mismatch.
         Mat4 that = (Mat4)other;
         if (!Intrinsics.areEqual(this.column0, that.column0)) {
            return false;
         } else if (!Intrinsics.areEqual(this.column1, that.column1)) {
            return false;
         } else if (!Intrinsics.areEqual(this.column2, that.column2)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.column3, that.column3);
         }
      }
   }

   @Override
   public int hashCode() {
      // Combines the column hashes in the same order equals compares them, using the usual
      // multiplier of 31.
      return ((this.column0.hashCode() * 31 + this.column1.hashCode()) * 31 + this.column2.hashCode()) * 31 + this.column3.hashCode();
   }

   public static final class Companion {
      // Builds a matrix from at least 16 values given in row-major order
      public final Mat4 fromArray(float... a) {
         Intrinsics.checkNotNullParameter(a, "a");
         // Fewer than 16 values throws IllegalArgumentException; values past index 15 are ignored.
         if (!(a.length >= 16)) {
            throw new IllegalArgumentException("Failed requirement.");
         } else {
            // Row-major input means a[0..3] is the first row, so column0 takes a[0], a[4], a[8],
            // a[12], and translation values in a[3], a[7], a[11] end up in column3.
            return new Mat4(new Vector4(a[0], a[4], a[8], a[12]), new Vector4(a[1], a[5], a[9], a[13]), new Vector4(a[2], a[6], a[10], a[14]), new Vector4(a[3], a[7], a[11], a[15]));
         }
      }

      public Companion() {
      }

      /**
       * Lets the static companion field be created with a null marker argument.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
