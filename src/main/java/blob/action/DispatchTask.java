/*
 * Packs a numeric kind and two untyped references into a Runnable that, when run, casts them to
 * the types its kind expects and performs one deferred step: detaching a parameter from an action
 * layer, rebuilding a settings panel from a list of channel nodes, running a task with a follow-up
 * call, notifying session listeners about a device, or showing the setup wizard. The caller must
 * pair each kind with matching subject and payload types, or run() throws ClassCastException.
 * Nested panels built here pass their resolved path to WorkerTask kind 3, which is run through a
 * BlockingTask on the main thread.
 */
package blob.action;

import blob.batchedit.SignalSourcePanel;
import blob.strip5.SoloButton;
import blob.channelstrip4.ChannelStripBase;
import blob.delay.StringEditor;
import blob.device5.Device;
import blob.overlay.Releasable;
import blob.items2.MidiDeviceManager;
import blob.items2.SessionListener;
import blob.mixer25.MixerModule;
import blob.settings7.NamedList;
import blob.param3.AbstractParameter;
import blob.prefs2.BooleanPreferenceBinding;
import blob.prefs2.StringPreferenceBinding;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.timing2.BlockingTask;
import blob.channeltree.ChannelNode;
import blob.ui.panel.ParentPanel;
import blob.upgrade.MigrationStep;
import blob.wizard.SetupWizard;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class DispatchTask implements Runnable {

    public final Object subject;
    public final Object payload;
    /**
     * Selects the branch in run(): 0, 2, 3 and 4 have their own handlers, and every other value,
     * including 1, goes to the wizard branch.
     */
    public final int kind;

    public DispatchTask(int kind, Object subject, Object payload) {
        this.kind = kind;
        this.subject = subject;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                deferredAttachGroupRemove((ActionLayer) subject, (AbstractParameter) payload);
                break;
            case 2:
                deferredRebuildBrowser((ParentPanel) subject, (NamedList) payload);
                break;
            case 3:
                deferredRunAndRelease((Runnable) subject, (Releasable) payload);
                break;
            case 4:
                deferredNotifyListeners((MidiDeviceManager) subject, (Device) payload);
                break;
            default:
                deferredWizardRunOnce((MixerModule) subject, (MigrationStep) payload);
        }
    }

    private static void deferredAttachGroupRemove(ActionLayer layer, AbstractParameter action) {
        // Reverses the attach done by WorkerTask kind 0: it stops listening to the parameter's
        // enabled holder, drops the parameter from the attached groups, and then calls
        // refreshState so the layer reflects the smaller set.
        action.enabled.removeListener(layer);
        layer.attachedGroups.remove(action);

        layer.refreshState(layer);
    }

    private static void deferredRebuildBrowser(ParentPanel parent, NamedList<ChannelNode> params) {
        ActivityNavigator ctx = parent.context;

        // Builds one row per top-level node, in list order; the children of a node are handled
        // inside layoutNestedList through nested panels.
        for (int i = 0; i < params.items.size(); i++) {
            layoutNestedList(parent, ctx, params.items.get(i));
        }

        // Values are synced and the drawable is invalidated only after all rows are added, so
        // every new row is covered.
        parent.syncValues();

        parent.invalidateDrawable();

        // reset() runs only when the panel already has a positive width; a panel that has not been
        // laid out skips it.
        if (parent.boundsWidth > 0.0f) {
            parent.reset();
        }
    }

    // nodes with children (or of kind 4) get a nested panel, leaves of kind 3 and 0 get an editor
    private static void layoutNestedList(ParentPanel parent, ActivityNavigator ctx, ChannelNode node) {
        ParentPanel.NestedPanel nestedPanel;
        ParentPanel.ItemPanel item;
        // A leaf whose order is not 4, 3 or 0 adds no row at all.
        if (node.children.isEmpty()) {
            int type = node.order;
            if (type == 4) {
                nestedPanel = new ParentPanel.NestedPanel(parent.context, node, parent.settings, parent, false);
                Stack stack = new Stack();

                // resolvePath fills the stack from the settings; if anything was found, WorkerTask
                // kind 3 applies it as the selection on the main thread before the nested panel is
                // attached.
                nestedPanel.model.resolvePath(nestedPanel.settings, stack);

                if (!stack.isEmpty()) {
                    WorkerTask task = new WorkerTask(3, nestedPanel, stack);

                    new BlockingTask(task).runOnMainThread();
                }
                item = new ParentPanel.ItemPanel(ctx, node);
                item.addChild(nestedPanel);
                parent.addChild(item);
                return;
            }
            if (type == 3) {
                StringEditor editor = new StringEditor(ctx, node.key);
                // Indents the editor by two spacing units; the toggle for order 0 uses the same
                // offset.
                editor.position.x = Dimens.spacing * 2.0f;
                // The editor reads and writes the string stored under node.path in the parent's
                // settings.
                editor.bindSource(new StringPreferenceBinding(parent.settings, node.path));
                item = new ParentPanel.ItemPanel(ctx, node);
                item.addChild(editor);
                parent.addChild(item);
            } else if (type == 0) {
                SoloButton.OnOffSoloButton button = new SoloButton.OnOffSoloButton(ctx, "text", node.key);
                button.position.x = Dimens.spacing * 2.0f;
                button.bindStateAndShow(new BooleanPreferenceBinding(node.path, parent.settings, false), true);
                item = new ParentPanel.ItemPanel(ctx, node);
                item.addChild(button);
                parent.addChild(item);
            }
        } else {
            // This is the same nested-panel path as order 4, used for every node that has
            // children, whatever its order.
            nestedPanel = new ParentPanel.NestedPanel(parent.context, node, parent.settings, parent, false);
            Stack stack = new Stack();
            nestedPanel.model.resolvePath(nestedPanel.settings, stack);
            if (!stack.isEmpty()) {
                WorkerTask task = new WorkerTask(3, nestedPanel, stack);

                new BlockingTask(task).runOnMainThread();
            }
            item = new ParentPanel.ItemPanel(ctx, node);
            item.addChild(nestedPanel);
            parent.addChild(item);
        }
    }

    private static void deferredRunAndRelease(Runnable task, Releasable releasable) {
        try {
            // getRoot is called on the releasable in the finally block, so it happens even when
            // the task throws; the exception still propagates.
            task.run();
        } finally {
            releasable.getRoot();
        }
    }

    private static void deferredNotifyListeners(MidiDeviceManager manager, Device device) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed during
        // a callback do not disturb this loop.
        for (SessionListener listener : (CopyOnWriteArrayList<SessionListener>) manager.detachedDevices) {
            listener.onSessionOpened(device);
        }
    }

    private static void deferredWizardRunOnce(MixerModule init, MigrationStep migration) {
        // The wizard is shown first, and then the migration object records that setup is done; the
        // cast throws ClassCastException if the payload is any MigrationStep other than
        // AppSettings.
        new SetupWizard(init.navigator, init, null).show();
        ((AppSettings) migration).markSetupWizardDone();
    }

}
