package com.telmezo.data.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 Java serialization of models, as bytes (database blobs) or as Base64 text (preferences).
 */
public class SerializationUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(SerializationUtil.class);

	public static byte[] serializeToBytes(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);

		try {
			out.writeObject(object);
		} finally {
			out.close();
		}

		return bytes.toByteArray();
	}

	public static Object deserializeFromBytes(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));

		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 Null, or an object that cannot be serialized, gives null (a preference set to null is
	 removed).
	 */
	public static String serializeBase64(Serializable object) {
		if (object == null)
			return null;

		try {
			return Base64Util.encode(serializeToBytes(object));
		} catch (IOException e) {
			LOGGER.error("Unable to serialize " + object + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 Null, or a string that does not hold a serialized object of a known class, gives null, so a
	 stored value from an incompatible version reads as absent.
	 */
	public static Object deserializeBase64(String str) {
		if (str == null)
			return null;

		try {
			return deserializeFromBytes(Base64.decode(str, Base64.DEFAULT));
		} catch (Exception e) {
			LOGGER.warn("Unable to deserialize Base64 string: " + e.getMessage());
			return null;
		}
	}
}
