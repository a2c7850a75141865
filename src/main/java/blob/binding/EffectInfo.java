/*
 * Holds an effect's display title, category, optional subtitle and numeric code. It is built
 * either from a bare title with category MISC, or from a live effect.
 */
package blob.binding;

import blob.e4.Named;
import blob.d5.Holder;

public final class EffectInfo extends Holder<String> implements Named {

	public final EffectType category;
	public String subtitle;

	public EffectInfo(String title, int code) {
		this.value = title;
		this.category = EffectType.MISC;
		this.code = code;
	}

	/**
	 * Name, category and subtitle are read once here, so later changes to the effect do not show
	 * in this record.
	 */
	public EffectInfo(Effect<?> effect, int code) {
		this.value = effect.getName();
		this.category = effect.getCategory();
		this.subtitle = effect.getSubtitle();
		this.code = code;
	}

	@Override
	public final String getName() {
		return this.value;
	}

}
