/*
 * Builds a bank holding one four-band compressor effect whose parameters come from console
 * preferences. The constructor creates sixteen ChannelSend objects and registers a sink
 * preference. For each band it then reads bypass, threshold, gain, knee, range, attack, release
 * and mode, plus a crossover for the three lower bands, from preferences whose paths carry the
 * channel count and a 1-based band number. Every preference is put into the console registry
 * before use, and getEffect and getParam hand out the effect and the sends afterwards.
 */
package blob.effects7;

import blob.send.ChannelSend;
import blob.band.EqualizerBand;
import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding4.NotBinding;
import blob.console.ConsoleModel;
import blob.dynamics2.ParamKeys;
import blob.fxpanel.ObjectFactory;
import blob.model.ListNode;
import blob.paths.PathMapper;
import blob.pref.ValueHolder;

public final class UltimaMultiBandCompressor
extends BankBase
{
    /**
     * Fixed at 16 entries; bands use the even positions, with band b taking b*2 for its low-cut
     * setting and b*2+8 for its high-cut setting.
     */
    public final ChannelSend[] automationSources = new ChannelSend[16];
    public final UltimaMultibandCompressor effect;


    @Override
    public final EffectInfo[] getInfos()
    {
        return new EffectInfo[0];
    }


    @Override
    public final Effect<?> getEffect(final int index)
    {
        // The index is ignored: every index returns the single effect built in the constructor.
        return effect;
    }


    @Override
    public final ChannelSend getParam(final int index)
    {
        // Indexes straight into automationSources, so any index outside 0 to 15 throws
        // ArrayIndexOutOfBoundsException.
        return automationSources[index];
    }


    public UltimaMultiBandCompressor(final FxRack rack, final int njamModuleType, final int index, final PathMapper pathMapper, final ConsoleModel consoleModel)
    {
        super(rack, njamModuleType, index);
        selected = 1;
        allocate(2);
        final Integer initialIndex = 0;
        for (int i = 0; i < automationSources.length; ++i)
        {
            automationSources[i] = new ChannelSend();
        }
        // The sink path uses this bank's index, while every later path uses this.channelCount,
        // which is read after super and allocate(2) have run.
        final var scopedStringPref = consoleModel.prefs.stringPref(PathMapper.buildIndexedPath("enKey", "enVirtualUltimaMultiBandComp", index, "Sink/0"), "");
        consoleModel.registry.put(scopedStringPref);
        sinks.add(scopedStringPref);
        final var curves = consoleModel.curves;
        final var registry = consoleModel.registry;
        final var prefs = consoleModel.prefs;
        final int channelCount = this.channelCount;
        final var effect = new UltimaMultibandCompressor(this);
        final var scopedIntPref = prefs.scopedIntPref(PathMapper.buildIndexedPath("enPPCIntegerMessage", "enVirtualUltimaMultiBandComp", channelCount, "UltimaMBCWidth"), 0, curves.getCurve("mbW"));
        registry.put(scopedIntPref);
        effect.bandSelector = scopedIntPref;
        effect.bindValue("s", scopedIntPref);
        final var equalizerBandArr = new EqualizerBand[4];
        final var listNode = new ListNode();
        listNode.getModel().key = "bands";
        int nextBand;
        for (int band = 0; band < 4; band = nextBand)
        {
            final var equalizerBand = new EqualizerBand(band, 4);
            // For band 2 this takes sends 4 and 12; the high-cut send is set to zero as the band
            // is built.
            equalizerBand.lowCutSetting = automationSources[band * 2];
            (equalizerBand.highCutSetting = automationSources[band * 2 + 8]).setValue(0.0f);
            nextBand = band + 1;
            // nextBand serves as both the loop step and the 1-based suffix, so band 0 reads
            // UltimaMBCBypass1 and band 3 reads UltimaMBCBypass4.
            final var booleanPref = prefs.booleanPref(PathMapper.buildIndexedPath("enPPCSwitchMessage", "enVirtualUltimaMultiBandComp", channelCount, "UltimaMBCBypass" + nextBand), false);
            registry.put(booleanPref);
            // The bypass preference is wrapped in NotBinding before it becomes the band's enabled
            // setting.
            equalizerBand.setEnabled(new NotBinding(booleanPref));
            // The band's EQ-named slots carry compressor values: threshold goes to slope, attack
            // to frequency and release to bandwidth; below, knee feeds RATIO and shelfGain, while
            // range feeds RANGE and threshold.
            equalizerBand.setSlope(ObjectFactory.bindFloatParameter(curves, "mbThr", prefs, PathMapper.buildIndexedPath("enPPCRotaryMessage", "enVirtualUltimaMultiBandComp", channelCount, "UltimaMBCThresh" + nextBand), registry));
            equalizerBand.setGain(ObjectFactory.bindFloatParameter(curves, "mbG", prefs, PathMapper.buildIndexedPath("enPPCRotaryMessage", "enVirtualUltimaMultiBandComp", channelCount, "UltimaMBCGain" + nextBand), registry));
            final var kneeParam = ObjectFactory.bindFloatParameter(curves, "mbK", prefs, PathMapper.buildIndexedPath("enPPCRotaryMessage", "enVirtualUltimaMultiBandComp", channelCount, "UltimaMBCKnee" + nextBand), registry);
            equalizerBand.bindTyped(((ParamKeys.CompressorKeys) null).RATIO, kneeParam);
            equalizerBand.shelfGain = kneeParam;
            final var rangeParam = ObjectFactory.bindFloatParameter(curves, "mbRa", prefs, PathMapper.buildIndexedPath("enPPCRotaryMessage", "enVirtualUltimaMultiBandComp", channelCount, "UltimaMBCRange" + nextBand), registry);
            equalizerBand.bindTyped(((ParamKeys.CompressorKeys) null).RANGE, rangeParam);
            equalizerBand.threshold = rangeParam;
            equalizerBand.setFrequency(ObjectFactory.bindFloatParameter(curves, "mbAt", prefs, PathMapper.buildIndexedPath("enPPCRotaryMessage", "enVirtualUltimaMultiBandComp", channelCount, "UltimaMBCAttack" + nextBand), registry));
            equalizerBand.setBandwidth(ObjectFactory.bindFloatParameter(curves, "mbRe", prefs, PathMapper.buildIndexedPath("enPPCRotaryMessage", "enVirtualUltimaMultiBandComp", channelCount, "UltimaMBCRelease" + nextBand), registry));
            final var modePref = prefs.scopedIntPref(PathMapper.buildIndexedPath("enPPCIntegerMessage", "enVirtualUltimaMultiBandComp", channelCount, "UltimaMBCMode" + nextBand), 0, curves.getCurve("mbM"));
            registry.put(modePref);
            equalizerBand.bindTyped(ParamKeys.CompressorKeys.MODE, modePref);
            equalizerBand.type = modePref;
            // Only the three lower bands have a crossover point
            if (band < 3)
            {
                String xoverName;
                switch (band)
                {
                    case 1:
                    {
                        xoverName = "UltimaMBCXOverMid";
                        break;
                    }
                    case 2:
                    {
                        xoverName = "UltimaMBCXOverHigh";
                        break;
                    }
                    default:
                    {
                        xoverName = "UltimaMBCXOverLow";
                        break;
                    }
                }
                final var defaultFloatPref = prefs.defaultFloatPref(PathMapper.buildIndexedPath("enPPCRotaryMessage", "enVirtualUltimaMultiBandComp", channelCount, xoverName), curves.getCurve("mbF" + band));
                registry.put(defaultFloatPref);
                equalizerBand.setLevel(defaultFloatPref);
            }
            listNode.addContainerChild(equalizerBand, false);
            equalizerBandArr[band] = equalizerBand;
        }
        effect.addContainerChild(listNode, false);
        effect.bands = equalizerBandArr;
        this.effect = effect;
        // modSource starts at index 0, and onValueChanged is called last, once the effect, its
        // bands and modSource are all in place.
        this.modSource = new ValueHolder<>(initialIndex);
        onValueChanged(initialIndex, this);
    }


    @Override
    public final boolean isFixed()
    {
        return false;
    }
}
