/*
 * Checks how DeltaRangeBuffer packs per-id spans: new ids are appended, same-size rewrites stay in
 * place, and shrunk, grown or deleted ids are repacked. A fake GpuBuffer records whether each
 * delta reached GL whole or as ranges. The helper apply() builds the (id, count) table and the
 * float stream from one array per item.
 */
package app.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeltaRangeBufferTest {
   /** Records how each delta reached GL: "whole" or the uploaded ranges. */
   private final List<String> uploads = new ArrayList<>();
   private DeltaRangeBuffer buffer;

   @Before
   public void setUp() {
      // A fake that reaches no GL: setData records a whole upload, uploadRange records the dirty
      // ranges, and the rest does nothing or returns 0.
      GpuBuffer glBuffer = new GpuBuffer() {
         public void setData(Buffer data) { uploads.add("whole"); }
         public void setSubData(Buffer data, int offset, int size) { }
         public int getSizeInBytes() { return 0; }
         public int getHandle() { return 0; }
         public void release() { }
         public void uploadRange(Buffer data, int offset, IntRangeSet ranges) { uploads.add(ranges.ranges.toString()); }
      };
      // Rows of (id, element count), one float an element.
      buffer = new DeltaRangeBuffer(1, 2, 1, 1, glBuffer);
   }

   /** Applies a delta of (id, floats...) items, each given as one array. */
   private void apply(int[] deleted, float[]... items) {
      // Two header ints left at zero, then an (id, count) pair per item: {1, 10, 11, 12} and {2,
      // 20, 21} give {0, 0, 1, 3, 2, 2} and floats {10, 11, 12, 20, 21}.
      int[] counts = new int[2 + items.length * 2];
      float[] delta = new float[0];
      for (int i = 0; i < items.length; i++) {
         counts[2 + i * 2] = (int) items[i][0];
         counts[3 + i * 2] = items[i].length - 1;
         int at = delta.length;
         delta = Arrays.copyOf(delta, at + items[i].length - 1);
         System.arraycopy(items[i], 1, delta, at, items[i].length - 1);
      }
      buffer.applyDelta(deleted, counts, delta);
   }

   private float[] contents() {
      // Copies just the first size() floats, the part the buffer counts as used.
      return Arrays.copyOf(buffer.data.array(), buffer.data.size());
   }

   private void assertSpan(int id, int start, int count) {
      assertEquals(new Pair<>(start, count), buffer.indexMap.get(id));
   }

   @Test
   public void newItemsAreAppendedAndRewritesInPlaceUploadOnlyTheirRange() {
      apply(new int[0], new float[] {1, 10, 11, 12}, new float[] {2, 20, 21});
      assertArrayEquals(new float[] {10, 11, 12, 20, 21}, contents(), 0);
      // A first delta on an empty buffer is uploaded whole, and with one float an element the
      // vertex count is 5.
      assertEquals(Arrays.asList("whole"), uploads);
      assertEquals(5, buffer.getVertexCount());

      apply(new int[0], new float[] {2, 22, 23});
      assertArrayEquals(new float[] {10, 11, 12, 22, 23}, contents(), 0);
      // Id 2 keeps its size, so it is rewritten at floats 3 and 4 and only that range is uploaded.
      assertEquals("[3..4]", uploads.get(1));
      // A zero count for an unknown id stores nothing.
      apply(new int[0], new float[] {9});
      assertNull(buffer.indexMap.get(9));
   }

   @Test
   public void shrunkGrownAndDeletedItemsAreRepackedInOrder() {
      apply(new int[0], new float[] {1, 10, 11, 12}, new float[] {2, 20, 21}, new float[] {3, 30});
      // Id 1 shrinks from 3 floats to 2 and the rest shift left to close the gap, so id 2 now
      // starts at 2.
      apply(new int[0], new float[] {1, 13, 14});
      assertArrayEquals(new float[] {13, 14, 20, 21, 30}, contents(), 0);
      assertSpan(2, 2, 2);

      // Grown past its span, item 2 moves behind the others.
      apply(new int[0], new float[] {2, 24, 25, 26});
      // Id 3 slides down to 2, and id 2 lands after it at 3.
      assertArrayEquals(new float[] {13, 14, 30, 24, 25, 26}, contents(), 0);
      assertSpan(2, 3, 3);

      // Deleting the unknown id 7 is ignored; removing id 1 moves id 3 to 0.
      apply(new int[] {1, 7});
      assertArrayEquals(new float[] {30, 24, 25, 26}, contents(), 0);
      assertNull(buffer.indexMap.get(1));
      assertSpan(3, 0, 1);
      // A zero count for a known id removes it, leaving only id 2 in order.
      apply(new int[0], new float[] {3});
      assertArrayEquals(new float[] {24, 25, 26}, contents(), 0);
      assertEquals(Arrays.asList(2), buffer.order);
      // Repacking uploads the whole buffer rather than ranges.
      assertEquals("whole", uploads.get(uploads.size() - 1));
   }

   @Test
   public void newItemFillsTheFirstFreedSpanThatFits() {
      apply(new int[0], new float[] {1, 10, 11}, new float[] {2, 20, 21}, new float[] {3, 30, 31});
      // Deleting id 2 frees floats 2 and 3; new id 4 needs exactly two, so it fills that hole in
      // the same delta instead of being appended.
      apply(new int[] {2}, new float[] {4, 40, 41});
      assertArrayEquals(new float[] {10, 11, 40, 41, 30, 31}, contents(), 0);
      assertSpan(4, 2, 2);
      // order still lists id 4 last even though its floats sit between those of ids 1 and 3.
      assertEquals(Arrays.asList(1, 3, 4), buffer.order);
      assertEquals("[2..3]", uploads.get(uploads.size() - 1));
   }
}
