package app.sequence;

import java.util.Iterator;

/**
 * A lazily computed series of values. Each iterator() call starts over.
 */
public interface Sequence<T> {

    Iterator<T> iterator();
}
