package com.telmezo.data.sync;

import java.io.Serializable;

/**
 Internal model used to keep track of the models sync status.
 */
public class SyncModel<T extends Serializable> implements SyncableModel, Serializable {
	private static final long 	serialVersionUID = 1L;
	
	/**
	 The remote model ID.
	 */
	private final int _modelId;
	
	/**
	 The created at timestamp.
	 */
	private String _createdAt;
	
	/**
	 The deleted at timestamp.
	 */
	private String _deletedAt;
	
	/**
	 The model data attached to this sync entry.
	 */
	private T _model;
	
	
	/**
	 * The ID is fixed at construction; the timestamps and model start as null and are filled
	 * through the chained setters.
	 */
	public SyncModel(final int modelId) {
		_modelId = modelId;
	}

	/**
	 Return the remote model ID.
	 */
	@Override
	public int getId() {
		return _modelId;
	}

	/**
	 Return the remote model ID.
	 */
	public int getModelId() {
		return _modelId;
	}
	
	/**
	 Return the created at timestamp.
	 */
	public String getCreatedAt() {
		return _createdAt;
	}

	/**
	 Set the created at timestamp.
	 */
	public SyncModel<T> setCreatedAt(final String createdAt) {
		_createdAt = createdAt;
		return this;
	}

	/**
	 Return the deleted at timestamp.
	 */
	@Override
	public String getDeletedAt() {
		return _deletedAt;
	}

	/**
	 Set the deleted at timestamp.
	 */
	public SyncModel<T> setDeletedAt(final String deletedAt) {
		_deletedAt = deletedAt;
		return this;
	}
	
	/**
	 Return the model data attached to this sync entry.
	 */
	public T getModel() {
		return _model;
	}

	/**
	 Set the model data attached to this sync entry.
	 */
	public SyncModel<T> setModel(final T model) {
		_model = model;
		return this;
	}

	/**
	 * Identity is the remote model ID only: two entries with the same ID are equal even when their
	 * timestamps or attached model differ, so sets and maps keep one entry per remote model.
	 */
	@Override
	public boolean equals(final Object object) {
		if(object instanceof SyncModel)
			return equals((SyncModel)object);
		else
			return false;
	}	
	
	/**
	 * Overload picked when the static type is SyncModel; it must agree with equals(Object) and
	 * hashCode(), which all rely on the ID alone.
	 */
	public boolean equals(SyncModel object) {
		if(object == null)
			return false;
		else
			return _modelId == object.getModelId();
	}

	/**
	 * The ID itself is the hash, which is consistent with equals comparing only the ID.
	 */
	@Override
	public int hashCode() {
		return _modelId;
	}

	@Override
	public String toString() {
		return "{ SyncModel model_id: " + _modelId + " model: "+ _model + " created_at: " + _createdAt + " deleted_at: "+ _deletedAt +" }";
	}
}
