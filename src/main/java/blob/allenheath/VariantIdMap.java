/*
 * Chooses SidechainSource codes by the variant given at construction: variant 0 gets one set, and
 * any other value gets a set exactly 29 lower, e.g. bus is 4165 for variant 0 and 4136 otherwise.
 */
package blob.allenheath;

import blob.params.SidechainSource;

public class VariantIdMap extends SidechainSource {
	/**
	 * Final, so these getters keep giving the same code set for the object's lifetime.
	 */
	public final int variant;

	@Override
	public int getBusCode() {

		switch (variant) {
			case 0:
				return 4165;
			default:
				return 4136;
		}
	}

	@Override
	public int getSlotCode() {

		switch (variant) {
			case 0:
				return 4157;
			default:
				return 4128;
		}
	}

	@Override
	public int getLevelCode() {

		switch (variant) {
			case 0:
				return 4158;
			default:
				return 4129;
		}
	}

	@Override
	public int getPanCode() {

		switch (variant) {
			case 0:
				return 4159;
			default:
				return 4130;
		}
	}

	@Override
	public int getGainCode() {

		switch (variant) {
			case 0:
				return 4170;
			default:
				return 4141;
		}
	}

	@Override
	public int getMuteCode() {

		switch (variant) {
			case 0:
				return 4166;
			default:
				return 4137;
		}
	}

	@Override
	public int getSendCode() {

		switch (variant) {
			case 0:
				return 4169;
			default:
				return 4140;
		}
	}

	public VariantIdMap(int variant) {
		super();
		this.variant = variant;
	}
}
