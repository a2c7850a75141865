/*
 * Copies a list of channel items into the job's sink, starting at a given offset. A
 * DevsonException shows a "Could not copy" dialog with its message, and a TimeoutException shows a
 * fixed timeout dialog.
 */
package blob.processor;

import blob.devson.DevsonException;
import blob.popup.BasePopup;
import blob.popup.MessageDialog;
import blob.popup.SearchPopupMenu;
import blob.screen.ActivityNavigator;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public final class CopyTask implements Runnable
{
	public final CopyJob job;
	public final ArrayList items;
	public final int offset;
	public final SearchPopupMenu listener;

	public CopyTask(CopyJob handle, ArrayList items, int offset, SearchPopupMenu listener) {
		this.job = handle;
		this.items = items;
		this.offset = offset;
		this.listener = listener;
	}

	@Override
	public final void run() {
		final ArrayList items = this.items;
		final int offset = this.offset;
		final BasePopup listener = this.listener;

		CopyJob job = this.job;
		ActivityNavigator context = job.context;

		try {
			// Other exceptions are not caught here; they still pass through the finally block
			// before leaving run.
			job.sink.copyChannels(offset, items);
		}
		catch(DevsonException wx) {
			MessageDialog.create(context, "Could not copy", wx.getMessage()).show();
		}
		catch(TimeoutException tx) {
			MessageDialog.create(context, "Timeout", "Timeout while copying").show();
		}
		finally {
			// Dismisses the popup whether the copy succeeded, failed with a handled exception, or
			// threw something else.
			listener.dismiss();
		}
	}
}
