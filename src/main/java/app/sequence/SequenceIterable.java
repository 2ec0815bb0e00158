package app.sequence;

import java.util.Iterator;

import markers.MappedMarker;

/**
 * Lets a Sequence be used wherever an Iterable is needed, such as for-each.
 */
public final class SequenceIterable implements Iterable<Object>, MappedMarker {
    public final Sequence receiver$0;

    public SequenceIterable(Sequence $receiver) {
        this.receiver$0 = $receiver;
    }

    public Iterator<Object> iterator() {
        // Each call asks the sequence for a new iterator.
        return this.receiver$0.iterator();
    }
}
