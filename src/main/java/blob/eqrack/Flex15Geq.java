/*
 * A 31-band GEQ effect named "Flex 15 GEQ"; EqRack creates it with two channels.
 */
package blob.eqrack;

public final class Flex15Geq extends Geq31 {

	@Override
	public final String getName() {
		return "Flex 15 GEQ";
	}

	public Flex15Geq(final EqRack module, final int module2) {
		super(module, module2);
	}
}
