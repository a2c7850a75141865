/*
 * Wires three integer parameters of a MixerApp into this data-model node, each built on the app's
 * scheduler registry and routed with 1. The cm value is bound directly, bm is bound through
 * InterleaveCodec, which compacts the even bits of its raw value, and the third raw value is
 * wrapped in PackedBitsCodec, which combines compacted low bits with shifted high bits using the
 * model strip's offsetA. Each exposed value gets its own listener that receives the MixerApp.
 */
package blob.dynamics17;

import blob.binding.CommandCallback;
import blob.d4.SettingsCodec;
import blob.surface4.ValueDispatcher;
import blob.dispatch2.Registry;
import blob.layout.LayoutStrip;
import blob.mixer11.MixerApp;
import blob.model.DataModelNode;
import blob.param2.IntParam;
import blob.metering.KeyFormat;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;
import blob.wing.ValueListener;

public final class DynamicsSection extends DataModelNode
{
    public final IntParam cmParam;
    public final IntParam bmSource;
    public final IntParam packedSource;
    public final InterleaveCodec bmParam;
    public final PackedBitsCodec packedParam;

    public DynamicsSection(MixerApp paramMixerApp)
    {
        Registry localRegistry = paramMixerApp.scheduler;
        // Dereferences state, so a null state fails with NullPointerException before any parameter
        // is built; the same check repeats before each parameter.
        paramMixerApp.state.getClass();
        this.cmParam = new IntParam(localRegistry, KeyFormat.pair(3073, 68609), 0, 3, null);
        bindValue("cm", this.cmParam);
        localRegistry.route(1, this.cmParam);

        paramMixerApp.state.getClass();
        this.bmSource = new IntParam(localRegistry, KeyFormat.pair(3074, 68610), 262080, 3, null);
        localRegistry.route(1, this.bmSource);
        this.bmParam = new InterleaveCodec(this.bmSource);
        bindValue("bm", this.bmParam);

        paramMixerApp.state.getClass();
        this.packedSource = new IntParam(localRegistry, KeyFormat.pair(3072, 68608), 3584, 3, null);
        localRegistry.route(1, this.packedSource);
        // The packed codec is not bound by name, unlike cm and bm, and the cast requires the app's
        // model to be a LayoutStrip.
        this.packedParam = new PackedBitsCodec(this.packedSource, (LayoutStrip)paramMixerApp.model);

        this.cmParam.addListener(new ValueListener(11, paramMixerApp));

        this.bmParam.addListener(new CommandCallback(12, paramMixerApp));

        this.packedParam.addListener(new ValueDispatcher(9, paramMixerApp));
    }

    // Exposes every even bit of the source value as one consecutive bit.
    public static final class InterleaveCodec extends ForwardingSource
    {
        @Override
        public final Object toSource(Object paramObject)
        {
            return SettingsCodec.expandBits(((Integer)paramObject).intValue());
        }

        @Override
        public final Object fromSource(Object paramObject)
        {
            // Example: raw 5 (binary 0101) has even bits 0 and 2 set, which become bits 0 and 1,
            // giving 3; odd bits are dropped, and the result fits in 16 bits.
            int intValue = ((Integer)paramObject).intValue();
            int i = 0;
            for (int j = 0; j < 32; j += 2)
                if (SettingsCodec.testBit(intValue, j))
                    i |= 1 << j / 2;
            return Integer.valueOf(i);
        }

        public InterleaveCodec(Slot paramSlot)
        {
            super(paramSlot);
        }
    }

    // Keeps the compacted low bits and moves the remaining high bits by the strip's offset.
    public static final class PackedBitsCodec extends ForwardingSource
    {
        public final LayoutStrip settings;

        public PackedBitsCodec(IntParam paramIntParam, LayoutStrip paramProcessorSettings)
        {
            super(paramIntParam);
            this.settings = paramProcessorSettings;
        }

        @Override
        public final Object fromSource(Object paramObject)
        {
            Integer localInteger = (Integer)paramObject;
            // With offsetA 4, j is 2; raw 53 has bits 0, 2, 4 and 5, its even bits compact to 7,
            // masked to 3, and 53 >> 4 = 3 shifted left 2 gives 12, so the result is 15; offsetA 0
            // masks everything off and returns the raw value.
            int i = this.settings.offsetA;
            int j = i / 2;
            int k = localInteger.intValue();
            int m = 0;
            for (int n = 0; n < 32; n += 2)
                if (SettingsCodec.testBit(k, n))
                    m |= 1 << n / 2;
            return Integer.valueOf(m & (1 << j) - 1 | (k >> i) << j);
        }

        @Override
        public final Object toSource(Object paramObject)
        {
            Integer localInteger = (Integer)paramObject;
            int i = localInteger.intValue();
            // Reverse layout: with offsetA 4 and value 15, 15 >> 2 = 3 moves to 3 << 4 = 48 and
            // the low 4 bits come from expandBits(15); offsetA 0 returns the value unchanged.
            int j = this.settings.offsetA;
            int k = j / 2;
            int m = SettingsCodec.expandBits(i) & (1 << j) - 1;
            return Integer.valueOf(i >> k << j | m);
        }
    }
}
