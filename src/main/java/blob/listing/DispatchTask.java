/*
 * Runnable that does one of two jobs, chosen by kind. Kind 0 removes count items from an
 * ObservableList starting at start and notifies its listener once per item. Any other kind applies
 * a tap config to a panel's send target and dismisses its busy dialog, whether or not that
 * succeeds.
 */
package blob.listing;

import blob.d5.Holder;
import blob.mixer15.SendListener;
import blob.mixer15.SendTrack;
import blob.mixfx.SendTapConfigPanel;
import blob.binding7.ListListener;
import blob.popup.MessageDialog;

import java.util.concurrent.TimeoutException;

public final class DispatchTask implements Runnable
{
	public final int kind;
	public final Object target;
	public final int count;
	public final int start;

	public DispatchTask(Object target, int count, int start, int kind)
	{
		this.kind = kind;
		this.target = target;
		this.count = count;
		this.start = start;
	}

	@Override
	public final void run()
	{
		switch( kind )
		{
			case 0 :
				// Remove the items in descending order so
				// the indexes stay valid
				ObservableList ls = (ObservableList)target;
				int count  = this.count;
				int start = this.start;

				// Example: with start 3 and count 2, index 4 is removed first and then index 3.
				for( int i = count-1; i >= 0; i-- )
				{
					int index = start+i;
					Item os = (Item)ls.remove(index);
					// The listener is read on each pass, and each removal is reported on its own
					// with a count of 1.
					ListListener listener = ls.listener;
					if( listener != null )
						listener.onRemoved(os, null, index, 1);
				}
				break;

			default :
				SendTapConfigPanel.BusSetupListener setupListener = (SendTapConfigPanel.BusSetupListener)target;
				SendTapConfigPanel inst = setupListener.outer;
				SendListener l = inst.getSendTarget();
				try
				{
					// In this branch count serves as an index into tapConfigs, and start is the
					// value passed with the send change.
					l.onSendChanged((SendTrack)((Holder)inst.tapConfigs.get(this.count)).getValue(), this.start);
					inst.busyDialog.dismiss();
				}
				catch(TimeoutException|InterruptedException e)
				{
					inst.busyDialog.dismiss();
					// The dialog is dismissed before the error is shown, so the busy dialog never
					// stays up after a timeout or an interrupt.
					MessageDialog.showError(inst.context, "Could not setup bus", e.getMessage()).removeFromParent();
				}
				break;
		}
	}
}
