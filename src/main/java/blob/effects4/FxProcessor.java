/*
 * One effect slot of the bank, and also the EqSource that equalizer effects are built from. The
 * constructor registers a stored model name, a mix level and 33 send values with the session's
 * registry. It joins the model choice and the sends in a DelayedResult whose adapter writes chosen
 * effects back into the bank. getEffect turns an effect id into a new Effect instance, subclasses
 * add higher ids, and getInfos lists every id that resolves to a real effect.
 */
package blob.effects4;

import blob.binding7.Slot;
import blob.param.curve.HasLabel;
import blob.common.SharedOps;
import blob.e84eq.E84EqFactory;
import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.NoEffect;
import blob.effects6.AmbienceReverb;
import blob.effects6.AngelAmp;
import blob.effects6.BbdDelay;
import blob.effects6.BluePlateReverb;
import blob.effects6.BodyResonance;
import blob.effects6.ChamberReverb;
import blob.effects6.ConcertReverb;
import blob.effects6.DeluxeAmp;
import blob.effects6.DelayReverb;
import blob.effects6.DimensionChorus;
import blob.effects6.DoubleVocal;
import blob.effects6.DualDeesser;
import blob.effects6.DualPitch;
import blob.effects6.Exciter;
import blob.effects6.ExternalSource;
import blob.effects6.GraphicEq;
import blob.effects6.GraphicEqFx;
import blob.effects6.GatedReverbFx;
import blob.effects6.HallReverbFx;
import blob.effects6.JazzCleanAmpFx;
import blob.effects6.MultiBandCombinator;
import blob.effects6.MoodFilterEffect;
import blob.effects6.OilcanDelayEffect;
import blob.effects6.PhaserEffect;
import blob.effects6.PitchFix;
import blob.effects6.PlateReverb;
import blob.effects6.PrecisionLimiter;
import blob.effects6.PsychoBass;
import blob.effects6.RackAmp;
import blob.effects6.ReverseReverb;
import blob.effects6.RoomReverb;
import blob.effects6.RotarySpeaker;
import blob.effects6.ShimmerReverb;
import blob.effects6.SpringReverb;
import blob.effects6.StereoChorus;
import blob.effects6.StereoDelay;
import blob.effects6.StereoFlanger;
import blob.effects6.StereoPitch;
import blob.effects6.SubMonster;
import blob.effects6.SuboctaverFx;
import blob.effects6.TapeDelayFx;
import blob.effects6.TapeMachineFx;
import blob.effects6.TremoloPannerEffect;
import blob.effects6.UkRockAmpEffect;
import blob.effects6.UltraEnhancerEffect;
import blob.effects6.UltratapDelayEffect;
import blob.effects6.VRoomReverb;
import blob.effects6.VintagePlate;
import blob.effects6.VintageReverb;
import blob.effects6.Vss3Reverb;
import blob.equalizer7.EqualizerModel;
import blob.eq3.EqSource;
import blob.handlers.ConsoleSettingsFactory;
import blob.bindings3.DelayedResult;
import blob.bindings3.FieldFactory;
import blob.bindings3.IndexedChoice;
import blob.bindings3.ProxyBinding;
import blob.param.ParamTable;
import blob.pref.PrefFactory;
import blob.propertytree.ExportedProperty;
import blob.netheader.MultiFactory;
import blob.dispatch2.Registry;
import blob.session12.MixerSessionBase;
import blob.callbacks.CallbackDispatcher;
import blob.text.Strings;
import blob.items.ThemeSupport;

import java.util.ArrayList;
import java.util.List;

public class FxProcessor extends EffectModule implements EqSource
{
    /**
     * Position in this array is the effect id used by getEffect: 0 is NONE, 2 is HALL and 57 is
     * V-IMG. There are 65 names, ids 0 to 64.
     */
    public static final String FX_NAMES[] = {
        "NONE", "EXT", "HALL", "ROOM", "CHAMBER", "PLATE", "CONCERT", "AMBI", "V-ROOM", "V-REV", 
        "V-PLATE", "GATED", "REVERSE", "DEL/REV", "SHIMMER", "SPRING", "DIMCRS", "CHORUS", "FLANGER", "ST-DL", 
        "TAP-DL", "TAPE-DL", "OILCAN", "BBD-DL", "PITCH", "D-PITCH", "VSS3", "BPLATE", "GEQ", "PIA", 
        "DOUBLE", "PCORR", "LIMITER", "DE-S2", "ENHANCE", "EXCITER", "P-BASS", "ROTARY", "PHASER", "PANNER", 
        "TAPE", "MOOD", "SUB", "RACKAMP", "UKROCK", "ANGEL", "JAZZC", "DELUXE", "SOUL", "E88", 
        "E84", "F110", "PULSAR", "MACH4", "BODY", "C5-CMB", "SUB-M", "V-IMG", "DEQ3", "SPKMAN", 
        "*EVEN*", "*SOUL*", "*VINTAGE*", "*BUS*", "*MASTER*"
    };
    /**
     * Built from the session and this module's index; getEnabledParam hands it out.
     */
    public final ProxyBinding bypassParam;
    @ExportedProperty(chKey="raw")
    public final FieldFactory sends[];
    /**
     * Taken from session.routing by a cast. It also supplies the scope for mixLevel.
     */
    public final ParamTable settings;
    @ExportedProperty(order=2, chKey="fxLvl")
    public final Slot<Float> mixLevel;

    @Override
    public final Slot<Float> getFreqParam() {
        // Has no frequency parameter, so callers of getFreqParam get null.
        return null;
    }

    @Override
    public final Slot<Boolean> getEnabledParam() {
        return bypassParam;
    }

    @Override
    public final Slot<Float> getQParam() {
        // The processor has no channel gain parameter of its own either, as with getFreqParam.
        return null;
    }

    @Override
    public final Slot<Integer> getIndex() {
        // modSource is set to the DelayedResult in the constructor, so this returns null only
        // before construction has reached that point.
        return modSource;
    }

    @Override
    public final FieldFactory[] getRouteParams() {
        return sends;
    }

    @Override
    public final ParamTable getRouteSource() {
        return settings;
    }

    @Override
    public Effect<?> getEffect(int fxId) {
        switch(fxId) {
        case 1: // '\001'
            // Unlike the others, the external source is given the size value rather than this
            // module.
            return new ExternalSource(size);

        case 4: // '\004'
            return new ChamberReverb(this);

        case 2: // '\002'
            return new HallReverbFx(this);

        case 3: // '\003'
            return new RoomReverb(this);

        case 6: // '\006'
            return new ConcertReverb(this);

        case 5: // '\005'
            return new PlateReverb(this);

        case 8: // '\b'
            return new VRoomReverb(this);

        case 7: // '\007'
            return new AmbienceReverb(this);

        case 9: // '\t'
            return new VintageReverb(this);

        case 10: // '\n'
            return new VintagePlate(this);

        case 12: // '\f'
            return new ReverseReverb(this);

        case 11: // '\013'
            return new GatedReverbFx(this);

        case 15: // '\017'
            return new SpringReverb(this);

        case 14: // '\016'
            return new ShimmerReverb(this);

        case 13: // '\r'
            return new DelayReverb(this);

        case 16: // '\020'
            return new DimensionChorus(this);

        case 18: // '\022'
            return new StereoFlanger(this);

        case 17: // '\021'
            return new StereoChorus(this);

        case 19: // '\023'
            return new StereoDelay(this);

        case 22: // '\026'
            return new OilcanDelayEffect(this);

        case 20: // '\024'
            return new UltratapDelayEffect(this);

        case 21: // '\025'
            return new TapeDelayFx(this);

        case 23: // '\027'
            return new BbdDelay(this);

        case 24: // '\030'
            return new StereoPitch(this);

        case 25: // '\031'
            return new DualPitch(this);

        case 26: // '\032'
            return new Vss3Reverb(this);

        case 27: // '\033'
            return new BluePlateReverb(this);

        case 29: // '\035'
            return new GraphicEq(this);

        case 28: // '\034'
            return new GraphicEqFx(this);

        case 30: // '\036'
            return new DoubleVocal(this);

        case 31: // '\037'
            return new PitchFix(this);

        case 32: // ' '
            return new PrecisionLimiter(this, 0);

        case 33: // '!'
            return new DualDeesser(this);

        case 34: // '"'
            return new UltraEnhancerEffect(this, 0, false);

        case 35: // '#'
            return new Exciter(this);

        case 36: // '$'
            return new PsychoBass(this);

        case 37: // '%'
            return new RotarySpeaker(this);

        case 38: // '&'
            return new PhaserEffect(this);

        case 39: // '\''
            return new TremoloPannerEffect(this);

        case 41: // ')'
            return new MoodFilterEffect(this);

        case 40: // '('
            return new TapeMachineFx(this, false);

        case 42: // '*'
            return new SuboctaverFx(this);

        case 43: // '+'
            return new RackAmp(this);

        case 44: // ','
            return new UkRockAmpEffect(this);

        case 45: // '-'
            return new AngelAmp(this);

        case 46: // '.'
            return new JazzCleanAmpFx(this);

        case 47: // '/'
            return new DeluxeAmp(this);

        // Ids 48 to 53 share one class, an EQ-category SimpleEffect. Each gets a model factory, a
        // position number from 1 to 6, a display name and a preset key.
        case 53: // '5'
            return new SimpleEffect<>(this, new SharedOps(2), 6, "Mach 4", "wing_fx_mach_eq_sm");

        case 50: // '2'
            return new SimpleEffect<>(this, new E84EqFactory(2, this), 3, "E84", "wing_fx_even84e_sm");

        case 48: // '0'
            return new SimpleEffect<>(this, new CallbackDispatcher(5, this), 1, "Soul Analogue", "wing_fx_soul_eq_sm");

        case 49: // '1'
            return new SimpleEffect<>(this, new blob.fxpanel.ObjectFactory(4), 2, "E88", "wing_fx_even88e_sm");

        case 52: // '4'
            return new SimpleEffect<>(this, new MultiFactory(2), 5, "Pulsar", "wing_fx_pulsar_sm");

        case 51: // '3'
            return new SimpleEffect<>(this, new ConsoleSettingsFactory(2), 4, "F110", "wing_fx_fort110_sm");

        case 54: // '6'
            return new BodyResonance(this);

        case 56: // '8'
            return new SubMonster(this);

        case 55: // '7'
            return new MultiBandCombinator(this);
        }
        return new NoEffect(this);
    }

    @Override
    public final EffectInfo[] getInfos() {
        // None and External are always listed first as ids 0 and 1. The loop then builds one
        // throwaway effect per id through the overridable getEffect, so subclass ids up to 64 are
        // included. For a plain FxProcessor, ids 57 to 64 give NoEffect and are skipped. For
        // example, size 3 scans 2 to 64 while size 10 scans 28 to 64.
        List<EffectInfo> list = new ArrayList<>();
        list.add(new EffectInfo("None", 0));
        list.add(new EffectInfo("External", 1));
        // Modules from index 8 on only offer the effects from 28 upward
        for(int i = size < 8 ? 2 : 28; i < 65; i++) {
            Effect<?> ef = getEffect(i);
            if(!(ef instanceof NoEffect))
                list.add(new EffectInfo(ef, i));
        }

        return list.toArray(new EffectInfo[0]);
    }

    public FxProcessor(FxBank root, int index, MixerSessionBase session) {
        super(root, index);
        // The module's storage is set up first, before any binding is built.
        allocate(2);
        bypassParam = new ProxyBinding(session, index);
        sends = new FieldFactory[33];
        settings = (ParamTable)session.routing;
        Registry registry = session.scheduler;
        PrefFactory blobPref = session.dataSource;
        String fxPref = blob.channel.ParamFactory.appendSum(index, 1, new StringBuilder("fx."));
        String modelPref = fxPref.concat(".mdl");
        // The stored model name defaults to HALL for modules 0 to 7 and to NONE for modules 8 and
        // up, matching the narrower list getInfos offers those modules.
        Slot<String> model = blobPref.stringPref(modelPref, index >= 8 ? "NONE" : "HALL");
        registry.put(model);
        // Maps the stored name to its position in FX_NAMES; a null label source is passed.
        final IndexedChoice noEffect = new IndexedChoice(model, FX_NAMES, (HasLabel) null);
        mixLevel = blobPref.scopedFloatPref(fxPref.concat(".fxmix"), 100F, settings.mix);
        registry.put(mixLevel);
        for(int j = 0; j < sends.length; j++) {
            int txJ = j + 1;
            String txName = Strings.builderOf(fxPref, ".").append(txJ).toString();
            FieldFactory send = new FieldFactory(registry, txName, 0.0F);
            // Each send gets a listener that does nothing.
            send.addListener(new NoopListener());
            registry.put(send);
            sends[j] = send;
        }

        // Combines the model choice and the sends with the session's engine flag and event bus.
        // The FxAdapter turns a chosen id into an effect and stores the result in the bank.
        DelayedResult defer = new DelayedResult<>(
            noEffect, sends, session.isDefaultEngine(), 
            session.connection.eventBus, new FxAdapter(this, root));
        // modSource is assigned while the argument is evaluated, so configureRoute already sees it
        // set and getIndex returns this object afterwards.
        ThemeSupport.configureRoute(this, modSource = defer);
        // Calls onValueChanged once with the choice's current value and a null source, as if the
        // value had just changed.
        onValueChanged(noEffect.get(), null);
    }


    /**
     * Effect backed by an EqualizerModel from its factory. reset builds a new model and replaces
     * this effect's children with the model's children, so loaded stays null until the first
     * reset.
     */
    public static final class SimpleEffect<T extends EqualizerModel> extends Effect<FxProcessor>
    {
        public final String displayName;
        public final EffectType type;
        public final String presetKey;
        public final EffectFactory<T> factory;
        public final int index;
        public T loaded;

        @Override
        public final EffectType getCategory() {
            return type;
        }

        @Override
        public final String getSubtitle() {
            return presetKey;
        }

        @Override
        public final void reset() {
            // module is this effect's FxProcessor, which serves as the EqSource the factory builds
            // from.
            loaded = factory.create(module);
            getChildren().clear();
            getChildren().addAll(loaded.getChildren());
        }

        @Override
        public final String getName() {
            return displayName;
        }

        public SimpleEffect(FxProcessor module, EffectFactory factory, int index, String name, String presetKey) {
            super(module);
            this.factory = factory;
            this.index = index;
            displayName = name;
            type = EffectType.EQ;
            this.presetKey = presetKey;
        }
    }

    /**
     * Builds an equalizer model from an EqSource; in reset the source is the owning FxProcessor.
     */
    public interface EffectFactory<T extends EqualizerModel>
    {

        public abstract T create(EqSource eqsource);
    }

}
