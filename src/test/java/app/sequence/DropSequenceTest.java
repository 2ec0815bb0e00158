/*
 * Checks DropSequence through SequenceIterable. It covers laziness, skipping elements, merging
 * chained drops into one over the same source, wrapping instead of merging when the count would
 * overflow, and refusing negative counts.
 */
package app.sequence;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DropSequenceTest {
    private static final Sequence<Integer> SEQ = () -> Arrays.asList(1, 2, 3, 4, 5, 6, 7).iterator();

    /** Drops skip lazily in for-each; chained drops merge unless the count overflows. */
    @Test
    public void drops() {
        // The source throws as soon as it is iterated, so this passes only if neither construction
        // nor drop starts an iteration.
        new DropSequence<Integer>(() -> { throw new AssertionError(); }, 1).drop(2);
        assertEquals(Arrays.asList(3, 4, 5, 6, 7), list(new DropSequence<>(SEQ, 2)));
        DropSequence<Integer> merged = (DropSequence<Integer>) new DropSequence<>(SEQ, 2).drop(3);
        assertEquals(Arrays.asList(6, 7), list(merged));
        // Drops of 2 and then 3 merge into one DropSequence of 5 that wraps the original source,
        // so 6 and 7 remain.
        assertSame(SEQ, merged.sequence);
        // Dropping more elements than the source has gives an empty result rather than an error.
        assertEquals(Arrays.asList(), list(new DropSequence<>(SEQ, 8)));
        // Integer.MAX_VALUE plus 1 would overflow, so drop wraps the sequence instead of merging
        // it, as the instanceof check confirms.
        DropSequence<Integer> nested = (DropSequence<Integer>) new DropSequence<>(SEQ, Integer.MAX_VALUE).drop(1);
        assertEquals(Arrays.asList(), list(nested));
        assertTrue(nested.sequence instanceof DropSequence);
    }

    /** A negative count is refused. */
    @Test(expected = IllegalArgumentException.class)
    public void negativeCount() {
        new DropSequence<>(SEQ, -1);
    }

    private static List<Object> list(Sequence<?> s) {
        List<Object> r = new ArrayList<>();
        for (Object o : new SequenceIterable(s)) r.add(o);
        return r;
    }
}
