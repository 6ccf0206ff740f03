package com.telmezo.data.sync;

/**
 A model kept in step with the server through revisions of changes.
 */
public interface SyncableModel {
	/**
	 Return the remote model ID.
	 */
	int getId();

	/**
	 Return the deleted at timestamp; not null when the change is a removal.
	 */
	String getDeletedAt();
}
