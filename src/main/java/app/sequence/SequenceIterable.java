/*
 * Lets a Sequence be used where an Iterable is expected, such as a for-each loop, by handing out
 * the sequence's own iterator.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class SequenceIterable implements Iterable<Object>, KMappedMarker {
    public final Sequence sequence;

    public SequenceIterable(Sequence sequence) {
        this.sequence = sequence;
    }

    public Iterator<Object> iterator() {
        return this.sequence.iterator();
    }
}
