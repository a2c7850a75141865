/*
 * Describes the Vintage Channel effect as a chain of three child modules, a compressor, a
 * parametric EQ and a level stage, each built around an anonymous EqChannelModel over the
 * processor. The models expose no bands and ignore mode changes. They differ in which send slot is
 * their enabled switch and which processor parameter they return as state. Each reset replaces all
 * three fields and adds the new modules as children keyed comp, eq and level.
 */
package blob.effects6;

import blob.send.ChannelSend;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.eq3.EqChannelModel;
import blob.eq5.ParametricEqualizer;
import blob.binding7.Slot;

public final class VintageChannel extends FxBase {
    public ChannelCompressor compressor;
    public ParametricEqualizer eq;
    public ChannelLevel level;

    public VintageChannel(EffectModule module) {
        super(module);
    }

    public EffectType getCategory() { return EffectType.MISC; }
    public String getName() { return "Vintage Channel"; }
    public String getSubtitle() { return "wing_fx_ch_vintage_sm"; }

    @Override
    public void reset() {
        FxProcessor p = (FxProcessor) this.module;

        // The anonymous models read VintageChannel.this.module on each call, not the local p, so
        // they follow whatever module the outer effect holds at that time.
        compressor = new ChannelCompressor(new EqChannelModel(p) {
            @Override
            public Slot<Boolean> getEnabledParam() {
                return ((FxProcessor) VintageChannel.this.module).sends[5].wrapState(null, 1);
            }

            @Override
            public ChannelSend createState() {
                // The compressor takes processor parameter 0 as its state and the level stage
                // takes parameter 2, while the EQ returns no state.
                return ((FxProcessor) VintageChannel.this.module).getParam(0);
            }

            @Override
            public void setMode(int statePtr) {}

            @Override
            public int getBandCount() { return 0; }

            @Override
            public boolean supportsBand(int index) { return false; }

            @Override
            public Slot<Float> getQParam() { return null; }
        });
        compressor.getModel().key = "comp";
        addContainerChild(compressor, false);

        eq = new ParametricEqualizer(new EqChannelModel(p) {
            @Override
            public Slot<Boolean> getEnabledParam() {
                // The EQ reads the same enabled slot, 5, as the compressor.
                return ((FxProcessor) VintageChannel.this.module).sends[5].wrapState(null, 1);
            }

            @Override
            public ChannelSend createState() {
                return null;
            }

            @Override
            public void setMode(int statePtr) {}

            @Override
            public int getBandCount() { return 0; }

            @Override
            public boolean supportsBand(int index) { return false; }

            @Override
            public Slot<Integer> getIndex() { return null; }

            @Override
            public Slot<Float> getQParam() { return null; }

            @Override
            public Slot<Float> getFreqParam() {
                return null;
            }
        }, 6);
        eq.getModel().key = "eq";
        addContainerChild(eq, false);

        level = new ChannelLevel(new EqChannelModel(p) {
            @Override
            public Slot<Boolean> getEnabledParam() {
                // The level stage alone uses slot 25 as its enabled switch.
                return ((FxProcessor) VintageChannel.this.module).sends[25].wrapState(null, 1);
            }

            @Override
            public ChannelSend createState() {
                return ((FxProcessor) VintageChannel.this.module).getParam(2);
            }

            @Override
            public void setMode(int statePtr) {}

            @Override
            public int getBandCount() { return 0; }

            @Override
            public boolean supportsBand(int index) { return false; }

            @Override
            public Slot<Float> getQParam() { return null; }
        }, 22);
        level.getModel().key = "level";
        addContainerChild(level, false);
    }
}
