/*
 * Keeps a set of closed ranges over a discrete ordered type as a sorted list of disjoint ranges,
 * exposed through the Set interface. Subclasses supply the step to the next and previous value, a
 * range factory and a copy factory. add uses the steps to merge overlapping or adjacent ranges,
 * and removeRange uses them to cut gaps. intersectRange clips ranges to a window, and retainAll
 * intersects a fresh copy with each given range and re-adds the pieces. Membership means
 * enclosure, and size counts stored ranges rather than values.
 */
package app.render;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.ranges.ClosedRange;

public abstract class AbstractRangeSet<T extends Comparable<? super T>> implements Set<ClosedRange<T>>, Cloneable, KMappedMarker {

    /**
     * Ordered by start; add keeps entries free of overlap and adjacency, while removeRange and
     * intersectRange only split or shrink entries in place, so the order holds.
     */
    public final LinkedList<ClosedRange<T>> ranges;

    /**
     * Creates a new, empty range set.
     */
    public AbstractRangeSet() {
        this.ranges = new LinkedList<>();
    }

    /**
     * Creates a copy of the given range set.
     *
     * @param rangeSet The range set to copy ranges from.
     */
    public AbstractRangeSet(AbstractRangeSet<T> rangeSet) {
        Intrinsics.checkNotNullParameter(rangeSet, "rangeSet");
        this.ranges = new LinkedList<>();
        // Takes the other set's ranges in their existing order, sharing the same range objects
        // rather than rebuilding them, so no merging is needed.
        this.ranges.addAll(rangeSet);
    }

    /**
     * Removes the given range from the range set, leaving a gap.
     *
     * @param element The range to remove.
     * @return True if the range set is changed.
     */
    public boolean removeRange(ClosedRange<T> element) {
        Intrinsics.checkNotNullParameter(element, "element");
        boolean bSetChanged = false;
        ListIterator<ClosedRange<T>> listIterator = this.ranges.listIterator();

        while (listIterator.hasNext()) {
            ClosedRange<T> sRange = listIterator.next();

            // Ranges are sorted, so once one starts after the removed range ends, no later range
            // can overlap and the scan stops.
            if (element.getEndInclusive().compareTo(sRange.getStart()) < 0) {
                break;
            }

            // With the break above, reaching here with this test true means the two ranges
            // overlap.
            if (element.getStart().compareTo(sRange.getEndInclusive()) <= 0) {
                // A piece of sRange survives before the gap only when it starts earlier than the
                // removed range, and one survives after the gap only when it ends later.
                boolean bKeepStart = element.getStart().compareTo(sRange.getStart()) > 0;

                boolean bKeepEnd = element.getEndInclusive().compareTo(sRange.getEndInclusive()) < 0;

                // ListIterator.add inserts before the cursor, so the surviving pieces land in
                // place, in order, and are not visited again; removing 4..6 from 1..10 with
                // integer steps leaves 1..3 and 7..10.
                listIterator.remove();

                if (bKeepStart) {
                    listIterator.add(createRange(sRange.getStart(), previousValue(element.getStart())));
                }

                if (bKeepEnd) {
                    listIterator.add(createRange(nextValue(element.getEndInclusive()), sRange.getEndInclusive()));
                }

                bSetChanged = true;
            }
        }
        return bSetChanged;
    }

    /**
     * Intersects all sub ranges with the given range, keeping only the intersections.
     *
     * @param element The range to intersect with.
     * @return True if the range set is changed.
     */
    public final boolean intersectRange(ClosedRange<T> element) {
        Intrinsics.checkNotNullParameter(element, "element");
        boolean bSetChanged = false;
        ListIterator<ClosedRange<T>> listIterator = this.ranges.listIterator();

        while (listIterator.hasNext()) {
            ClosedRange<T> sRange = listIterator.next();

            // A range lying wholly inside the given range fails both tests and is kept unchanged.
            boolean bKeepStart = element.getStart().compareTo(sRange.getStart()) > 0;

            boolean bKeepEnd = element.getEndInclusive().compareTo(sRange.getEndInclusive()) < 0;

            if (bKeepStart || bKeepEnd) {
                listIterator.remove();
                if (element.getEndInclusive().compareTo(sRange.getStart()) >= 0) {
                    // When this fails, the range lies wholly before the given range and is dropped
                    // without replacement.
                    if (element.getStart().compareTo(sRange.getEndInclusive()) <= 0) {
                        // Clips to the overlap; intersecting 5..9 with 2..7 gives 5..7.
                        T sStart = bKeepStart ? element.getStart() : sRange.getStart();
                        T sEnd = bKeepEnd ? element.getEndInclusive() : sRange.getEndInclusive();
                        listIterator.add(createRange(sStart, sEnd));
                    }
                    bSetChanged = true;
                } else {
                    // All remaining ranges lie after the given range.
                    while (listIterator.hasNext()) {
                        listIterator.next();
                        listIterator.remove();
                    }
                    return true;
                }
            }
        }
        return bSetChanged;
    }

    @Override
    public boolean addAll(Collection<? extends ClosedRange<T>> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        // Every element is added even after one succeeds; the list of results only decides whether
        // any add changed the set.
        Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(elements, 10));

        for (ClosedRange<T> f : elements) {
            collection.add(add(f));
        }

        return collection.contains(Boolean.TRUE);
    }

    public abstract T nextValue(T value);

    public abstract T previousValue(T value);

    public abstract ClosedRange<T> createRange(T min, T max);

    @Override
    public boolean containsAll(Collection<? extends Object> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");

        if (elements.isEmpty()) {
            return true;
        } else {
            for (Object other : elements) {
                if (!this.contains((ClosedRange) other)) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public boolean add(ClosedRange<T> element) {
        // Ranges are kept sorted; overlapping or adjacent ranges are merged.
        Intrinsics.checkNotNullParameter(element, "element");
        Iterator<ClosedRange<T>> listIterator = this.ranges.iterator();
        // Tracks the position of the current range so an insert lands before it; it is decremented
        // after each removal so it stays aligned with the shrinking list.
        int index = -1;
        while (listIterator.hasNext()) {
            ClosedRange<T> range = listIterator.next();
            index++;
            // Comparing with the step before the start means an element ending right before a
            // range is merged rather than inserted; for integers 1..3 and 4..6 become 1..6.
            if (element.getEndInclusive().compareTo(previousValue(range.getStart())) < 0) {
                this.ranges.add(index, element);
                return true;
            }

            if (element.getStart().compareTo(range.getStart()) < 0) {
                if (element.getEndInclusive().compareTo(range.getEndInclusive()) < 0) {
                    element = createRange(element.getStart(), range.getEndInclusive());
                }
                // The element now covers this range and absorbs it; the loop continues so later
                // overlapping ranges are absorbed too.
                listIterator.remove();
            } else {
                if (element.getEndInclusive().compareTo(range.getEndInclusive()) <= 0) {
                    // The element already lies within a stored range, so nothing changes.
                    return false;
                }
                if (element.getStart().compareTo(nextValue(range.getEndInclusive())) > 0) {
                    // The element lies after this range with a gap; nothing was removed, so the
                    // index decrement is skipped.
                    continue;
                } else {
                    element = createRange(range.getStart(), element.getEndInclusive());
                    listIterator.remove();
                }
            }
            index--;
        }

        // Reached when the element lies after every remaining range or has absorbed all of them.
        this.ranges.add(element);
        return true;
    }

    @Override
    public boolean removeAll(Collection<? extends Object> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        // Each remove runs regardless of earlier results; an empty argument returns false.
        Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(elements, 10));

        for (Object other : elements) {
            collection.add(remove((ClosedRange) other));
        }

        if (collection.isEmpty()) {
            return false;
        } else {
            for (Object result : collection) {
                if ((Boolean) result) {
                    return true;
                }
            }

            return false;
        }

    }

    @Override
    public boolean retainAll(Collection<? extends Object> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");

        // intersect and create list of results
        Collection sets = new ArrayList(CollectionsKt.collectionSizeOrDefault(elements, 10));

        for (Object element : elements) {
            // Each given range intersects its own fresh copy, so the result is the union of this
            // set's overlaps with every given range; an empty argument clears the set.
            AbstractRangeSet<T> intersection = createCopy();
            intersection.intersectRange((ClosedRange) element);
            sets.add(intersection.ranges);
        }

        LinkedList originalRanges = new LinkedList(this.ranges);
        clear();
        Iterator iterator = sets.iterator();
        while (iterator.hasNext()) {
            // Re-adding through addAll merges pieces from different given ranges that overlap or
            // touch.
            addAll((LinkedList) iterator.next());
        }
        // Compares against the snapshot taken before clearing, since the rebuilt list decides
        // whether anything changed.
        return !Intrinsics.areEqual(originalRanges, this.ranges);
    }

    /**
     * Creates a new range set of the same type holding a copy of this set's ranges, which
     * retainAll intersects with each given range.
     */
    public abstract AbstractRangeSet<T> createCopy();

    /**
     * Counts stored ranges, not values: 1..3 and 5..5 give 2.
     */
    public int rangeCount() {
        return this.ranges.size();
    }

    @Override
    public void clear() {
        this.ranges.clear();
    }

    @Override
    public final boolean contains(Object element) {
        // Membership means enclosure, so 2..3 is contained in a set holding 1..5 even though no
        // stored range equals it.
        return !(element instanceof ClosedRange) ? false : this.encloses((ClosedRange) element);
    }

    /**
     * Checks if the interval is included fully into one of the ranges.
     *
     * @param element The interval to check.
     * @return True if the interval is included fully into one of the ranges, false otherwise.
     */
    public boolean encloses(ClosedRange<T> element) {
        Intrinsics.checkNotNullParameter(element, "element");
        Iterator<ClosedRange<T>> elements = this.ranges.iterator();
        while (elements.hasNext()) {
            ClosedRange<T> selfRange = elements.next();
            // The element must fit inside a single stored range; one spanning a gap between two
            // ranges returns false.
            if (element.getStart().compareTo(selfRange.getStart()) >= 0
                    && element.getEndInclusive().compareTo(selfRange.getEndInclusive()) <= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            // Compares the range lists in order, so sets of different subclasses holding equal
            // ranges compare equal.
            return !(other instanceof AbstractRangeSet) ? false : Intrinsics.areEqual(this.ranges, ((AbstractRangeSet) other).ranges);
        }
    }

    @Override
    public int hashCode() {
        return this.ranges.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return this.ranges.isEmpty();
    }

    @Override
    public Iterator<ClosedRange<T>> iterator() {
        // Returns the backing list's iterator, so removing through it changes the set directly.
        return this.ranges.iterator();
    }

    @Override
    public final boolean remove(Object element) {
        // Cuts the given range out as a gap rather than requiring an exact stored match.
        return !(element instanceof ClosedRange) ? false : this.removeRange((ClosedRange) element);
    }

    @Override
    public final int size() {
        return this.rangeCount();
    }

    @Override
    public Object[] toArray() {
        return CollectionToArray.toArray((Collection<?>) this);
    }

    @Override
    public <T> T[] toArray(T[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return (T[]) CollectionToArray.toArray(this, array);
    }
}
