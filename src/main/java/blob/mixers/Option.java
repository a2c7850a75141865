/*
 * A labelled integer choice with a mutable selected flag, initially false.
 */
package blob.mixers;

public final class Option {
	public final String label;
	public final int value;
	public boolean selected;

	public Option(String label, int value) {
		this.label = label;
		this.value = value;
	}
}
