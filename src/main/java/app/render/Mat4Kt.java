/*
 * Provides a top-level transpose for Mat4, which Mat4.times uses to read the matrix rows as
 * columns.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;

public final class Mat4Kt {
   public static final Mat4 transpose(Mat4 m) {
      Intrinsics.checkNotNullParameter(m, "m");
      // New column i gathers component i of every old column, so new column0 is the old first row;
      // the input matrix is left unchanged.
      return new Mat4(new Vector4(m.getColumn0().getX(), m.getColumn1().getX(), m.getColumn2().getX(), m.getColumn3().getX()), new Vector4(m.getColumn0().getY(), m.getColumn1().getY(), m.getColumn2().getY(), m.getColumn3().getY()), new Vector4(m.getColumn0().getZ(), m.getColumn1().getZ(), m.getColumn2().getZ(), m.getColumn3().getZ()), new Vector4(m.getColumn0().getW(), m.getColumn1().getW(), m.getColumn2().getW(), m.getColumn3().getW()));
   }
}
