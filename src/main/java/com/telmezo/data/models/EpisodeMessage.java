/*
 * Models one chat message on an episode, with the author's display data and the app it was posted
 * from, plus a Status enum for tracking send, delete, ban and report operations. A message can be
 * known by a server id, a local id, or both, and equality accepts a match on either one, which is
 * why the hash is constant. The METADATA_STATUS and METADATA_NEW keys name entries for the
 * metadata map inherited from Model, where such per-message state can be kept.
 */
package com.telmezo.data.models;

import com.telmezo.data.util.StringUtil;

import java.io.Serializable;

public class EpisodeMessage extends Model<EpisodeMessage> implements Serializable {
	static final long serialVersionUID = 1L;
	
	public final static String METADATA_STATUS = "status";
	public final static String METADATA_NEW = "new";
	
	/**
	 * Each operation has three states: an in-progress one flagged as pending, a success, and a
	 * failure flagged as such. For example, SENDING is pending and not failed, SEND_FAILURE is
	 * failed and not pending, and SEND_SUCCESS is neither.
	 */
	public static enum Status {
		SENDING          (true,  false),
		SEND_SUCCESS     (false, false),
		SEND_FAILURE     (false, true),
		
		DELETING         (true,  false),
		DELETE_SUCCESS   (false, false),
		DELETE_FAILURE   (false, true),
		
		BANNING          (true, false),
		BAN_SUCCESS      (false, false),
		BAN_FAILURE      (false, true),
		
		REPORTING        (true, false),
		REPORT_SUCCESS   (false, false),
		REPORT_FAILURE   (false, true);
		
		private final boolean _isPending;
		private final boolean _isFailure;
		
		Status(boolean isPending, boolean isFailure) {
			_isPending = isPending;
			_isFailure = isFailure;
		}
		
		public boolean isPending() {
			return _isPending;
		}
		
		public boolean isFailure() {
			return _isFailure;
		}
	}
	
	/**
	 * Not final, unlike the other models' ids: it can be filled in later through setMessageId,
	 * while _localId identifies the message until then; equals treats zero as no server id.
	 */
	private int _messageId;
	private String _localId;
	private int _episodeId;
	private String _text;
	private String _createdAt;
	private int _authorId;
	private String _authorFullname;
	private String _authorSiteUrl;
	private String _authorImageOriginalUrl;
	private boolean _authorIsOwner;
	private String _appName;
	private String _appUrl;

	public EpisodeMessage(int messageId) {
		_messageId = messageId;
	}
	public int getMessageId() {
		return _messageId;
	}
	
	public EpisodeMessage setMessageId(int id) {
		_messageId = id;
		return this;
	}
	
	public String getLocalId() {
		return _localId;
	}

	public EpisodeMessage setLocalId(String localId) {
		_localId = localId;
		return this;
	}
	
	public int getEpisodeId() {
		return _episodeId;
	}
	
	public EpisodeMessage setEpisodeId(int episodeId) {
		_episodeId = episodeId;
		return this;
	}

	public String getCreatedAt() {
		return _createdAt;
	}
	
	public EpisodeMessage setCreatedAt(String createdAt) {
		_createdAt = createdAt;
		return this;
	}
	
	public String getText() {
		return _text;
	}
	
	public EpisodeMessage setText(String text) {
		_text = text;
		return this;
	}
	
	public int getAuthorId() {
		return _authorId;
	}

	public EpisodeMessage setAuthorId(int authorId) {
		_authorId = authorId;
		return this;
	}

	public String getAuthorFullname() {
		return _authorFullname;
	}

	public EpisodeMessage setAuthorFullname(String authorFullname) {
		_authorFullname = authorFullname;
		return this;
	}

	public String getAuthorSiteUrl() {
		return _authorSiteUrl;
	}

	public EpisodeMessage setAuthorSiteUrl(String authorSiteUrl) {
		_authorSiteUrl = authorSiteUrl;
		return this;
	}

	public String getAuthorImageOriginalUrl() {
		return _authorImageOriginalUrl;
	}

	public EpisodeMessage setAuthorImageOriginalUrl(String authorImageOriginalUrl) {
		_authorImageOriginalUrl = authorImageOriginalUrl;
		return this;
	}

	public boolean isAuthorOwner() {
		return _authorIsOwner;
	}

	public EpisodeMessage setAuthorOwner(boolean isOwner) {
		_authorIsOwner = isOwner;
		return this;
	}

	public String getAppName() {
		return _appName;
	}

	public EpisodeMessage setAppName(String appName) {
		_appName = appName;
		return this;
	}

	public String getAppUrl() {
		return _appUrl;
	}

	public EpisodeMessage setAppUrl(String appUrl) {
		_appUrl = appUrl;
		return this;
	}


	@Override
	public boolean equals(Object object) {
		if(!(object instanceof EpisodeMessage))
			return false;
		
		return equals((EpisodeMessage)object);
	}
	
	/**
	 * Two messages are equal when both have the same non-zero server id or, failing that, the same
	 * non-empty local id. For example, a message with id 0 and local id "a" equals one with id 42
	 * and local id "a", while two messages with id 0 and no local id are not equal.
	 */
	public boolean equals(EpisodeMessage object) {
		if(object == null)
			return false;
		
		// NOTE:
		// Both messageId and localId must be not empty, otherwise
		// if messageId is empty and localId is empty, different messages
		// will be recognized as the same.
		if(_messageId != 0 && object._messageId != 0 && _messageId == object._messageId) {
			return true;
		} else if(!StringUtil.isEmpty(_localId) && !StringUtil.isEmpty(object._localId) && _localId.equals(object._localId)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Equal messages may share only one of the two ids (a message sent locally has only the local
	 * id, its confirmed copy both), so no id can be hashed and all messages share one hash.
	 */
	@Override
	public int hashCode() {
		return 1;
	}
}
