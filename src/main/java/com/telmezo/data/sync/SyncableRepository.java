package com.telmezo.data.sync;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.SyncResult;

import io.reactivex.Observable;

/**
 Local store of one user's syncable models plus the remote source of their changes, used by
 the apply-remote jobs. Every operation is a stream, so the jobs can run them blocking.
 */
public interface SyncableRepository<T extends SyncableModel> {
	/**
	 Return the last revision saved for the user.
	 */
	Observable<Long> getRevision(int userId);

	/**
	 Save the revision the user's local data is at.
	 */
	Observable<Void> saveRevision(int userId, long revision);

	/**
	 Return the remote changes since the given revision (0 for the whole set).
	 */
	Observable<SyncResult<T>> getChanges(int userId, long fromRevision, ApiToken token);

	/**
	 Return the stored model with the given remote ID, or complete empty when there is none.
	 */
	Observable<T> getFromDatabase(int userId, int modelId);

	/**
	 * Insert and update are separate, so the caller picks one, for example after looking the ID up
	 * with getFromDatabase.
	 */
	Observable<T> insertIntoDatabase(int userId, T model);

	/**
	 * Writes the given model over the stored one for the user.
	 */
	Observable<T> updateIntoDatabase(int userId, T model);

	/**
	 Emit true when a stored model was removed.
	 */
	Observable<Boolean> deleteFromDatabase(int userId, int modelId);

	/**
	 Remove all the user's stored models.
	 */
	Observable<Void> truncate(int userId);
}
