/*
 * Checks Mat4's row-major loading, transpose and matrix-vector product against one translation
 * matrix, using Vector4 equality for the comparisons.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class Mat4Test {
   // Row-major: a translation by (5, 6, 7).
   private static final float[] TRANSLATION = {1, 0, 0, 5, 0, 1, 0, 6, 0, 0, 1, 7, 0, 0, 0, 1};

   @Test
   public void fromArrayReadsRowsIntoColumnsAndNeedsSixteenValues() {
      Mat4 m = Mat4.companion.fromArray(TRANSLATION);
      assertEquals(new Vector4(1, 0, 0, 0), m.getColumn0());
      // The array's columns become the matrix columns, so the translation (5, 6, 7) ends up in
      // column 3.
      assertEquals(new Vector4(5, 6, 7, 1), m.getColumn3());
      // Anything but 16 values is rejected with IllegalArgumentException.
      assertThrows(IllegalArgumentException.class, () -> Mat4.companion.fromArray(new float[15]));
   }

   @Test
   public void transposeTurnsRowsIntoColumns() {
      Mat4 t = Mat4Kt.transpose(Mat4.companion.fromArray(TRANSLATION));
      assertEquals(new Vector4(1, 0, 0, 5), t.getColumn0());
      assertEquals(new Vector4(0, 0, 0, 1), t.getColumn3());
      // A default-constructed Mat4 equals its own transpose.
      assertEquals(new Mat4(), Mat4Kt.transpose(new Mat4()));
   }

   @Test
   public void timesAppliesTheMatrixToAVector() {
      Vector4 moved = Mat4.companion.fromArray(TRANSLATION).times(new Vector4(1, 2, 3, 1));
      // Each component gains the translation times w = 1: (1 + 5, 2 + 6, 3 + 7, 1).
      assertEquals(new Vector4(6, 8, 10, 1), moved);
      // w = 0 is a direction, which translation leaves alone.
      assertEquals(new Vector4(1, 2, 3, 0), Mat4.companion.fromArray(TRANSLATION).times(new Vector4(1, 2, 3, 0)));
   }
}
