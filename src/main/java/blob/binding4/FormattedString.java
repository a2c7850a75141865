/*
 * Produces a String.format result from the current values of the argument slots, in order. While
 * it has listeners it is subscribed to every argument and re-formats on each change. With no
 * listeners, get re-formats on every call. The first listener attaches it to the arguments, and
 * removing the last listener or clearing all listeners detaches it.
 */
package blob.binding4;

import blob.pref.FallbackValue;
import blob.pref.ValueHolder;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.validate.Validator;

public class FormattedString extends ValueHolder<String> implements Callback, FallbackValue<String>
{
	public final String format;
	public final Slot<?>[] args;

	public FormattedString(String format, Slot<?>... args)
	{
		super("");
		this.format = format;
		this.args = args;
		// Formats once at construction so that value holds text before any listener is attached.
		this.refresh(null);
	}

	@Override
	public final String get()
	{
		// without callbacks the arguments are not observed, so the text may be stale
		if (listeners.isEmpty())
		{
			this.refresh(this);
		}
		return this.value;
	}

	public void refresh(Object source)
	{
		Slot<?>[] args = this.args;
		int len = args.length;
		Object[] argList = new Object[len];
		for (int i = 0; i < len; i++)
		{
			argList[i] = args[i].get();
		}
		// The change source is passed on together with the new text through transfer.
		this.transfer(String.format(this.format, argList), source, this);
	}

	@Override
	public final void onValueChanged(Object ignored, Object source)
	{
		this.refresh(source);
	}

	@Override
	public final void addListener(Callback callback)
	{
		if (this.listeners.isEmpty())
		{
			// Subscribing happens before the callback is added, so this runs only for the first
			// listener.
			for (Slot<?> arg : this.args)
			{
				arg.addListener(this);
			}
		}

		super.addListener(callback);
	}

	@Override
	public final Validator[] getValidators()
	{
		// Validators come from the first argument only, so at least one argument is needed.
		return this.args[0].getValidators();
	}

	@Override
	public final void removeListener(Callback callback)
	{
		super.removeListener(callback);
		if (listeners.isEmpty())
		{
			for (Slot<?> arg : this.args)
			{
				arg.removeListener(this);
			}
		}
	}

	@Override
	public final String resolve()
	{
		return this.get();
	}

	@Override
	public final void clearListeners()
	{
		super.clearListeners();

		for (Slot<?> arg : this.args)
		{
			arg.removeListener(this);
		}
	}
}
