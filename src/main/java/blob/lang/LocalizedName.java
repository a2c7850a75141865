/*
 * Immutable record of a key, name, language and region. Its string form is the name followed by
 * the language, e.g. name X with lang de gives "X (lang: de)"; the key and region are left out.
 */
package blob.lang;

import blob.text.Strings;

public final class LocalizedName {
	public final String key;
	public final String name;
	public final String lang;
	public final String region;

	public LocalizedName(String key, String name, String lang, String region) {
		this.key = key;
		this.name = name;
		this.lang = lang;
		this.region = region;
	}

	@Override
	public final String toString() {
		String str = this.name;
		return Strings.concat(new StringBuilder().append(str).append(" (lang: "), this.lang, ")");
	}
}
