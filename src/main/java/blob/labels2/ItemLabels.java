/*
 * Immutable holder of a key with its display label and hint text.
 */
package blob.labels2;

public final class ItemLabels
{
	public final String key;
	public final String label;
	public final String hint;


	public ItemLabels(String key, String label, String hint)
	{
		this.key = key;
		this.label = label;
		this.hint = hint;
	}
}
