package com.melveren.tivibucep.rating;

/**
 * Builds an url
 */
public final class QueryBuilder {
	/**
	 * Values are inserted as given. Any escaping must be done by the caller.
	 */
	private StringBuilder builder;

	/**
	 * 
	 * @param template Template string, a string containing http post fields, 
	 * 		  each field is in the form of {key}
	 */
	public QueryBuilder(final String template) {
		builder = new StringBuilder(template);
	}

	/**
	 * Searching resumes after the inserted text, so a value containing the key is not replaced
	 * again. For example, replacing "{num}" with "{num}" ends after one pass.
	 */
	public final QueryBuilder replaceAll(final String key, final String value) {
		int idx = builder.indexOf(key);

		while (idx != -1) {
			builder.replace(idx, idx + key.length(), value);
			idx = builder.indexOf(key, idx + value.length());
		}

		return this;
	}

	public final String build() {
		return builder.toString();
	}

	/**
	 * Does nothing if the key is absent.
	 */
	public final QueryBuilder replaceFirst(final String key, final String value) {
		final int idx = builder.indexOf(key);

		if (idx != -1)
			builder.replace(idx, idx + key.length(), value);

		return this;
	}
}
