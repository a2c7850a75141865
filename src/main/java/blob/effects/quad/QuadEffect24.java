/*
 * Twenty-four-slot qu24 model, with four primary, two secondary and two tertiary counts that size
 * QuadEffectBase's buses.
 */
package blob.effects.quad;

public class QuadEffect24 extends QuadEffectBase {

	@Override
	public String getModelName() {
		return "qu24";
	}

	@Override
	public final int getPrimaryCount() {
		return 4;
	}

	@Override
	public int getSlotCount() {
		return 24;
	}

	@Override
	public int getSecondaryCount() {
		return 2;
	}

	@Override
	public final int getTertiaryCount() {
		return 2;
	}
}
