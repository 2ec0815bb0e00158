package u2;

/**
 * One of SyncStore's key and state types. Nothing calls its members.
 */
public final class QueryResult {
}
