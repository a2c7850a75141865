/*
 * A named item with a label, a settable name and a long timestamp.
 */
package blob.settings7;

import blob.e4.Named;

public interface Metadata extends Named {

	String getLabel();

	void setName(String name);

	void setTimestamp(long value);

	long getTimestamp();

}
