package blob.snapshotauth;

import blob.effects16.EffectTypeAdapter;
import blob.ju.MixTarget;
import blob.ju.MixerConnection;
import blob.processor2.MixerOption;
import blob.processor2.MixerProcessor;
import blob.snapshot2.SnapshotManager;
import blob.snapshot2.SnapshotSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Console security kept in one snapshot slot: its name is the password and its scope marks the
 * locked buses, '-' at position code + 1 (the master, code -1, at position 0).
 */
public final class SnapshotAuthenticator implements MixerProcessor
{
	public final SnapshotManager manager;
	public final SnapshotSlot slot;

	public SnapshotAuthenticator(SnapshotManager manager, SnapshotSlot slot)
	{
		this.manager = manager;
		this.slot = slot;
	}

	@Override
	public final int getIndex()
	{
		// Longest password; a snapshot name's length.
		return 16;
	}

	@Override
	public final ArrayList findItems(MixerConnection connection)
	{
		return EffectTypeAdapter.filterList(this, connection);
	}

	@Override
	public final List<MixerOption> getItems()
	{
		ArrayList<MixerOption> items = new ArrayList<>();
		// Without a password nothing is locked.
		if (!slot.name.get().isEmpty())
		{
			items.add(new Lock(slot.name.get(), slot.scope.get()));
		}
		return items;
	}

	@Override
	public final String getTitle()
	{
		return "";
	}

	@Override
	public final boolean loadValues(String password, int[] locks)
	{
		char[] scope = slot.scope.get().toCharArray();
		for (int i = 0; i < scope.length; i++)
		{
			if (scope[i] == '-')
			{
				scope[i] = '+';
			}
		}
		StringBuilder b = new StringBuilder(new String(scope));
		for (int code : locks)
		{
			while (b.length() <= code + 1)
			{
				b.append('+');
			}
			b.setCharAt(code + 1, '-');
		}
		slot.scope.set(b.toString(), this);
		// Saving the slot under the password's name stores it on the console.
		manager.setItemName(slot.index, password);
		return true;
	}

	@Override
	public final String getDescription()
	{
		return slot.name.get();
	}

	@Override
	public final boolean addItem(String password, MixerOption option)
	{
		return option.isValid(password);
	}

	/**
	 * The password's single user; it accepts the locked buses and is enabled when the master is
	 * locked.
	 */
	public static final class Lock implements MixerOption
	{
		public final String password;
		public final String scope;

		public Lock(String password, String scope)
		{
			this.password = password;
			this.scope = scope;
		}

		private boolean locked(int code)
		{
			return code + 1 >= 0 && code + 1 < scope.length() && scope.charAt(code + 1) == '-';
		}

		@Override
		public final boolean isValid(String value)
		{
			return password.equals(value);
		}

		@Override
		public final boolean isEnabled()
		{
			return locked(-1);
		}

		@Override
		public final boolean accepts(MixTarget target)
		{
			return locked(target.channel);
		}

		@Override
		public final String getName()
		{
			return "Admin";
		}
	}
}
