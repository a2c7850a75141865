/*
 * Builds one effect slot's parameter set under an "/fx/" path derived from its index. It creates a
 * type slot that this module listens to, then 64 numbered float parameters, registering each one
 * with the model's scheduler. Once the parameters exist, the type's current value is pushed
 * through onValueChanged, and a left/right pair of level ports is added.
 */
package blob.equalizer;

import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.channel.ParamFactory;
import blob.dispatch2.Registry;
import blob.format.SerialHelper;
import blob.fxparam.EffectParam;
import blob.mixsession.MixerBase;
import blob.routing13.LevelSource;
import blob.routing13.SignalSource;

public abstract class EqBandBase extends EffectModule
{
    public final EffectParam[] bandParams;
    final public LevelSource leftPort;
    final public LevelSource rightPort;

    public EqBandBase(EffectRack eqProcessorGroup,
                         int idx, MixerBase model)
    {
        super(eqProcessorGroup, idx);
        // SourcedEqBand computes the same expression as its basePath, so both classes address the
        // same root for a given index.
        String str = ParamFactory.appendSum(idx, 1, new StringBuilder("/fx/"));
        StringBuilder sb=new StringBuilder();
        {
            Registry p = model.scheduler;
            allocate(2);

            this.modSource = model.dataSource
                .createSlot(0, str + "/type");
            modSource.addListener(this);
            p.put(modSource);

            bandParams = new EffectParam[64];
            for(int i = 0; i < bandParams.length; i++)
            {
                // One builder is reused across iterations, so it must be cleared first or each
                // path would carry the previous suffix.
                sb.delete(0, sb.length());
                sb.append(str).append("/par/").append(SerialHelper.pad2(i+1));
                EffectParam efp = new EffectParam(p, sb.toString(), 0.0F);
                bandParams[i] = efp;
                p.put(efp);
            }
            // This runs only after all 64 band parameters are built and registered, so the initial
            // type value is applied to a fully populated slot.
            onValueChanged(modSource.get(), null);
        }
        // Ports are numbered two per slot: idx 3 gives 6 for L and 7 for R.
        int l=idx*2,r = 1+l;
        leftPort = LevelSource.createWithValues(l, 0, 0, "L");
        leftPort.groupRef=new SignalSource.Span(idx, 0);
        rightPort = LevelSource.createWithValues(r, 0, 0, "R");
        rightPort.groupRef=new SignalSource.Span(idx, 1);

    }

}
