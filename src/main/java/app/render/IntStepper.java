package app.render;

import kotlin.ranges.ClosedRange;
import kotlin.ranges.IntRange;

public final class IntStepper extends AbstractRangeSet<Integer> {
   public IntStepper() {
   }

   public IntStepper(IntStepper other) {
      super(other);
   }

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

   @Override
   public Object clone() {
      // createEmpty here builds a copy of this set through the copy constructor.
      return this.createEmpty();
   }

   @Override
   public AbstractRangeSet<Integer> createEmpty() {
      return new IntStepper(this);
   }

   @Override
   public ClosedRange<Integer> createRange(Integer first, Integer last) {
      return createRange(((Number)first).intValue(), ((Number)last).intValue());
   }

   @Override
   public Integer previousValue(Integer value) {
      return predecessor(((Number)value).intValue());
   }

   @Override
   public Integer nextValue(Integer value) {
      return successor(((Number)value).intValue());
   }
}
