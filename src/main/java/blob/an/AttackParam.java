/*
 * Attack time from 1 to 400 ms, shown without decimals.
 */
package blob.an;

public final class AttackParam extends ShapedExpParam{

	public AttackParam() {
		super(1, 400, "Attack", " ms", 0);
	}
	
}
