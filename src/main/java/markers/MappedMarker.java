package markers;

/**
 * Marks an Iterator or Iterable that is read-only. It declares nothing.
 */
public interface MappedMarker {
}
