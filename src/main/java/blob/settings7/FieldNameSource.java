/*
 * Supplies field names; the default implementation returns "meta" and "modelVersion" in a new
 * array on each call.
 */
package blob.settings7;

public interface FieldNameSource {
	String[] getFieldNames();

	class DefaultFieldNames implements FieldNameSource {

		@Override
		public String[] getFieldNames() {
			return new String[]{"meta", "modelVersion"};
		}
	}
}
