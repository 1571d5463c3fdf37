/*
 * Checks IntRangeSet, which keeps inclusive integer ranges sorted and disjoint: adding merges
 * overlapping or touching ranges, removing cuts gaps, contains needs a single covering range, and
 * intersecting clips to the overlap. Each mutator returns whether the set changed.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import kotlin.ranges.ClosedRange;
import kotlin.ranges.IntRange;
import org.junit.Test;

public class IntRangeSetTest {
   /**
    * Reads the bounds as pairs of inclusive ends and adds them in the given order.
    */
   private static IntRangeSet set(int... bounds) {
      IntRangeSet set = new IntRangeSet();
      for (int i = 0; i < bounds.length; i += 2) {
         set.add(new IntRange(bounds[i], bounds[i + 1]));
      }
      return set;
   }

   private static List<ClosedRange<Integer>> ranges(int... bounds) {
      return set(bounds).ranges;
   }

   @Test
   public void addKeepsRangesSortedAndMergesOverlappingOrAdjacentOnes() {
      IntRangeSet set = set(5, 9, 1, 3);
      assertEquals(ranges(1, 3, 5, 9), set.ranges);
      // 4..4 touches both 1..3 and 5..9, so all three merge into 1..9 and the call reports a
      // change.
      assertTrue(set.add(new IntRange(4, 4)));
      assertEquals(Arrays.asList(new IntRange(1, 9)), set.ranges);
      // 2..8 is already covered, so nothing changes and add returns false.
      assertFalse(set.add(new IntRange(2, 8)));
      assertTrue(set.add(new IntRange(0, 12)));
      assertEquals(Arrays.asList(new IntRange(0, 12)), set.ranges);
      // addAll is true if any range changed the set: both of these lie inside 0..12, while 20..21
      // below is new.
      assertFalse(set.addAll(Arrays.asList(new IntRange(1, 2), new IntRange(3, 4))));
      assertTrue(set.addAll(Arrays.asList(new IntRange(1, 2), new IntRange(20, 21))));
   }

   @Test
   public void removeLeavesAGapAndReportsChange() {
      IntRangeSet set = set(1, 10, 12, 15);
      // Removing 4..6 from 1..10 splits it into 1..3 and 7..10.
      assertTrue(set.remove(new IntRange(4, 6)));
      assertEquals(ranges(1, 3, 7, 10, 12, 15), set.ranges);
      // 9..13 spans the gap at 11, trimming 7..10 to 7..8 and 12..15 to 14..15.
      assertTrue(set.remove(new IntRange(9, 13)));
      assertEquals(ranges(1, 3, 7, 8, 14, 15), set.ranges);
      assertFalse(set.remove(new IntRange(20, 30)));
      // True because 1..3 was removed, though 20..30 matched nothing.
      assertTrue(set.removeAll(Arrays.asList(new IntRange(20, 30), new IntRange(1, 3))));
      assertEquals(ranges(7, 8, 14, 15), set.ranges);
   }

   @Test
   public void containsNeedsOneRangeToCoverTheWhole() {
      IntRangeSet set = set(1, 3, 5, 9);
      assertTrue(set.contains(new IntRange(6, 9)));
      // Both ends of 2..6 lie in the set, but 4 does not, so it is not contained.
      assertFalse(set.contains(new IntRange(2, 6)));
      // 1..1 is covered, but 3..5 crosses the gap at 4, so containsAll is false.
      assertFalse(set.containsAll(Arrays.asList(new IntRange(1, 1), new IntRange(3, 5))));
   }

   @Test
   public void intersectAndRetainAllKeepOnlyTheOverlap() {
      IntRangeSet set = set(1, 3, 5, 9, 11, 12, 20, 25);
      // Clipping to 2..11 turns 1..3 into 2..3, keeps 5..9, cuts 11..12 to 11..11 and drops
      // 20..25.
      assertTrue(set.intersectRange(new IntRange(2, 11)));
      assertEquals(ranges(2, 3, 5, 9, 11, 11), set.ranges);
      assertFalse(set.intersectRange(new IntRange(0, 30)));

      IntRangeSet retained = set(1, 10, 20, 30);
      // Keeps every overlap with any given range: 1..10 and 5..22 leave 5..10, while 20..30 leaves
      // 20..22 and 28..30.
      assertTrue(retained.retainAll(Arrays.asList(new IntRange(5, 22), new IntRange(28, 40))));
      assertEquals(ranges(5, 10, 20, 22, 28, 30), retained.ranges);
      // 0..40 covers everything, so nothing changes and it returns false.
      assertFalse(retained.retainAll(Arrays.asList(new IntRange(0, 40))));
   }
}
