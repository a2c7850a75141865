package blob.processing;

import blob.binding7.Slot;
import blob.effects16.EffectTypeAdapter;
import blob.ju.MixerConnection;
import blob.processor2.MixerOption;
import blob.processor2.MixerProcessor;
import blob.snapshotauth.SnapshotAuthenticator;

import java.util.ArrayList;
import java.util.List;

/**
 * Console security kept in the name of one library entry: the lock marks of
 * SnapshotAuthenticator ('-' at position code + 1, the master first), a space, then the password.
 */
public final class LibraryProcessor implements MixerProcessor {
	public final Slot<String> entry;

	public LibraryProcessor(Slot<String> entry) {
		this.entry = entry;
	}

	private String text() {
		String text = entry.get();
		return text == null ? "" : text;
	}

	private String scope() {
		String text = text();
		int space = text.indexOf(' ');
		return space < 0 ? "" : text.substring(0, space);
	}

	private String password() {
		String text = text();
		int space = text.indexOf(' ');
		return space < 0 ? "" : text.substring(space + 1);
	}

	@Override
	public final int getIndex() {
		// Longest password; a library name's length.
		return 16;
	}

	@Override
	public final ArrayList findItems(MixerConnection connection) {
		return EffectTypeAdapter.filterList(this, connection);
	}

	@Override
	public final List<MixerOption> getItems() {
		ArrayList<MixerOption> items = new ArrayList<>();
		// Without a password nothing is locked.
		if (!password().isEmpty()) {
			items.add(new SnapshotAuthenticator.Lock(password(), scope()));
		}
		return items;
	}

	@Override
	public final String getTitle() {
		return "";
	}

	@Override
	public final boolean loadValues(String password, int[] locks) {
		StringBuilder scope = new StringBuilder("+");
		for (int code : locks) {
			while (scope.length() <= code + 1) {
				scope.append('+');
			}
			scope.setCharAt(code + 1, '-');
		}
		entry.set(password.isEmpty() ? "" : scope + " " + password, this);
		return true;
	}

	@Override
	public final String getDescription() {
		return password();
	}

	@Override
	public final boolean addItem(String password, MixerOption option) {
		return option.isValid(password);
	}
}
