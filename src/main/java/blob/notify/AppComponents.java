/*
 * Declares the accessors through which code reaches the shared parts of a running mixer session:
 * scheduling, selection, DCA, macro and MIDI managers, the message queue, settings and the mixer
 * itself. An implementer supplies the abstract getters. The default methods only forward to them,
 * so overriding a getter changes every alias that reaches it.
 */
package blob.notify;

import blob.items.ActionSource;
import blob.applink.AppLinkService;
import blob.dca.DcaManager;
import blob.events.Dispatchable;
import blob.layer3.LayerHost;
import blob.macro.MacroManager;
import blob.items2.MidiDeviceManager;
import blob.mixsession.MixerBase;
import blob.presets11.TaskQueue;
import blob.queue.MessageQueue;
import blob.timer2.RampScheduler;
import blob.gainmix.ReGainHost;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

public interface AppComponents {

    RampScheduler getScheduler();

    SelectionState getSelection();

    DcaManager getDcaManager();

    TaskQueue getTaskQueue();

    MacroManager getMacroManager();

    SuperRack getSuperRack();

    LayerHost getLayerHost();

    MessageQueue getMessageQueue();

    ReGainHost getReGainHost();

    GlobalSettings getGlobalSettings();

    ActionSource getActionSource();

    AppLinkService<?> getAppLink();

    MidiDeviceManager getMidiDeviceManager();

    MixerBase<?> getMixer();

    Dispatchable getDispatchable();

    /**
     * Builds an action source for the component set it is given. MixService returns a new
     * ActionFactory here, and its getActionSource calls this with itself, so each call yields a
     * fresh source.
     */
    ActionSource createActionSource(AppComponents app);

    /**
     * The component set itself. MixService returns this, and getModel forwards to it.
     */
    AppComponents getComponents();

    /*
     * The callers name several of these accessors in another way; each such name hands on to the
     * accessor above.
     */
    default SelectionState getSelectionState() {
        return getSelection();
    }

    default RampScheduler getRampScheduler() {
        return getScheduler();
    }

    default AppLinkService<?> getAppLinkService() {
        return getAppLink();
    }

    default ActionSource createSource(AppComponents app) {
        return createActionSource(app);
    }

    default MidiDeviceManager getManager() {
        return getMidiDeviceManager();
    }

    default MidiDeviceManager getDeviceManager() {
        return getMidiDeviceManager();
    }

    default ActionSource getActions() {
        return getActionSource();
    }

    default ActionSource actions() {
        return getActionSource();
    }

    default MessageQueue getQueue() {
        return getMessageQueue();
    }

    default AppComponents getModel() {
        return getComponents();
    }
}
