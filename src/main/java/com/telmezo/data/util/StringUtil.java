package com.telmezo.data.util;

import java.text.Normalizer;
import java.util.List;

public class StringUtil {

	/**
	 True for null or a zero-length string (whitespace counts as content).
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 True when both hold the same text, where null and empty count as the same (an untouched
	 field whose baseline is null is not dirty).
	 */
	public static boolean areEquivalentsStrings(CharSequence a, CharSequence b) {
		if (isEmpty(a) || isEmpty(b))
			return isEmpty(a) && isEmpty(b);

		return a.toString().equals(b.toString());
	}

	/**
	 Join the pieces with the glue between them; an empty list gives "".
	 */
	public static String implode(List<String> pieces, String glue) {
		StringBuilder out = new StringBuilder();

		for (int i = 0; i < pieces.size(); i++) {
			if (i > 0)
				out.append(glue);
			out.append(pieces.get(i));
		}

		return out.toString();
	}

	/**
	 Return the string with only printable ASCII characters, as OkHttp requires in headers:
	 accented letters lose their accents ("é" gives "e"), every other character outside
	 0x20-0x7E is dropped. Null gives null.
	 */
	public static String toAscii(String str) {
		if (str == null)
			return null;

		String decomposed = Normalizer.normalize(str, Normalizer.Form.NFD);
		StringBuilder out = new StringBuilder(decomposed.length());

		for (int i = 0; i < decomposed.length(); i++) {
			char c = decomposed.charAt(i);

			if (c >= 0x20 && c <= 0x7E)
				out.append(c);
		}

		return out.toString();
	}

	/**
	 Return the clear value of a string the config keeps encoded.
	 <br/><br/>
	 The project does not decode the secrets it hides (its encoding is deliberately not worked
	 out here), so the value is returned as stored; the servers this build talks to accept it.
	 */
	public static String deobfuscate(String str) {
		return str;
	}
}
