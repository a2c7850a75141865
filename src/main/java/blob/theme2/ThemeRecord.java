package blob.theme2;

import blob.settings7.Metadata;

/**
 * Named, timestamped theme record whose label is always "theme". Getters and setters read and
 * write name and timestamp, while content is a public field with no accessor.
 */
public final class ThemeRecord implements Metadata {
	public String name;
	public long timestamp;
	public String content;

	public ThemeRecord(String name, long timestamp, String content) {
		this.name = name;
		this.timestamp = timestamp;
		this.content = content;
	}

	@Override
	public final String getLabel() {
		return "theme";
	}

	@Override
	public final void setName(String s) {
		name = s;
	}

	@Override
	public final void setTimestamp(long millis) {
		timestamp = millis;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final long getTimestamp() {
		return timestamp;
	}
}
