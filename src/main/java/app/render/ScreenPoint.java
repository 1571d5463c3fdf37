/*
 * Holds a pair of pixel coordinates fixed at construction.
 */
package app.render;

/**
 * A position in pixels on the screen.
 */
public final class ScreenPoint {
   public final float x;
   public final float y;

   public ScreenPoint(float x, float y) {
      this.x = x;
      this.y = y;
   }

   public final float getX() {
      return this.x;
   }

   public final float getY() {
      return this.y;
   }
}
