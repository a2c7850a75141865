/*
 * Derives an int from one or two slots. ArithmeticBinding combines its forwarded source with a
 * second slot and listens to both while registered. It computes the result through combine on
 * every read, and writes go to the first slot only. The nested one-slot classes instead convert a
 * single slot both ways with fromSource and toSource.
 */
package blob.binding4;

import blob.wing.ForwardingSource;
import blob.binding7.Slot;

public abstract class ArithmeticBinding<T extends Number> extends ForwardingSource<T, T> {
	public final Slot<T> other;

	public ArithmeticBinding(Slot<T> source, Slot<T> other) {
		super(source);
		this.other = other;
	}

	@Override
	public final void register() {
		super.register();
		// Listening to the second slot as well means a change in either operand notifies this
		// binding's listeners.
		other.addListener(this);
	}

	public final T value() {
		// The result is computed fresh on each read, not cached, and the Integer from combine is
		// cast unchecked to T.
		return (T)combine(source.get(), other.get());
	}

	@Override
	public final String getKey() {
		return null;
	}

	@Override
	public final void unregister() {
		super.unregister();
		other.removeListener(this);
	}
	
	@Override
	public final void reset(Object source) {
	}

	public abstract Integer combine(Number t, Number u);
	
	public static final class AddBinding extends ArithmeticBinding {
		public AddBinding(Slot source, Slot other) {
	        super(source, other);
        }

		/**
		 * The written value goes straight to the first slot and the second operand is left as is,
		 * so a later get still returns the combined value.
		 */
		@Override public final void set(Object source1, Object source) {((Slot<Number>) this.source).set((Number)source1, source);}
		@Override public final Object get() {return value();}

		@Override
		public final Integer combine(Number u, Number t) {
			return ((int)u) + ((int)t);
		}
	}

	public static final class DecrementBinding extends ForwardingSource<Integer, Integer> {
		public final int step;

		public DecrementBinding(Slot<Integer> source) {
			super(source);
			this.step = 1;
		}

		@Override
		public Integer fromSource(Integer t) {
			// The round trip is exact: source 5 reads as 4, and writing 4 stores 5.
			return t - step;
		}

		@Override
		public Integer toSource(Integer u) {
			return u + step;
		}
	}

	public static final class ReverseSubtractBinding extends ForwardingSource<Integer, Integer> {
		public final int amount;

		public ReverseSubtractBinding(int amount, Slot<Integer> source) {
			super(source);
			this.amount = amount;
		}


		@Override
		public Integer fromSource(Integer t) {
			// The conversion is its own inverse: with amount 10, source 3 reads as 7, and writing
			// 7 stores 3 again.
			return amount - t;
		}

		@Override
		public Integer toSource(Integer u) {
			return amount - u;
		}

	}
	
	public static final class FloatScaleBinding extends ForwardingSource<Integer, Float> {
		public final int scale;

		public FloatScaleBinding(Slot<Float> source) {
			super(source);
			this.scale = 1024;
		}

		@Override
		public Integer fromSource(Float t) {
			// Fixed point in steps of 1/1024: 0.5f reads as 512, and 0.3f reads as round(307.2) =
			// 307, which writes back as about 0.2998.
			return Math.round(t * scale);
		}

		@Override
		public Float toSource(Integer u) {
			return ((float) u) / scale;
		}
	}

	public static final class ScaleBinding extends ForwardingSource<Integer, Integer> {
		public final int factor;

		public ScaleBinding(Slot<Integer> source) {
			super(source);
			this.factor = 1000;
		}

		@Override
		public Integer fromSource(Integer t) {
			return t * factor;
		}

		@Override
		public Integer toSource(Integer u) {
			// Integer division truncates toward zero, so writing 3500 stores 3 and a later read
			// gives 3000.
			return u / factor;
		}
	}

	public static final class SubtractBinding extends ArithmeticBinding {
		public SubtractBinding(Slot source, Slot other) {
	        super(source, other);
        }

		@Override public final void set(Object source1, Object source) {((Slot<Number>) this.source).set((Number)source1, source);}
		@Override public final Object get() {return value();}

		@Override
		public final Integer combine(Number u, Number t) {
			return ((int)u) - ((int)t);
		}
	}

	public static final class DivideBinding extends ArithmeticBinding {
		public DivideBinding(Slot source, Slot other) {
	        super(source, other);
        }

		@Override public final void set(Object source1, Object source) {((Slot<Number>) this.source).set((Number)source1, source);}
		@Override public final Object get() {return value();}

		@Override
		public final Integer combine(Number u, Number t) {
			// Truncates toward zero (7 / 2 = 3, -7 / 2 = -3) and throws ArithmeticException when
			// the second slot holds 0.
			return ((int)u) / ((int)t);
		}
	}


	
}
