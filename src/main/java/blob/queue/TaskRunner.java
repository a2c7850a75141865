/*
 * Holds one task, chosen by kind, for run to execute on whichever thread calls it: waking waiters
 * on a flag, building a dialog, refreshing licenses, resyncing a parameter hub, reloading a
 * headamp section, reapplying bus routes, disconnecting the mixer, dismissing an input dialog, or
 * rebuilding preset buttons for the selected group. Each kind casts target to the one type it
 * needs, so target must match kind.
 */
package blob.queue;

import blob.netheader.AppConfigurator;
import blob.dynamicsstrip.BusRouter;
import blob.strip5.SoloButton;
import blob.bytes.Int24Buffer;
import blob.dialogs.InputDialogBuilder;
import blob.dynamics2.HeadampSection;
import blob.fields.DefaultIntField;
import blob.launcher.BaseLauncherActivity;
import blob.launcher.LauncherDelegate;
import blob.license3.LicenseListPage;
import blob.model.LazyNode;
import blob.module.ProcessorModule;
import blob.popup.MessageDialog;
import blob.presets7.PresetGroup;
import blob.presets14.MixerPresetsPanel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.wing3.WingPoller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.dranevik.ms.android.MsAndroidLauncher;

public final class TaskRunner implements Runnable {

    public final int kind;
    public final Object target;

    public TaskRunner(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * First passes pending session data to a new WingPollerListener, then, holding the poller's
     * lock, replaces pendingKeys with a copy of the parameter ids and sends one escaped message
     * per id: the id written through a DefaultIntField into an Int24Buffer, then the byte 0xdd.
     */
    private void syncHubState() {
        WingPoller self = (WingPoller) target;
        self.session.sendPendingTo(new blob.wing3.WingPollerListener(self));
        synchronized (self) {
            self.pendingKeys = new HashSet<>(self.wingParams.paramsById.keySet());
            for (Object index : self.pendingKeys) {
                DefaultIntField field = new DefaultIntField();
                field.number = (Integer) index;
                Int24Buffer buffer = new Int24Buffer(6);
                field.write(buffer);
                buffer.writeByte((byte) 0xdd);
                self.session.socket.send(AppConfigurator.escapeSysex(buffer.data));
            }
        }
        // The lock is dropped between sending and this check; if pendingKeys is empty here, as
        // when paramsById held no ids, complete runs at once.
        synchronized (self) {
            if (self.pendingKeys.isEmpty()) {
                self.complete();
            }
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AtomicBoolean done = (AtomicBoolean) target;
                // Setting under the object's lock before notifyAll means a waiter that checks the
                // flag under the same lock cannot miss the change.
                synchronized (done) {
                    done.set(true);
                    done.notifyAll();
                }
                break;
            case 1:
                ActivityNavigator navigator = (ActivityNavigator) target;
                // Builds a modal dialog with a title, message and an Ok button with no handler,
                // then calls removeFromParent on it.
                MessageDialog dialog = new MessageDialog(navigator);
                dialog.modal = true;
                dialog.setTitle("Trial Expired");
                dialog.setMessage("The trial time expired. You can connect again for another 10 minutes");
                dialog.setOkButton("Ok", null);
                dialog.removeFromParent();
                break;
            case 2:
                LicenseListPage page = (LicenseListPage) target;
                page.refreshLicenses();
                break;
            case 3:
                syncHubState();
                break;
            case 4:
                LazyNode t = (HeadampSection) target;
                t.loadChildren();
                t.clearChildren();
                break;
            case 5:
                final BusRouter router = (BusRouter) target;
                // Routes are reapplied for every mixer channel first, then for each bus route
                // whose module is not null.
                for (final ProcessorModule entry : router.mixer.channels) {
                    router.applyRoutes(entry);
                }
                for (final BusRouter.BusRoute entry : router.routes) {
                    ProcessorModule s = entry.route;
                    if (s != null) {
                        router.applyRoutes(s);
                    }
                }
                break;
            case 6:
                BaseLauncherActivity launcher = (MsAndroidLauncher) target;
                int len = MsAndroidLauncher.DEFAULT_VALUE;
                ((LauncherDelegate) launcher.application).config.mixerConnection.disconnect();
                break;
            case 7:
                final InputDialogBuilder builder = (InputDialogBuilder) target;
                // If dismiss throws IllegalArgumentException it is ignored and the reference stays
                // set, since the null assignment is skipped.
                if (builder.dialog != null) {
                    try {
                        builder.dialog.dismiss();
                        builder.dialog = null;
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                break;
            case 8:
                MixerPresetsPanel p = (MixerPresetsPanel) target;
                // Searches for the first group whose order equals the selected Integer; with no
                // match nothing is rebuilt.
                for (PresetGroup group : p.presetTypes) {
                    if (group.order == ((Integer) p.selection.value).intValue()) {
                        MixerPresetsPanel.ScopesCell c = p.scopes;
                        ArrayList<PresetGroup.Entry> entries = group.entries;
                        ArrayList<Widget> l = c.children;
                        // The first two children are kept; the rest are rebuilt for the selected group
                        for (int i = l.size() - 1; i >= 2; --i) {
                            // Removing from the end keeps lower indices valid while the list
                            // shrinks.
                            final Widget child = l.get(i);
                            c.removeChild(child);
                        }

                        // A group with no entries hides the cell instead of leaving it empty.
                        if (entries.isEmpty()) {
                            c.visible = false;
                        } else {
                            for (final PresetGroup.Entry item : entries) {
                                SoloButton button = new SoloButton(c.context, item.label);
                                button.bindStateAndShow(item.enabled, true);
                                c.addChild(button);
                            }

                            // reset and the panel's updateLayout run only once the width is
                            // positive; at zero width they are skipped.
                            if (c.boundsWidth > 0) {
                                c.reset();
                            }
                            c.visible = true;
                        }
                        if (p.boundsWidth > 0) {
                            p.updateLayout();
                        }
                        // Stops the search after the first match.
                        break;
                    }
                }

                break;
        }
    }
}
