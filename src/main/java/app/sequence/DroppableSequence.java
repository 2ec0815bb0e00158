package app.sequence;

/**
 * A sequence that can skip its first n elements by returning a new sequence.
 */
public interface DroppableSequence<T> {

    Sequence<T> drop(int n);
}
