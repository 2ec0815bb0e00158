/*
 * Lazily skips the first count elements of another sequence; nothing is consumed until an iterator
 * is first asked for hasNext or next. Chained drops are merged into one skip over the source.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class DropSequence<T> implements Sequence<T>, DroppableSequence<T> {
    public final int count;
    public final Sequence<T> sequence;

    public Iterator<T> iterator() {

        final class DropIterator implements Iterator<T>, KMappedMarker {
            public final Iterator<T> iterator;
            public int left;

            {
                this.iterator = sequence.iterator();
                this.left = count;
            }

            /**
             * Skips at most left elements: for a, b, c with count 2, the first call discards a and
             * b and sets left to 0, so later calls do nothing. A source shorter than count is
             * simply exhausted.
             */
            public final void drop() {
                while (this.left > 0 && this.iterator.hasNext()) {
                    this.iterator.next();
                    this.left--;
                }
            }

            public boolean hasNext() {
                drop();
                return this.iterator.hasNext();
            }

            public T next() {
                drop();
                return this.iterator.next();
            }

            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new DropIterator();
    }

    public DropSequence(Sequence<? extends T> sequence, int count) {
        this.sequence = (Sequence<T>) sequence;
        this.count = count;
        if (this.count >= 0) {
            return;
        }
        throw new IllegalArgumentException("count must be non-negative, but was " + this.count + '.');
    }

    @Override
    public Sequence<T> drop(int n) {
        // Merges counts, e.g. count 5 then drop(3) gives one DropSequence of 8 over the source; if
        // the int sum overflows to negative, it nests a skip of n on top instead.
        int total = this.count + n;
        if (total < 0) {
            return new DropSequence<>(this, n);
        }
        return new DropSequence<>(this.sequence, total);
    }
}
