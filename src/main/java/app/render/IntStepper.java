package app.render;

public final class IntStepper extends AbstractRangeSet<Integer> {
   public IntStepper() {
   }

   public IntStepper(IntStepper other) {
      super(other);
   }

   public xd.d_2 createRange(int first, int last) {
      return new xd.d_2(first, last);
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
   public xd.a_2 rangeTo(Comparable first, Comparable last) {
      // Any Number is accepted; intValue drops fractions, so 2.9 becomes 2.
      return createRange(((Number)first).intValue(), ((Number)last).intValue());
   }

   @Override
   public Comparable previous(Comparable value) {
      return predecessor(((Number)value).intValue());
   }

   @Override
   public Comparable next(Comparable value) {
      return successor(((Number)value).intValue());
   }
}
