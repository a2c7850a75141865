/*
 * Builds a rack of eight effect slots over a mixer session with 80 parameters, and gathers the
 * slots into a typed container registered under the CONFIGS key. The constructor obtains each slot
 * from createChannel, so a subclass override decides the slot type during construction.
 * getSlotInfo adds to the inherited slot info label lists built from the session's channel names.
 */
package blob.equalizer;

import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.rack3.ChannelState;
import blob.rack3.ParamKeys;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.model.TypedContainer;
import blob.x322.BaseMixerSession;

public class EqProcessorGroup extends EffectRack<SourcedEqBand>
{
    public final BaseMixerSession session;
    public EqProcessorGroup(BaseMixerSession session)
    {
        super();
        this.session=session;
        this.params = createParams(80);
        initEffects(8);
        this.modules =new SourcedEqBand[8];
        for(int i = 0; i < modules.length; i++)
        {
            // This runs before any subclass field initialisers, so an override of createChannel
            // must not depend on its own fields.
            modules[i] = createChannel(i, session);
        }
        final TypedContainer<EffectModule> cc = new TypedContainer<EffectModule>(EffectModule.class);
        for(int i = 0; i < modules.length; i++)
        {
            cc.addContainerChild(modules[i], false);
        }
        addNamed(cc, ParamKeys.CONFIGS);

    }
    @Override
    public final int getStartIndex(int channel)
    {
        // Slot starts lie ten apart: channel 3 starts at 30.
        return channel*10;
    }

    @Override
    public final int getGroupCount()    {        return 2;   }

    @Override
    public final ChannelState getSlotInfo(int type, int index)
    {
        ChannelState i = super.getSlotInfo(type, index);
        MixerBase mbase = session;
        // Types 0 to 3 take the 18-entry list. For m from 1 to 16, label m names channel
        // mixBus.offset+m-1, so label 1 is the bus group's first channel.
        if(type<4) {
            // insert slots: sixteen entries of the bus group, then the output group's first entry
            Holder[] el = new Holder[18];
            el[0] = Holder.of("Insert");
            for(int m = 1, k = mbase.model.mixBus.offset; m < 17; m++, k++)
            {
                el[m] = Holder.of(mbase.channels[k].settings.nameModel.get());
            }
            el[17] = Holder.of(mbase.channels[mbase.model.mainBus.offset].settings.nameModel.get());
            i.labels = el;
        }
        else
        {
            // other slots: the first 32 channels, then 24 entries of the bus group
            Holder[] el = new Holder[57];
            el[0] = Holder.of("OFF");
            int g=1;
            // Channel m lands at label m+1, and bus entry m at label 33+m, which fills exactly
            // 1+32+24 = 57 labels.
            for(int m = 0; m < 32; m++, g++)
            {
                el[g] = Holder.of(mbase.channels[m].settings.nameModel.get());
            }
            for(int m = 0, k = mbase.model.mixBus.offset; m < 24; m++, g++, k++)
            {
                el[g] = Holder.of(mbase.channels[k].settings.nameModel.get());
            }
            i.labels = el;
        }
        return i;
    }

    public SourcedEqBand createChannel(int i, BaseMixerSession session)    {        return new EqEffectRegistry(this,i, session);    }
}
