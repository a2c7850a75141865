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
    @Override
    public final void rebuild() {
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
                    String key = ByteArrayCodec.compose(ParamKeys.root, ((ParamKeys.Entry) null).key);
                    AbstractParameter parameter = commands.parameterFor(index, key);
                    parameter.format = 12;
                    control.bind(parameter);
                    control.bind(commands.levelFor(index + 8));
                    BaseController.sync(control);
                }
            });
            m.put("ch-mute-" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    AbstractParameter parameter = CommandTable.this.stateHelper.channelFor(index);
                    parameter.format = 0;
                    control.bind(parameter);
                }
            });
            m.put("" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    control.bind(CommandTable.this.stateHelper.levelFor(index));
                }
            });
            m.put("" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    SendsFader fader = (SendsFader) CommandTable.this.stateHelper.registry.lookup("sendsOnFader");
                    fader.index = index;
                    control.bind(fader);
                }
            });
            m.put("" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    control.bind(CommandTable.this.stateHelper.sendFor(index));
                }
            });
            m.put("" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    NamedParamView view = (NamedParamView) control;
                    view.label = "[value]";
                    ControlBinding binding = CommandTable.this;
                    view.bind(binding.stateHelper.labelFor(0, binding.context, nameLabels[index]));
                }
            });
            m.put("" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    NamedParamView view = (NamedParamView) control;
                    view.label = "[chname]";
                    view.bind(CommandTable.this.stateHelper.channelFor(index));
                }
            });
            m.put("" + i, new IndexedCallback(i) {
                @Override
                public final void apply(Control control) {
                    NamedParamView view = (NamedParamView) control;
                    view.label = "[label]";
                    ControlBinding binding = CommandTable.this;
                    view.bind(binding.stateHelper.labelFor(1, binding.context, labelTexts[index]));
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
