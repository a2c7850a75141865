package blob.copy;

/**
 * One part of a channel that a CopyProvider can copy, shown under its label and chosen by id.
 */
public class CopyItem {
	public final String label;
	public final int id;

	public CopyItem(String label, int id) {
		this.label = label;
		this.id = id;
	}
}
