/*
 * Keeps the enabled2 flag of each aux send on the channels in the configured channel range in line
 * with the per-channel busCfg.flexiAux booleans and the config's routing coverage. The constructor
 * subscribes to the flexiAux binding of every channel in range and runs applyFlexiAux once. Each
 * later flag change reruns it and schedules a model task only when some send actually changed.
 */
package blob.routing19;

import java.util.List;

import blob.binding7.Callback;
import blob.config.MixerConfig;
import blob.console.ConsoleModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixer15.SendFader;

public final class FlexiAuxUpdater implements Callback<Boolean> {

    public final ConsoleModel model;

    public FlexiAuxUpdater(ConsoleModel model ) {
        this.model = model;
        for (var obj : (List<ProcessorModule>) MixerBase.channelsInRange( ((MixerConfig) model.model).channelRange, model.channels )) {
            var bindingDecl = obj.parent.getOrCreateChild("busCfg.flexiAux").getValueBinding();
            bindingDecl.addListener(this);
        }
        // This first pass makes the sends match the flags before any change arrives; its result is
        // not used to schedule a task here.
        applyFlexiAux();
    }

    @Override
    public void onValueChanged( Boolean arg0, Object arg1 ) {
        if (applyFlexiAux())
            model.scheduleTask();
    }

    public boolean applyFlexiAux() {
        var list = (List<ProcessorModule>) MixerBase.channelsInRange( ((MixerConfig) model.model).channelRange, model.channels );
        var flexiMode = ((MixerConfig) model.model).routing;
        boolean requestNotif = false;
        for (var ch : list) {
            boolean mode = (boolean) ch.parent.getOrCreateChild("busCfg.flexiAux").getValueBinding().get();
            for (var sendRef : ch.main.sends) {
                SendFader send = (AuxSend) sendRef;
                if (mode) {
                    if (flexiMode.covers(sendRef.index)) {
                        if (send.enabled2)
                            continue;
                        send.enabled2 = true;
                    } else {
                        // A send whose index falls outside the routing coverage is enabled only
                        // while the target channel's own flexiAux flag is off. For example, a
                        // target with flexiAux true gives enabled2 false.
                        var activeBus = !(boolean) model.channels[sendRef.index].parent.getOrCreateChild("busCfg.flexiAux").getValueBinding().get();
                        if (send.enabled2 != activeBus)
                            send.enabled2 = activeBus;
                        else
                            continue;
                    }
                }else {
                    boolean active = flexiMode.covers(sendRef.index);
                    if (send.enabled2 != active)
                        send.enabled2 = active;
                    else
                        continue;
                }
                requestNotif = true;
            }
        }
        return requestNotif;
    }
}
