/*
 * Pairs an index with text fixed at construction and a mutable dirty flag that starts false.
 */
package blob.settings7;

public final class Token {
	public final int index;
	public final String text;
	public boolean dirty = false;

	public Token(int index, String def) {
		this.index = index;
		this.text = def;
	}
}
