package blob.routing;

import blob.batchedit.BatchEditWindow;
import blob.binding7.Slot;
import blob.e4.ObservingInfo;
import blob.layout2.StateController;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.mixer20.Bus;
import blob.webclient.LicenseClient;

import java.util.ArrayList;

/**
 * Callback whose kind selects what it does with its target and argument:
 * 0 hands each key written into an item's settings to the layout editor's StateController;
 * 1 (batch editor's jump panel, alt click) selects or clears the entries of the pressed bus;
 * 5 (FormantEffect's dimension toggle) steps the dimension slot through its options;
 * 7 (Anywhere screen, subscribe step) opens the subscription page of the backend.
 */
public final class ActionAdapter implements IntListener, IntValueListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ActionAdapter(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Called by ObservingInfo after each write, with the key that was written; kind 0 only.
     */
    public final void finishSave(ObservingInfo info, String key) {
        ((StateController) this.target).applySetting(info, key);
    }

    /**
     * Kind 1: the entries of used bus number value all on, or all off when they all were on.
     */
    @Override
    public final void onIntValue(int value) {
        BatchEditWindow.BatchEditContent<?> content = (BatchEditWindow.BatchEditContent<?>) this.target;
        Bus bus = ((ArrayList<Bus>) this.argument).get(value);
        boolean allOn = true;
        for (BatchEditWindow.BatchEntry<?> entry : content.entries) {
            if (entry.track.channelState.target == bus && !Boolean.TRUE.equals(entry.flag.get())) {
                allOn = false;
            }
        }
        for (BatchEditWindow.BatchEntry<?> entry : content.entries) {
            if (entry.track.channelState.target == bus) {
                // The content is the sender, as in setAllEnabled.
                entry.flag.transfer(!allOn, content, entry.flag);
            }
        }
    }

    @Override
    public final void onIntChanged(int id) {
        switch (this.kind) {
            case 5:
                blob.console5.ControlHelpers.advanceCircular((Slot<Integer>) this.argument, this.target);
                return;
            case 7: {
                LicenseClient client = (LicenseClient) this.argument;
                blob.netheader.AppConfigurator.net.openUrl(client.floatBuffer + "/openPage/boxcast");
                return;
            }
        }
    }
}
