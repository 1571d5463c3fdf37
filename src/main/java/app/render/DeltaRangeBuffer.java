package app.render;

import android.util.SparseArray;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.ClosedRange;
import kotlin.ranges.IntRange;

/**
 * DeltaRangeBuffer is a buffer manager that supports adding, changing, and removing
 * groups of float elements.  It is designed to be used when building up an array of
 * float elements over multiple updates.  Each set of float elements has a unique ID.
 */
public final class DeltaRangeBuffer extends Drawable {

    public static final Companion Companion = new Companion(null);
    /**
     * indexMap maps each ID to its (start offset, float count) in data. order lists every ID in
     * indexMap exactly once, in the order items are packed when the buffer is rebuilt.
     */
    public GrowableFloatBuffer data;
    public SparseArray<Pair<Integer, Integer>> indexMap;
    public ArrayList<Integer> order;

    public final int stride;
    public final int countOffset;
    public final int itemSize;

    /**
     * DeltaRangeBuffer
     *
     * @param initialRenderCount The initial number of groups in the array.
     * @param stride             The number of elements in a row of the delta array.
     * @param countOffset        The offset of the count element in a row of the delta array.
     * @param itemSize           The number of floats in each element.
     * @param glBuffer           The GL buffer passed to the superclass.
     */
    public DeltaRangeBuffer(int initialRenderCount, int stride, int countOffset, int itemSize, GpuBuffer glBuffer) {
        super(initialRenderCount, glBuffer, null);
        this.stride = stride;
        this.countOffset = countOffset;
        this.itemSize = itemSize;
        this.data = new GrowableFloatBuffer(initialRenderCount * 4, 0);
        this.indexMap = new SparseArray<Pair<Integer, Integer>>();
        this.order = new ArrayList<Integer>(128);
    }


    /**
     * @param deletedRenderingIDsArray Removed element IDs
     * @param deltaElementCountArray   flat array of rows of {@code stride} ints, with the ID first and the
     *                                 element count at {@code countOffset}. Row 0 is the callers' header
     *                                 (row count and total) and is not read.
     * @param delta                    Data delta.  The float data for deltaElementCountArray.
     */
    public final void applyDelta(int[] deletedRenderingIDsArray, int[] deltaElementCountArray, float[] delta) {
        Intrinsics.checkNotNullParameter(deletedRenderingIDsArray, "deletedRenderingIDsArray");
        Intrinsics.checkNotNullParameter(deltaElementCountArray, "deltaElementCountArray");
        Intrinsics.checkNotNullParameter(delta, "delta");

        // removedRanges collects float spans of data that are freed. addedRanges collects the
        // spans written in place, which are uploaded alone when the buffer is neither rebuilt nor
        // resized.
        IntRangeSet removedRanges = new IntRangeSet();
        IntRangeSet addedRanges = new IntRangeSet();
        SparseArray<Pair<Integer, Integer>> newIds = new SparseArray<>();
        int deltaCount = deltaElementCountArray.length / this.stride;
        List<Integer> newIDs = new ArrayList<>(deltaCount);

        // Total floats staged in transformBuffer. Each staged item's offset there is the value
        // this had when the item was staged.
        int newOffset = 0;

        // Staging buffer for items that need a new location.
        FloatSourceBuffer transformBuffer = new FloatSourceBuffer(this.getRenderCount() * 4, delta.length);

        int deleted = 0;
        // IDs not present are ignored. indexOf finds the ID because every ID in indexMap is also
        // in order, and its int result makes remove act by position.
        for (int removedID : deletedRenderingIDsArray) {

            Pair<Integer, Integer> source = indexMap.get(removedID);
            if (source != null) {
                int index = source.getFirst();
                int itemCount = source.getSecond();

                removedRanges.add(new IntRange(index, index + itemCount - 1));
                indexMap.remove(removedID);
                order.remove(order.indexOf(removedID));

                deleted += itemCount;

            }
        }

        // For each item in the delta
        // Overwrite the old item with the new item if it fits,
        // otherwise stage the new item for a new location.
        for (int i = 1, deltaOffset = 0, nextOffset = 0; i < deltaCount; i++, deltaOffset = nextOffset) {
            int id = deltaElementCountArray[i * this.stride + 0];
            // Counts in indexMap and data are in floats: element count times itemSize. Example: 3
            // elements with itemSize 4 take 12 floats.
            int deltaCnt = deltaElementCountArray[i * this.stride + this.countOffset] * this.itemSize;
            // Each row's floats follow the previous row's in delta, so the offsets accumulate the
            // counts.
            nextOffset = deltaOffset + deltaCnt;
            Pair<Integer, Integer> source = indexMap.get(id);
            if (source != null) {
                int indexCount = source.getSecond();
                if (deltaCnt <= indexCount) {

                    // A count of zero for a known ID frees its span, the same as a deletion.
                    if (deltaCnt == 0) {
                        int index = source.getFirst();
                        int itemCount = source.getSecond();
                        removedRanges.add(new IntRange(index, index + itemCount - 1));
                        indexMap.remove(id);
                        order.remove(order.indexOf(id));
                        deleted += itemCount;
                    } else {
                        data.write(delta, deltaOffset, deltaCnt, source.getFirst());

                        addedRanges.add(new IntRange(source.getFirst(), source.getFirst() + deltaCnt - 1));
                        indexMap.put(id, new Pair<Integer, Integer>(source.getFirst(), deltaCnt));
                        // A shrunk item keeps its start and frees its tail. Example: 12 floats at
                        // offset 40 rewritten with 8 fill 40..47 and free 48..51.
                        if (deltaCnt < indexCount) {
                            removedRanges.add(new IntRange(source.getFirst() + deltaCnt, source.getFirst() + indexCount - 1));
                            deleted += indexCount - deltaCnt;
                        }
                    }


                } else {
                    // grab new index
                    removedRanges.add(new IntRange(source.getFirst(),
                            source.getFirst() + source.getSecond() - 1));
                    indexMap.remove(id);
                    order.remove(order.indexOf(id));
                    deleted += indexCount;
                    // An item that grew no longer fits its old span. The span is freed and the
                    // data is staged for placement later.
                    newIds.put(id, new Pair<Integer, Integer>(newOffset, deltaCnt));
                    newIDs.add(id);
                    transformBuffer.copyFrom(delta, deltaOffset, deltaCnt);
                    newOffset += deltaCnt;
                }
            } else {
                // Unknown IDs with a count of zero are skipped, and nothing is stored for them.
                if (deltaCnt > 0) {
                    newIds.put(id, new Pair<Integer, Integer>(newOffset, deltaCnt));
                    newIDs.add(id);
                    transformBuffer.copyFrom(delta, deltaOffset, deltaCnt);
                    newOffset += deltaCnt;
                }
            }
        }

        // Find new spots for new items in the removed ranges.
        ArrayList<Integer> removeNew = new ArrayList<Integer>(0);
        for (Integer id : newIDs) {
            Pair<Integer, Integer> source = newIds.get(id);
            int sourceCount = source.getSecond();
            // First fit: the item goes into the first freed span large enough for it.
            for (ClosedRange<Integer> r : removedRanges) {
                int spareCount = r.getEndInclusive() - r.getStart() + 1;
                if (spareCount >= sourceCount) {
                    data.write(transformBuffer.array(), source.getFirst(), sourceCount, r.getStart());
                    addedRanges.add(new IntRange(r.getStart(), r.getStart() + sourceCount - 1));
                    indexMap.put(id, new Pair<Integer, Integer>(r.getStart(), sourceCount));
                    order.add(id);

                    // Placed floats no longer count as freed or as needing room at the end. From
                    // here newOffset is only a size total, and the remaining staged items keep
                    // their offsets in transformBuffer.
                    deleted -= sourceCount;
                    newOffset -= sourceCount;
                    if (spareCount == sourceCount) {
                        removedRanges.remove(r);
                    } else {
                        removedRanges.remove(new IntRange(r.getStart(), r.getStart() + sourceCount - 1));
                    }
                    removeNew.add(id);

                    // Stops iterating removedRanges right after changing it.
                    break;
                }
            }
        }

        // Placed IDs are dropped after the loop over newIDs, not during it.
        for (int id : removeNew) {
            newIds.remove(id);
            newIDs.remove(newIDs.indexOf(id));
        }

        boolean sizeChanged = false;
        // Some freed space is still unused, so the buffer is rebuilt packed: old items in order
        // first, then staged items that found no gap, each at the next free offset. Items placed
        // into gaps are already in indexMap and order, so they are copied from data.
        if (removedRanges.size() > 0) {
            // Expected size is the old size, plus unplaced staged floats, minus floats still
            // freed. Example: 100 floats with 20 freed and 12 staged but unplaced gives 92.
            GrowableFloatBuffer newData = new GrowableFloatBuffer(this.getRenderCount() * 4,
                    data.size() + newOffset - deleted);
            SparseArray<Pair<Integer, Integer>> newIndexMap = new SparseArray<Pair<Integer, Integer>>();
            ArrayList<Integer> newOrder = new ArrayList<Integer>(order.size() + newIDs.size());
            for (Integer id : order) {
                // Copy old data
                Pair<Integer, Integer> source = indexMap.get(id);
                int sourceStart = source.getFirst();
                int sourceCount = source.getSecond();
                newIndexMap.put(id, new Pair<Integer, Integer>(newData.size(), sourceCount));
                newOrder.add(id);
                newData.copy(data.array(), sourceStart, sourceCount);
            }
            for (Integer id : newIDs) {
                Pair<Integer, Integer> source = newIds.get(id);
                int sourceStart = source.getFirst();
                int sourceCount = source.getSecond();
                newIndexMap.put(id, new Pair<Integer, Integer>(newData.size(), sourceCount));
                newOrder.add(id);
                newData.copy(transformBuffer.array(), sourceStart, sourceCount);
            }

            // Strip out deleted entries.
            this.data = newData;
            this.indexMap = newIndexMap;
            this.order = newOrder;
            sizeChanged = true;
        } else {
            // All operations are append only.
            sizeChanged = this.data.ensureCapacity(this.data.size() + newOffset);
            int originalSize = this.data.size();

            for (Integer id : newIDs) {
                Pair<Integer, Integer> source = newIds.get(id);
                int sourceStart = source.getFirst();
                int sourceCount = source.getSecond();
                indexMap.put(id, new Pair<Integer, Integer>(this.data.size(), sourceCount));
                order.add(id);
                this.data.copy(transformBuffer.array(), sourceStart, sourceCount);
            }
            if (this.data.size() > originalSize) {
                // Appended items form one contiguous span starting at the old end.
                addedRanges.add(new IntRange(originalSize, this.data.size() - 1));
            }
        }

        // A rebuilt or resized buffer is uploaded whole. Otherwise only the written spans are
        // uploaded.
        if (sizeChanged) {
            data.flush();
            this.updateBuffer(data.getHandle(), data.size(), data.getCapacity());
        } else {
            if (addedRanges.size() > 0) {
                data.compact(addedRanges);
                this.updateRanges(data.getHandle(), data.size(), addedRanges);
            }
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
