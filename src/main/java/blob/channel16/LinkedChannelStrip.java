/*
 * A strip with no content of its own. Its output module is a basic module on the session event
 * bus, and wire() later takes over the children and section fields of the module it mirrors. It
 * keeps only its own channel state, plus a settings copy whose name can differ. The mirrored
 * module must already be in the array passed to wire(). The session model must be a MixerLayout.
 */
package blob.channel16;

import blob.routing21.Dispatcher;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.engine.MixerEngine;
import blob.equalizer3.Equalizer;
import blob.layout.MixerLayout;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixsession.PreampControl;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.pref.DefaultingValue;
import blob.channels3.ControlSection;
import blob.binding7.Slot;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.strips4.StripBuilder;

/**
 * Every create method returns null. wire() takes its content from the module at
 * mixBus.offset + index (matrix strip i takes aux mix i).
 */
public final class LinkedChannelStrip extends blob.strips4.ChannelStrip<MixerEngine> {

    public LinkedChannelStrip(StripBuilder maker, Bus location, Dispatcher context) {
        super(maker, location, context);
    }

    @Override
    public final ProcessorModule createOutput() {
        // A plain module bound to the connection's event bus, left empty until wire() fills it.
        return new ProcessorModule.BasicModule(session.connection.eventBus);
    }

    @Override
    public final ChannelSection createSettings() {
        return null;
    }

    @Override
    public final DelaySection createDelay() {
        return null;
    }

    @Override
    public final Compressor createDynamics() {
        return null;
    }

    @Override
    public final EqualizerBase createPostFader() {
        return null;
    }

    @Override
    public final EqualizerModel createBusSlot() {
        return null;
    }

    @Override
    public final MuteGroups createGroups() {
        return null;
    }

    @Override
    public final TrackBuilder<?> createFilter() {
        return null;
    }

    @Override
    public final Equalizer createPan() {
        return null;
    }

    @Override
    public final PreFilterSection createPreampSource() {
        return null;
    }

    @Override
    public final Slot<Boolean> createBypass() {
        return null;
    }

    @Override
    public final void wire(int index, ProcessorModule acc, ProcessorModule[] array) {
        super.wire(index, acc, array);

        // For example, with a mix bus offset of 8, strip index 2 takes array[10]; the cast fails
        // if the session model is not a MixerLayout.
        ProcessorModule linked = array[((MixerLayout) session.model).mixBus.offset + index];
        // The stats are saved here so they can be written back after all the fields have been
        // copied from the linked module.
        RoutingState stats = acc.channelState;

        // take over everything of the linked module except its stats
        DataModelNode node = acc.root;
        // After this, the same child node objects sit under both roots, so a change through either
        // tree reaches the shared nodes.
        node.getChildren().clear();
        node.getChildren().addAll(linked.root.getChildren());
        ChannelSection settings = acc.settings = linked.settings;
        acc.link = linked.link;
        acc.params = linked.params;
        acc.gate = linked.gate;
        acc.modulation = linked.modulation;
        acc.main = linked.main;
        acc.dynamics = linked.dynamics;
        acc.rawDynamics = linked.rawDynamics;
        acc.eq1 = linked.eq1;
        acc.eq2 = linked.eq2;
        acc.settingsState = linked.settingsState;
        acc.rawGate = linked.rawGate;
        acc.store = linked.store;
        acc.rawMain = linked.rawMain;
        acc.enabledSignal = linked.enabledSignal;
        acc.meter = linked.meter;
        acc.inserts = linked.inserts;
        acc.editor = linked.editor;
        acc.channelState = stats;

        // own copy of the settings, so the name can differ from the linked strip
        ControlSection source = (ControlSection) settings;
        // A fresh section shares sources, the source toggle, colour and the headamp child with the linked
        // settings. Only the name gets its own value.
        ControlSection copy = new ControlSection();
        copy.setSources(source.taps);
        copy.toggle = source.toggle;
        DataModelNode headamp = source.findChildContainer("headamp");
        DataModelNode preamp = (PreampControl) headamp;
        // The headamp is null when the linked strip was built without the preamp entry; in that
        // case the copy simply has no headamp child.
        if (preamp != null) {
            preamp.getModel().key = "headamp";
            copy.addContainerChild(preamp, false);
        }
        copy.setName(source.nameModel);
        copy.setColor(source.color);
        acc.setConfig(copy);
        // The name reads the linked strip's stored name source, but falls back to this strip's own
        // describe() label.
        acc.settings.setName(new DefaultingValue<>(linked.settings.nameModel.source, describe(), false));
        acc.setActive(null, false);
    }

}
