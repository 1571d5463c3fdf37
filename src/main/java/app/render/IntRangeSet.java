/*
 * Specializes AbstractRangeSet to Integer, supplying how to build a closed range, step to
 * neighbouring values and copy the set.
 */
package app.render;

import kotlin.ranges.ClosedRange;
import kotlin.ranges.IntRange;

public final class IntRangeSet extends AbstractRangeSet<Integer> {
   public IntRangeSet() {
   }

   public IntRangeSet(IntRangeSet other) {
      super(other);
   }

   /**
    * Both ends are inclusive: createRange(2, 5) covers 2, 3, 4 and 5.
    */
   public IntRange createRange(int first, int last) {
      return new IntRange(first, last);
   }

   /**
    * Neighbouring integers differ by one; x - 1 wraps around at Integer.MIN_VALUE.
    */
   public Integer predecessor(int x) {
      return x - 1;
   }

   public Integer successor(int x) {
      return x + 1;
   }

   /**
    * Returns a copy made by the copy constructor and declares no CloneNotSupportedException.
    */
   @Override
   public Object clone() {
      return this.createCopy();
   }

   @Override
   public AbstractRangeSet<Integer> createCopy() {
      return new IntRangeSet(this);
   }

   @Override
   public ClosedRange<Integer> createRange(Integer first, Integer last) {
      return createRange(first.intValue(), last.intValue());
   }

   @Override
   public Integer previousValue(Integer value) {
      return predecessor(value.intValue());
   }

   @Override
   public Integer nextValue(Integer value) {
      return successor(value.intValue());
   }
}
