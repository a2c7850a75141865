/*
 * Handles the "Apply to all channels" input of ProcessingOrderPanel by asking for confirmation in
 * a dialog. "Yes" runs a settings sync task with the panel, the order slot and the mixer; "No"
 * only closes the dialog.
 */
package blob.batchedit;

import blob.binding7.Slot;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.popup.MessageDialog;
import blob.callbacks.SettingsSyncTask;

public final class OrderChangeListener implements IntListener {
  public final ProcessingOrderPanel owner;
  public final ActivityNavigator navigator;
  public final Slot widgetUpdater;
  public final MixerBase channel;

  public OrderChangeListener(ProcessingOrderPanel owner, ActivityNavigator f, Slot widgetUpdater, MixerBase channel) {
    this.owner = owner;
    this.navigator = f;
    this.widgetUpdater = widgetUpdater;
    this.channel = channel;
  }

  @Override
  public final void onIntChanged(int buttonIndex) {
    MessageDialog messageDialog = new MessageDialog(navigator, "This will change the processing order of all channels of the same type, continue?");
    messageDialog.setOkButton("Yes", new SettingsSyncTask(owner, widgetUpdater, channel, 1));
    messageDialog.setCancelButton("No", null);
    messageDialog.show();
  }
}
