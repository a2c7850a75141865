/*
 * Empty effect named "None" in category MISC, whose reset does nothing. It fills rack slots at
 * creation and covers a module that returns no effect.
 */
package blob.binding;

public class NoEffect extends Effect<EffectModule> {

	public int fallbackIndex;

	public NoEffect(int fallbackIndex) {
		super(null);
		this.fallbackIndex = fallbackIndex;

	}

	public NoEffect(EffectModule rack) {
		super(rack);
	}

	@Override
	public final void reset() {

	}

	@Override
	public String getName() {
		return "None";
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.MISC;
	}

	@Override
	public final int getCount() {
		// Without a module, the fallbackIndex given at construction is returned instead of the
		// module size.
		return this.module != null ? this.module.size : this.fallbackIndex;
	}

	@Override
	public final int getOffset() {
		return this.module != null ? this.module.getSize() : this.fallbackIndex;
	}

}
