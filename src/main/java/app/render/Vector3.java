/*
 * Holds three float components with getters, indexed access and negation.
 */
package app.render;

/**
 * A point or direction in 3D space. Instances are not changed after construction.
 */
public final class Vector3 {
   public final float x;
   public final float y;
   public final float z;

   public Vector3(float x, float y, float z) {
      this.x = x;
      this.y = y;
      this.z = z;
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

   /**
    * Component by index: 0 is x, 1 is y, 2 is z.
    */
   public final float get(int index) {
      switch (index) {
         case 0:
            return this.x;
         case 1:
            return this.y;
         case 2:
            return this.z;
         default:
            // Any index but 0, 1 or 2, such as 3 or -1, throws.
            throw new IndexOutOfBoundsException("Vector3 index " + index);
      }
   }

   public final Vector3 negate() {
      // Returns a new vector and leaves this one unchanged.
      return new Vector3(-this.x, -this.y, -this.z);
   }
}
