/*
 * Same 2000 to 20000 range as HiCutParam, shown under the label HF decay.
 */
package blob.fx6;

public final class HfDecayParam extends DecayReverb.HiCutParam {

	@Override
	public final String getUnit() {
		return "HF decay";
	}
}
