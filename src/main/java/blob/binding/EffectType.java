/*
 * Lists the effect categories in the order groupByCategory uses for its groups. Each constant
 * carries the readable label shown as the group title.
 */
package blob.binding;

public enum EffectType {

	REVERB("Reverb"), GATED_REVERB("Gated Reverb"), DELAY("Delay"), EQ("EQ"), FILTER("Filter"), //
	DYNAMIC_EQ("Dynamic EQ"), DE_ESSER("De-Esser"), DYNAMICS("Dynamics"), MULTI_BAND_COMP("Multi-Band Comp"), PITCH("Pitch"), //
	DISTORTION("Distortion"), GUITAR("Guitar"), MODULATION("Modulation"), SPATIAL("Spatial"), MISC("Misc");//

	private EffectType(String label) {
		this.label = label;
	}

	public final String label;

}
