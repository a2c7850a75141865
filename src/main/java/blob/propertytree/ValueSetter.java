package blob.propertytree;

import java.util.concurrent.TimeoutException;
import lombok.SneakyThrows;
import blob.console.SyncTask;
import blob.devson.DevsonException;
import blob.convert.ConverterRegistry;
import blob.binding7.Slot;

public final class ValueSetter implements ValueCallback {
	public int depth;
	public SyncTask owner;
	/** Receives the converted values; this instance by default. */
	public ValueCallback delegate = this;
	/** Set by {@link #cancel()}. */
	public boolean cancelled = false;
	public int hits = 0, misses = 0;
	public final ConverterRegistry converter = new ConverterRegistry();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public final void setValue(Slot target, Object value) {
		try {
			target.set(value, this);
			// Cancellation is checked after the assignment, so the value in progress is still set
			// before the InterruptedException.
			if (cancelled) {
				throw new InterruptedException();
			}
		} catch (Throwable t) {
			// Rethrows checked exceptions unwrapped, even though setValue does not declare them.
			throw sneakyThrow(t);
		}
	}
	
	/** Converts the value to the slot's value type where needed and hands it to the delegate.
	 * Values that cannot be converted are dropped.
	 * @param target instance
	 * @param value to assign
	 */
	@SuppressWarnings({ "rawtypes", "nls" })
	@SneakyThrows
	public final void convertAndSet(Slot target, Object value) throws TimeoutException {
		if (value != null) {
			{
				Class<?> cls = value.getClass();
				@SuppressWarnings("null")
				Class<?> cls8 = target.get().getClass();
				
				// The Long is narrowed to int, so 4294967297L becomes 1.
				if (cls == Long.class && cls8 == Integer.class)
					value = ((Long) value).intValue();
	
				// A Float goes to an Integer slot unchanged. Any other mismatch goes through the
				// converter.
				if (cls != cls8
				 && !(cls8 == Integer.class && cls == Float.class)) {
					try {
						value = converter.convert(value, value.getClass(), target.get().getClass());
					} catch (DevsonException e) {
						return;
					}
				}
					
			}
			delegate.setValue(target, value);
		}
	}

	@Override
	public final void cancel() { 
		cancelled = true;
		// Skipping self here stops cancel from recursing into itself.
		if (delegate != this) {
			delegate.cancel();
		}
	}

	/** Throws a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
