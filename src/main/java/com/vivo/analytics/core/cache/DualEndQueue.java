/*
 * Holds event segments in two independent double-ended priority structures: one is drained from
 * its smallest end and the other is read at its largest end. Each inner structure mirrors its
 * elements in a natural-order heap and a reverse-order heap, so both ends are reachable, and
 * additions and removals must go through both heaps to keep them equal. Segments are matched
 * against an entity by their head field.
 */
package com.vivo.analytics.core.cache;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

final class DualEndQueue {
	private final DualPriorityQueue<EventSegment> ascending;
    private final DualPriorityQueue<EventSegment> descending;

    public DualEndQueue() {
        this.ascending = new DualPriorityQueue<>();
        this.descending = new DualPriorityQueue<>();
    }

    private boolean containsEntry(DualPriorityQueue<EventSegment> queue, EventEntity entry) {
        if (entry != null && queue != null && queue.size() > 0) {
            Iterator<EventSegment> iterator = queue.iterator();
            while (iterator.hasNext()) {
                if (entry.equals(iterator.next().head)) {
                    return true;
                }
            }
        }
        return false;
    }

    public EventSegment pollDescending() {
        return descending.size() > 0 ? descending.pollNatural() : null;
    }

    public boolean containsKey(EventEntity entity) {
        // True only when the entity is the head of some segment in both structures; the && skips
        // the second scan when the first fails.
        return containsEntry(descending, entity) && containsEntry(ascending, entity);
    }

    public boolean addDescending(EventSegment segment) {
        return descending.addBoth(segment);
    }

    public EventSegment peekAscending() {
        return ascending != null && ascending.size() > 0 ? ascending.peekReverse() : null;
    }

    public boolean addAscending(EventSegment segment) {
        return ascending.addBoth(segment);
    }

    public boolean remove(EventSegment segment) {
        // A null segment returns false without touching anything; otherwise the segment is removed
        // from both heaps of the ascending structure.
        return segment != null && ascending.removeBoth(segment);
    }

	/**
	 * Keeps the same elements in two priority queues, one in natural order and one in reverse order,
	 * so that both the smallest and the largest element can be reached.
	 */
	private static class DualPriorityQueue<T extends Comparable<T>> {
		 private final PriorityQueue<T> naturalQueue;
	        private final PriorityQueue<T> reverseQueue;

	        public DualPriorityQueue() {
	            this.naturalQueue = new PriorityQueue<>();
	            this.reverseQueue = new PriorityQueue<T>(11, new Comparator<T>() {
	                @Override
	                public int compare(T t1, T t2) {
	                    // Swapping the operands reverses natural order: for 3 and 7, compare(3, 7)
	                    // is 7.compareTo(3), which is positive, so 7 comes out first.
	                    return t2 != null ? t2.compareTo(t1) : -1;
	                }
	            });
	        }

	        public T pollNatural() {
	            T t = naturalQueue.poll();
	            if (t != null) {
	                // Removes the same object from the other heap by equals, which is a linear
	                // scan, so both heaps keep the same elements.
	                reverseQueue.remove(t);
	            }
	            return t;
	        }

	        public boolean addBoth(T t) {
	            // PriorityQueue.offer either returns true or throws, so the element normally
	            // reaches both heaps; a null element throws before either heap changes.
	            return naturalQueue.offer(t) && reverseQueue.offer(t);
	        }

	        public T pollReverse() {
	            T t = reverseQueue.poll();
	            if (t != null) {
	                naturalQueue.remove(t);
	            }
	            return t;
	        }

	        public boolean removeBoth(T t) {
	            return naturalQueue.remove(t) && reverseQueue.remove(t);
	        }

	        public T peekNatural() {
	            return naturalQueue.peek();
	        }

	        public T peekReverse() {
	            return reverseQueue.peek();
	        }

	        public int size() {
	            return naturalQueue.size();
	        }

	        public Iterator<T> iterator() {
	            return naturalQueue.iterator();
	        }
	}
}
