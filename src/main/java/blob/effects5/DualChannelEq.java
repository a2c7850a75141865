/*
 * Builds a graphic equalizer with a constructor-given number of channels, each driven by its own
 * run of 32 module band parameters. reset makes every channel, names it, wraps its 32 parameters
 * in float bindings and gathers the channels into a container filed under the pages key.
 * setControl returns one channel's levels to their defaults. The channels array starts with null
 * entries, so reset has to run before setControl.
 */
package blob.effects5;

import java.util.ArrayList;

import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.param4.Parameter2;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.equalizer3.GraphicEq;
import blob.model.TypedContainer;
import blob.fxparam.EffectParam;
import blob.scale.GainScale30;
import blob.binding7.Slot;
import blob.rack3.ParamKeys;

public final class DualChannelEq extends FxBase {
    public final String displayName;
    /**
     * Its length is fixed by the constructor, and reset replaces every entry with a new channel
     * each time it runs.
     */
    public final EqChannel[] channels;

    public static final class EqChannel extends GraphicEq implements ParamItem {
        public EqChannel(float[] fArr) {
            super(fArr);
        }
    }

    public DualChannelEq(EqBandBase eqBandBase, int i, String str) {
        super(eqBandBase);
        displayName = str;
        // Two channels need at least 64 band parameters in the module, because channel i reads
        // indices i*32 to i*32+31.
        channels = new EqChannel[i];
    }

    @Override
    public final void reset() {
        TypedContainer container = new TypedContainer<>(ParamItem.class);
        int i = 0;
        while (true) {
            EqChannel[] eqChannelArr = channels;
            if (i >= eqChannelArr.length) {
                break;
            }
            EqChannel eqChannel = new EqChannel(GraphicEq.DEFAULT);
            // Only index 0 is named "A"; every later index, even a third channel, is named "B".
            eqChannel.getInfo().name = i == 0 ? "A" : "B";
            EqBandBase eqBandBase = (EqBandBase)module;
            // Each channel owns a block of 32 consecutive band parameters
            int channelBase = i * 32;
            // A new scale is made for each channel and shared by that channel's 32 bindings.
            GainScale30 gainScale30 = new GainScale30();
            ArrayList<Slot<Float>> arrayList = new ArrayList<>();
            for (int j = 0; j < 32; j++) {
                // For example, channel 1 reads bandParams[32] through bandParams[63].
                EffectParam effectParam = eqBandBase.bandParams[j + channelBase];
                arrayList.add(new FloatValueBinding(effectParam, gainScale30));
            }
            eqChannel.setLevels(arrayList);
            eqChannelArr[i] = eqChannel;
            container.addContainerChild(eqChannel, false);
            i++;
        }
        // The container is registered after the loop, so it already holds every channel.
        addNamed(container, ParamKeys.PAGES);
    }

    @Override
    public final void setControl(int i, Object obj) {
        EqChannel[] eqChannelArr = channels;
        // Resets every slot of the channel to its default value, pausing briefly between slots
        for (Slot<Float> slot : eqChannelArr[i].levels) {
            Parameter2 parameter = slot.getParameter();
            // Each stored default is passed through fromLinear before it is set, and the slot is
            // passed as the second argument.
            slot.set(parameter.fromLinear(parameter.getDefaultValue()), slot);
            try {
                Thread.sleep(5L);
            } catch (InterruptedException unused) {
                // This restores the interrupt flag, so each later sleep in the loop throws at once
                // and the remaining slots are reset with no pause.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final boolean isRoutable() {
        return true;
    }

    @Override
    public final String getName() {
        return displayName;
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.EQ;
    }

    @Override
    public final String getSubtitle() {
        return "xm32_fx_27";
    }
}
