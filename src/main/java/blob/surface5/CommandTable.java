/*
 * Fills the inherited bindings map with actions for an eight-channel control surface. A few shared
 * actions are added once, and each channel gets a set of IndexedCallback objects whose apply
 * method attaches listeners, built through stateHelper, to the Control it is given. Each callback
 * stores its channel number through the IndexedCallback constructor and reads it back as index, so
 * apply always acts on the channel it was created for.
 */
package blob.surface5;

import blob.controlsurface.BusMasterChannelAction;
import blob.controlsurface.ChannelKnobAction;
import blob.controlsurface.ChannelLabelAction;
import blob.controlsurface.DynamicChannelAction;
import blob.controlsurface.FxBypassAction;
import blob.controlsurface.FxSlotAction;
import blob.controlsurface.MidiScrollAction;
import blob.controlsurface.SendsFaderAction;
import blob.notify.AppComponents;
import blob.channel.SendsFader;
import blob.console5.ByteArrayCodec;
import blob.commands.CommandFactory;
import blob.control3.Control;
import blob.mapping2.BaseController;
import blob.mapping2.ControlBinding;
import blob.handlers.DataFactory;
import blob.device5.Device;
import blob.dynamics2.ParamKeys;
import blob.param3.AbstractParameter;
import blob.surface4.NamedParamView;

import java.util.Map;

public final class CommandTable extends ControlBinding {
    /**
     * Rebuilds every binding on each call and keeps none from earlier calls. The per-channel label
     * strings are looked up here, while the loop runs, but they are only read later, when a
     * callback's apply method runs.
     */
    @Override
    public final void rebuild() {
        // The arrays are final so the anonymous callbacks can capture them; slot i is filled
        // before any callback that reads it can run.
        final String[] nameLabels = new String[8];
        final String[] labelTexts = new String[8];
        Map m = this.bindings;
        m.put("", new ChannelKnobAction(this, 2));
        m.put("", new DynamicChannelAction(this, 2));
        for (int i = 0; i < 8; i++) {
            nameLabels[i] = valueSource.findLabelByName("" + i);
            labelTexts[i] = valueSource.findLabelByName("" + i);
            m.put(DataFactory.concatWithNumber(i, ""), new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    CommandFactory commands = CommandTable.this.stateHelper;
                    // Binds the mix-pan parameter of this channel at column 12 and also a
                    // muted-channel listener offset by eight, so channel 3 also listens to muted
                    // channel 11.
                    String key = ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.StereoKeys.PAN);
                    AbstractParameter parameter = commands.newNamedLayer(index, key);
                    parameter.column = 12;
                    control.addListener(parameter);
                    control.addListener(commands.newMutedChannel(index + 8));
                    // Called after both listeners are attached, so it acts on the control in its
                    // final state.
                    BaseController.disableExtraChannels(control);
                }
            });
            m.put("ch-mute-" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    // The mute binding uses a locked-channel parameter placed at column 0, unlike
                    // the pan binding's column 12.
                    AbstractParameter parameter = CommandTable.this.stateHelper.newLockedChannel(index);
                    parameter.column = 0;
                    control.addListener(parameter);
                }
            });
            m.put("" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    control.addListener(CommandTable.this.stateHelper.newMutedChannel(index));
                }
            });
            m.put("" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    // The action is created by name and cast, so the factory must return a
                    // SendsFader for "sendsOnFader" or a ClassCastException is thrown when apply
                    // runs.
                    SendsFader fader = (SendsFader) CommandTable.this.stateHelper.factory.createAction("sendsOnFader");
                    fader.index = index;
                    control.addListener(fader);
                }
            });
            m.put("" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    control.addListener(CommandTable.this.stateHelper.newSelectChannel(index));
                }
            });
            m.put("" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    // The three display bindings cast the control, so they only work on
                    // NamedParamView controls. Each sets a placeholder label before adding its
                    // listener.
                    NamedParamView view = (NamedParamView) control;
                    view.label = "[value]";
                    ControlBinding binding = CommandTable.this;
                    // Slot 0 of the MIDI label reference carries the name text found for this
                    // channel, and the [label] binding below uses slot 1 with labelTexts.
                    view.addListener(binding.stateHelper.newMidiLabelRef(0, binding.name, nameLabels[index]));
                }
            });
            m.put("" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    NamedParamView view = (NamedParamView) control;
                    view.label = "[chname]";
                    view.addListener(CommandTable.this.stateHelper.newLockedChannel(index));
                }
            });
            m.put("" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    NamedParamView view = (NamedParamView) control;
                    view.label = "[label]";
                    ControlBinding binding = CommandTable.this;
                    view.addListener(binding.stateHelper.newMidiLabelRef(1, binding.name, labelTexts[index]));
                }
            });
        }
        m.put("", new BusMasterChannelAction(this, 2));
        m.put("", new FxSlotAction(this, 1));
        m.put("", new SendsFaderAction(this, 1));
        m.put("", new FxBypassAction(this, 1));
        m.put("", new MidiScrollAction(this, 1));
        m.put("", new ChannelLabelAction(this, 1));
    }

    public CommandTable(AppComponents appComponents, Device device) {
        super(appComponents, device);
    }
}
