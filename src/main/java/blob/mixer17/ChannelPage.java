/*
 * Builds the control bindings for an eight-strip channel page. rebuild first fills label arrays
 * and per-strip parameter key arrays. It then registers callbacks in the inherited bindings map
 * for each strip index 0 to 7. Each callback, when applied to a Control, creates parameters
 * through stateHelper and attaches them as listeners. The anonymous IndexedCallback subclasses
 * read their strip from index and close over the arrays built at the start of rebuild, so those
 * arrays must be complete before any callback runs.
 */
package blob.mixer17;

import blob.actions.ActionList;
import blob.actions.ActionDescriptor;
import blob.mapping2.BaseController;
import blob.mapping2.ControlBinding;
import blob.channel.CurrentLayerAction;
import blob.channel.DynamicChannel;
import blob.channel.SendsFader;
import blob.actiontypes.CombineAction;
import blob.control3.Control;
import blob.controlsurface.BusMasterChannelAction;
import blob.controlsurface.ChannelKnobAction;
import blob.controlsurface.DynamicChannelAction;
import blob.device5.Device;
import blob.notify.AppComponents;
import blob.dynamics2.ParamKeys;
import blob.console5.ByteArrayCodec;
import blob.param3.AbstractParameter;
import blob.surface4.NamedParamView;

import java.util.ArrayList;
import java.util.Arrays;

public final class ChannelPage extends ControlBinding
{

    public ChannelPage(AppComponents l, Device host)
    {
        super(l, host);
    }

    @Override
    public void rebuild()
    {
        // valueSource resolves the label names stored below in calcFaderMode and calcChBtnInfo.
        var l = this.valueSource;
        // Labels indexed by strip. Only slots 0 to 2 get names, and Arrays.fill leaves the rest as
        // "" rather than null, so strips 3 to 7 get an empty label. The channel-button callback
        // also reads slot 1 for its locked-channel parameter.
        String[] popupFadeInfo = new String[8];
        Arrays.fill(popupFadeInfo, "");
        popupFadeInfo[0] = "Select Ch";
        popupFadeInfo[1] = "Mute";
        popupFadeInfo[2] = "PAFL";
        popupFadeInfo[3] = "";

        // Labels for each strip's channel-button layer change. Unset entries stay "" from
        // Arrays.fill.
        var popupChInfo = new String[8];
        Arrays.fill(popupChInfo, "");
        popupChInfo[0] = "Fader";
        popupChInfo[1] = "";
        popupChInfo[2] = "Gain";
        popupChInfo[3] = "Gate";
        popupChInfo[4] = "";
        popupChInfo[5] = "Comp";

        // Both arrays are filled inside the strip loop and read later by the label-view callbacks.
        String[] calcFaderMode = new String[8];
        String[] calcChBtnInfo = new String[8];

        // Gate parameter keys indexed by strip. Entries 2, 6 and 7 are null and are passed as-is
        // to newNamedChannel for those strips. All eight slots exist, so index 0 to 7 is always in
        // range.
        var gateMsg = new String[] {
                ByteArrayCodec.join("gate", ParamKeys.CompressorKeys.THRESHOLD),
                ByteArrayCodec.join("gate", ParamKeys.CompressorKeys.RANGE), null,
                ByteArrayCodec.join("gate", ParamKeys.CompressorKeys.ATTACK),
                ByteArrayCodec.join("gate", ParamKeys.CompressorKeys.HOLD),
                ByteArrayCodec.join("gate", ParamKeys.CompressorKeys.RELEASE),
                null, null
        };

        // EQ keys indexed by strip, with null at positions 1, 5 and 7.
        var eqMsg2 = new String[] {
                ByteArrayCodec.join("", "", ParamKeys.ON), null, ByteArrayCodec.join("", "", ParamKeys.FREQ),
                ByteArrayCodec.join("", "", ParamKeys.Q), ByteArrayCodec.join("", "", ParamKeys.GAIN), null, ByteArrayCodec.join("", "", ParamKeys.TYPE), null,
        };

        // Compressor keys indexed by strip, with null only at position 6.
        var compMsg = new String[] {
                ByteArrayCodec.join("", ParamKeys.CompressorKeys.THRESHOLD),
                ByteArrayCodec.join("", ParamKeys.CompressorKeys.RATIO), ByteArrayCodec.join("", ParamKeys.CompressorKeys.KNEE),
                ByteArrayCodec.join("", ParamKeys.CompressorKeys.ATTACK),
                ByteArrayCodec.join("", ParamKeys.CompressorKeys.HOLD),
                ByteArrayCodec.join("", ParamKeys.CompressorKeys.RELEASE),
                null,
                ByteArrayCodec.join("", ParamKeys.GAIN)
        };

        for(int i = 0; i < 8; i++)
        {
            // The decimal strip number, for example "3" for strip 3, is looked up as that strip's
            // fader-mode label.
            String text = "" + i;

            calcFaderMode[i] = l.findLabelByName(text);
            calcChBtnInfo[i] = l.findLabelByName("ch-btn-" + i);

            // These callbacks take no strip index. MinValueSender and MaxValueSender select layers
            // -127 and -128, and the setup and layer senders run their mode-0 branch.
            bindings.put("", new MinValueSender(this));
            bindings.put("", new MaxValueSender(this));
            bindings.put("", new SetupCommandSender(this, 0));
            bindings.put("", new LayerChangeSender(this, 0));
            bindings.put("", new ChannelKnobAction(this, 1));
            // Fader-strip callback. It attaches mute (column 5), pan (column 12) and an inactive
            // headamp gain (column 0). It then adds gate, EQ and compressor parameters on channels
            // 1, 2 and 4, taken from the key arrays at this strip's index.
            bindings.put("" + i, new IndexedCallback(i)
            {
                @Override
                public void apply(Control half)
                {
                    var p = ChannelPage.this.stateHelper;
                    AbstractParameter param = p.newMutedChannel(index);
                    param.column = 5;
                    half.addListener(param);

                    param = p.newNamedLayer(index, ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.StereoKeys.PAN));
                    param.column = 12;
                    half.addListener(param);
                    CurrentLayerAction gain = p.newNamedLayer(index, ByteArrayCodec.join(((ParamKeys.HeadampKeys) null).HEADAMP, ParamKeys.GAIN));
                    // The gain parameter is attached but starts inactive.
                    gain.active = false;
                    gain.column = 0;
                    half.addListener(gain);

                    half.addListener(p.newNamedChannel(1, gateMsg[index]));
                    half.addListener(p.newNamedChannel(2, eqMsg2[index]));
                    half.addListener(p.newNamedChannel(4, compMsg[index]));

                    BaseController.disableExtraChannels(half);
                }
            });
            bindings.put("ch-btn-" + i, new IndexedCallback(i)
            {
                @Override
                public void apply(Control half)
                {
                    ControlBinding page = ChannelPage.this;
                    var p = page.stateHelper;
                    // The button's layer change targets index + 2, so strip 0 changes to action
                    // layer 2 and strip 7 to layer 9.
                    AbstractParameter param = p.newActionLayerChange(index + 2, "Ch Button-");
                    param.label = popupFadeInfo[index];
                    half.addListener(param);

                    // The label reference uses slot 1 under this page's name, with boolMode 4.
                    AbstractParameter labelRef = p.newMidiLabelRef(1, page.name, page.valueSource.findLabelByName(""));
                    labelRef.boolMode = 4;
                    AbstractParameter layerChange = p.newActionLayerChange(index, "");
                    layerChange.label = popupChInfo[index];
                    AbstractParameter[] combined = {layerChange, labelRef};
                    // Both actions share the first slot of a combined action
                    CombineAction group = (CombineAction) p.factory.createAction("comb");
                    for(int j = 0; j < 2; j++)
                    {
                        AbstractParameter item = combined[j];
                        ActionList slotActions = ((ActionDescriptor) ((ArrayList) group.data).get(0)).actions;
                        slotActions.add(item);
                        slotActions.size();
                    }
                    half.addListener(group);

                    param = p.newSelectChannel(index);
                    param.column = 5;
                    half.addListener(param);

                    param = p.newLockedChannel(index);
                    param.column = 0;
                    param.label = popupFadeInfo[1];
                    half.addListener(param);

                    // Solo is a channel-or-layer parameter re-pathed to the SOLO key at column 4.
                    DynamicChannel solo = p.findChannelOrLayer(index);
                    solo.setPath(ParamKeys.SOLO.name);
                    solo.column = 4;
                    half.addListener(solo);

                    // Sends-on-fader is tied to this strip's index.
                    SendsFader sends = (SendsFader) p.factory.createAction("sendsOnFader");
                    sends.index = index;
                    half.addListener(sends);

                    // This runs after every listener is added. It enables only the entry at
                    // position 2 of slot 0 and disables all others. For example, with four entries
                    // A, B, C, D, only C stays enabled.
                    var actions = half.actionSlots.get(0).actions;
                    for(int i = 0; i < actions.size(); i++)
                    {
                        actions.get(i).enabled.set(i == 2, this);
                    }
                }
            });
            bindings.put("", new DynamicChannelAction(this, 1));
            bindings.put("", new BusMasterChannelAction(this, 1));
            bindings.put("" + i, new IndexedCallback(i)
            {
                @Override
                public void apply(Control control)
                {
                    // The three label views below cast the control to NamedParamView, so applying
                    // them to any other control type throws ClassCastException.
                    var v = (NamedParamView) control;
                    v.label = "[value]";
                    // The value view shows the strip's fader-mode label through a slot-0 label
                    // reference.
                    v.addListener(ChannelPage.this.stateHelper.newMidiLabelRef(0, ChannelPage.this.name, calcFaderMode[index]));
                }
            });
            bindings.put("" + i, new IndexedCallback(i)
            {
                @Override
                public void apply(Control control)
                {
                    var v = (NamedParamView) control;
                    v.label = "[chname]";
                    // The channel-name view listens to the strip's locked-channel parameter.
                    v.addListener(ChannelPage.this.stateHelper.newLockedChannel(index));
                }
            });
            bindings.put("" + i, new IndexedCallback(i)
            {
                @Override
                public void apply(Control control)
                {
                    var v = (NamedParamView) control;
                    v.label = "[label]";
                    // The button-label view uses a slot-1 label reference to this strip's
                    // channel-button label.
                    v.addListener(ChannelPage.this.stateHelper.newMidiLabelRef(1, ChannelPage.this.name, calcChBtnInfo[index]));
                }
            });
        }
    }
}
