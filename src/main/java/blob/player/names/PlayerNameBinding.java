/*
 * Holds the name of the host's file at its stop index, starting as the empty string; each
 * stopIndex change passes that file's name to transfer with the old value.
 */
package blob.player.names;

import blob.binding7.Callback;
import blob.usbplayer4.UsbFileEntry;
import blob.observable.ObservableList;
import blob.usbrec.UsbMultitrackPlayer;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public final class PlayerNameBinding extends ValueHolder<String> implements Callback
{
	public final UsbMultitrackPlayer host;

	public PlayerNameBinding(UsbMultitrackPlayer host)
	{
		super("");
		this.host = host;
		host.stopIndex.addListener(this);
	}

	@Override
	public final void onValueChanged(Object key, Object old)
	{
		int index = ((Integer) key).intValue();
		ObservableList<UsbFileEntry> files = this.host.files;
		// Negative or out-of-range indices leave the held name as it is.
		if (index >= 0 && index < files.size())
		{
			transfer(((IPlayerFile) files.get(index)).getName(), old, this);
		}
	}
}
