/*
 * Keeps a boolean mirror of one character of a string slot and writes '+' or '-' back into the
 * string when it is set by anyone else. It listens to the string only while it has listeners of
 * its own. Changes carrying this as their source are skipped in both directions, so a write-back
 * and the change event it causes do not loop.
 */
package blob.binding4;

import blob.pref.ValueHolder;
import blob.binding7.Callback;
import blob.binding7.Slot;

// Exposes the character at a fixed index of a string as a flag: '+' is on, '-' is off.
public final class CharFlagProperty extends ValueHolder<Boolean> implements Callback<String>
{
	public final Slot<String> source;
	public final int index;

	public CharFlagProperty(int index, Slot source)
	{
		super(false);
		this.source = source;
		this.index = index;
		// Reads the initial state directly, because the string listener is attached only when the
		// first listener registers.
		onValueChanged((String) source.get(), null);
	}

	@Override
	public final void onValueChanged(String value, Object source)
	{
		if (source == this)
		{
			return;
		}
		String key = value;
		// A null string, or one too short to contain index, reads as off.
		if (key == null || this.index >= key.length())
		{
			this.set(false, this);
			return;
		}

		this.set(key.charAt(this.index) == '+', this);
	}

	@Override
	public final void set(Boolean value, Object source)
	{
		super.set(value, source);

		if (source == this)
		{
			return;
		}

		Slot<String> flags = this.source;
		// Copies the current string and replaces one character, so the string must already reach
		// index.
		StringBuilder sb = new StringBuilder(flags.get());
		if (value)
		{
			sb.setCharAt(this.index, '+');
		}
		else
		{
			sb.setCharAt(this.index, '-');
		}

		flags.set(sb.toString(), this);
	}

	@Override
	public final void addListener(Callback<Boolean> callback)
	{
		super.addListener(callback);
		// Subscribes to the string on the first listener and unsubscribes when the last one is
		// removed.
		if (this.listeners.size() == 1)
		{
			this.source.addListener(this);
		}
	}

	@Override
	public final void removeListener(Callback<Boolean> callback)
	{
		super.removeListener(callback);
		if (this.listeners.size() == 0)
		{
			this.source.removeListener(this);
		}
	}

	@Override
	public final void clearListeners()
	{
		super.clearListeners();
		this.source.removeListener(this);
	}
}
