/*
 * Assembles a bus channel strip from three child sections: a WarmChannel saturation stage, an
 * EqBandsPanel and a CompChannel compressor. Each section is built on an anonymous EqChannelModel
 * over the same FxProcessor. Reset creates them in that order, sets each one's info key and adds
 * it as a container child. The models differ in which send slot holds the enable toggle (5, 6, 21)
 * and in where createState gets its state. The compressor model returns the compKnob field, so
 * reset assigns compKnob before it builds the CompChannel.
 */
package blob.effects6;

import blob.send.ChannelSend;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.eq3.EqChannelModel;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.bindings3.FieldFactory;
import blob.dynamics2.ParamKeys;
import blob.eq5.EqBandsPanel;
import blob.binding4.PropertyFactory;
import blob.binding7.Slot;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class BusChannel extends FxBase {

    private static final String NAME = "Bus Channel";
    private static final EffectType CATEGORY = EffectType.MISC;
    private static final String SUBTITLE = "wing_fx_ch_bus_sm";

    /**
     * These public fields are replaced by new objects on every reset. A reference taken before a
     * reset keeps pointing at the old section.
     */
    public WarmChannel warmChannel;
    public EqBandsPanel eqChannel;
    public CompChannel compChannel;
    public PropertyFactory.FloatValueBinding compKnob;

    public BusChannel(EffectModule module) {
        super(module);
    }

    @Override
    public void reset() {
        FxProcessor fx = (FxProcessor) super.module;
        // The warm section has no value binding. It creates a fresh ChannelSend for state,
        // and its enable toggle sits on send field 5.
        warmChannel = new WarmChannel(new EqChannelModel(fx) {

            @Override
            public Slot<Float> getQParam() {
                return null;
            }

            @Override
            public void setMode(int value) {
            }

            @Override
            public int getBandCount() {
                return 0;
            }

            @Override
            public ChannelSend createState() {
                return new ChannelSend();
            }

            @Override
            public boolean supportsBand(int value) {
                return false;
            }

            @Override
            public Slot<Boolean> getEnabledParam() {
                // The module is read through BusChannel.this on each call rather than through the
                // local fx. The toggle wraps send 5 of whatever module the outer instance holds at
                // that moment.
                return ((FxProcessor) BusChannel.this.module).sends[5].wrapState(null, 1);
            }
        });
        warmChannel.getInfo().key = "warm";
        addContainerChild(warmChannel, false);

        // The EQ model follows the same pattern as the warm one, but createState returns null and
        // the enable toggle is on send 6. The panel constructor also receives false, the
        // processor's settings and 7.
        eqChannel = new EqBandsPanel(new EqChannelModel(fx) {

            @Override
            public Slot<Float> getQParam() {
                return null;
            }

            @Override
            public void setMode(int value) {
            }

            @Override
            public int getBandCount() {
                return 0;
            }

            @Override
            public ChannelSend createState() {
                return null;
            }

            @Override
            public boolean supportsBand(int value) {
                return false;
            }

            @Override
            public Slot<Boolean> getEnabledParam() {
                return ((FxProcessor) BusChannel.this.module).sends[6].wrapState(null, 1);
            }
        }, false, fx.settings, 7);
        // Send 15, paired with the settings' resonanceCurve, is bound on the EQ panel itself under
        // MIX, not on this effect.
        FieldFactory bindingFactory = fx.sends[15];
        PropertyFactory.FloatValueBinding eqChannelUpdate =
                new FloatValueBinding(bindingFactory, fx.settings.resonanceCurve);
        eqChannel.bindTyped(ParamKeys.MIX, eqChannelUpdate);
        // The key is set before addContainerChild, matching the order used for the warm and comp
        // sections.
        eqChannel.getInfo().key = "eq";
        addContainerChild(eqChannel, false);

        FieldFactory updateBinder = fx.sends[20];
        // Send 20 with the settings' releaseCurve. The compressor model's getQParam reads this
        // field on each call, so it must be assigned before the CompChannel below is built.
        compKnob = new FloatValueBinding(updateBinder, fx.settings.releaseCurve);

        compChannel = new CompChannel(new EqChannelModel(fx) {

            @Override
            public Slot<Float> getQParam() {
                return compKnob;
            }

            @Override
            public void setMode(int value) {
            }

            @Override
            public int getBandCount() {
                return 0;
            }

            @Override
            public ChannelSend createState() {
                // Compressor state comes from the processor's parameter 0 rather than a fresh
                // ChannelSend.
                return ((FxProcessor) BusChannel.this.module).getParam(0);
            }

            @Override
            public boolean supportsBand(int value) {
                return false;
            }

            @Override
            public Slot<Boolean> getEnabledParam() {
                return ((FxProcessor) BusChannel.this.module).sends[21].wrapState(null, 1);
            }
        }, 16);
        compChannel.getInfo().key = "comp";
        addContainerChild(compChannel, false);
    }

    @Override
    public EffectType getCategory() {
        return CATEGORY;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getSubtitle() {
        return SUBTITLE;
    }
}
