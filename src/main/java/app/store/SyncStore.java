/*
 * Declares a persistence contract for sync data. Writes, failures and retries are keyed by
 * SyncPath, with a RemoteKey or a timestamp. Reads, updates and removals are keyed by QueryKey. It
 * also declares a cutoff-based delete and runInTransaction, which is generic in the Callable's
 * result type. No implementation or call order is defined here.
 */
package app.store;

import d7.QueryKey;

import g7.ItemKey;
import g7.StateNode;

import java.util.Set;
import java.util.concurrent.Callable;

import u2.QueryResult;

import y6.RemoteKey;
import y6.SyncPath;

public interface SyncStore {

    void insertWithTimestamp(SyncPath syncKey, StateNode state, long timestampMs);

    void deleteOlderThan(long cutoffMs);

    void markComplete(SyncPath syncKey, RemoteKey remoteKey);

    void deleteByKey(QueryKey key);

    void markFailed(SyncPath syncKey, RemoteKey remoteKey);

    QueryResult queryByKey(QueryKey key);

    void removeItem(QueryKey key);

    void scheduleRetry(SyncPath syncKey, RemoteKey remoteKey, long timestampMs);

    void updateState(QueryKey key, StateNode state);

    void saveState(SyncPath syncKey, StateNode state);

    void resetItem(QueryKey key);

    void notifyChanges(QueryKey key, Set<ItemKey> added, Set<ItemKey> removed);

    void onDeleteItems(QueryKey key, Set<ItemKey> added);

    <T> T runInTransaction(Callable<T> callable);
}
