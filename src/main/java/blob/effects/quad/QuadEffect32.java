/*
 * qu32 variant: 32 slots and four secondary buses, with the other counts taken from QuadEffect24.
 */
package blob.effects.quad;

public final class QuadEffect32 extends QuadEffect24 {

	@Override
	public final String getModelName() {
		return "qu32";
	}

	@Override
	public final int getSlotCount() {
		return 32;
	}

	@Override
	public final int getSecondaryCount() {
		return 4;
	}
}
