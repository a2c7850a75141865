/*
 * Defines the typed keys that data-model sections bind and look up slots by. The text names the
 * child in the tree, and the type parameter fixes the slot's value type. Top-level keys are shared
 * by several sections, while the nested classes group keys by section kind. Some texts, such as
 * on, lvl, src and tap, recur across groups, and some entries are the same object under two names,
 * so a lookup's result depends on which node it runs against.
 */
package blob.dynamics2;

import blob.model.ScopedNode;
import blob.model.TypedContainer;
import blob.model.TypedKey;
import blob.binding.Effect;
import blob.equalizer7.EqualizerBase;
import blob.model.Keyed;
import blob.mixsession.PreampControl;
import blob.mixer27.Channel;

public final class ParamKeys {
    /**
     * HeadampSection reads these keys twice: through name for its constructor's tree nodes, and
     * for the bindings in buildChildren.
     */
    public static final TypedKey<Boolean> PHANTOM = TypedKey.booleanKey("+48v");
    public static final TypedKey<Boolean> PAD = TypedKey.booleanKey("pad");
    /**
     * Keys built from a class and text, rather than from a factory method, name child nodes (here,
     * equalizer sections) rather than plain values.
     */
    public static final TypedKey<EqualizerBase> DUCKER = new TypedKey<>(EqualizerBase.class, "ducker");
    public static final TypedKey<EqualizerBase> LIMITER = new TypedKey<>(EqualizerBase.class, "limiter");

    /**
     * Bound by DelaySection and by PreFilterSection.bindPreampOn. StereoKeys.ON has the same text
     * but is a separate key object.
     */
    public static final TypedKey<Boolean> ON = TypedKey.booleanKey("on");
    public static final TypedKey<Integer> MODEL = TypedKey.intKey("model");
    public static final TypedKey<Integer> MODE = TypedKey.intKey("mode");
    public static final TypedKey<Float> LEVEL = TypedKey.floatKey("lvl");
    /**
     * Shared by the headamp gain and PreFilterSection.bindPreampGain.
     */
    public static final TypedKey<Float> GAIN = TypedKey.floatKey("gain");
    public static final TypedKey<Float> FREQ = TypedKey.floatKey("freq");
    public static final TypedKey<Float> Q = TypedKey.floatKey("q");
    public static final TypedKey<Integer> TYPE = TypedKey.intKey("type");
    public static final TypedKey<Float> MIX = TypedKey.floatKey("mix");
    /**
     * Typed to DelaySection, so a lookup under this key yields the delay node itself.
     */
    public static final TypedKey<DelaySection> DELAY = new TypedKey<>(DelaySection.class, "delay");
    public static final TypedKey<Float> TIME = TypedKey.floatKey("time");
    public static final TypedKey<Boolean> SOLO = TypedKey.booleanKey("solo");
    public static final TypedKey<Boolean> MUTE = TypedKey.booleanKey("mute");
    public static final TypedKey<Boolean> MONO = TypedKey.booleanKey("mono");
    public static final TypedKey<Boolean> DIM = TypedKey.booleanKey("dim");

    public static final class CompressorKeys {
        public static final TypedKey<Float> THRESHOLD = TypedKey.floatKey("thr");
        public static final TypedKey<Float> ATTACK = TypedKey.floatKey("attack");
        public static final TypedKey<Float> HOLD = TypedKey.floatKey("hold");
        public static final TypedKey<Float> RELEASE = TypedKey.floatKey("release");
        public static final TypedKey<Float> RANGE = TypedKey.floatKey("range");
        public static final TypedKey<Float> RATIO = TypedKey.floatKey("ratio");
        /**
         * The same object as ParamKeys.MODE, not a copy, so both names find the same child.
         */
        public static final TypedKey<Integer> MODE = ParamKeys.MODE;
        public static final TypedKey<Float> IN_GAIN = TypedKey.floatKey("inGain");
        public static final TypedKey<Float> KNEE = TypedKey.floatKey("knee");
        public static final TypedKey<Boolean> SOFT_KNEE = TypedKey.booleanKey("softKnee");
        public static final TypedKey<Boolean> AUTO_TIME = TypedKey.booleanKey("autoTime");
        public static final TypedKey<Boolean> AUTO_GAIN = TypedKey.booleanKey("autoGain");
        /**
         * Boolean option under the compressor mode; its key text stands in no file, so the key is
         * unbound (null name).
         */
        public static final TypedKey<Boolean> OPTION = TypedKey.booleanKey(null);

        public static final class MixKeys {
            public static final TypedKey<Float> WET = TypedKey.floatKey("wet");
            public static final TypedKey<Float> DRY = TypedKey.floatKey("dry");
        }
    }

    public static final class SourceKeys {
        public static final TypedKey<Integer> SRC = TypedKey.intKey("src");
        public static final TypedKey<Integer> SRC_GROUP = TypedKey.intKey("srcGrp");
        public static final TypedKey<Integer> SRC_R = TypedKey.intKey("srcR");
        public static final TypedKey<Integer> SRC_GROUP_R = TypedKey.intKey("srcGrpR");
        /**
         * BusConfigApplier reads this key from a bus config node to set each send's tap.
         */
        public static final TypedKey<Integer> TAP = TypedKey.intKey("tap");
    }

    public static final class PolarityKeys {
        /**
         * INVERT and TRIM back the invert and trim slots of PreFilterSection.
         */
        public static final TypedKey<Boolean> INVERT = TypedKey.booleanKey("inv");
        public static final TypedKey<Float> TRIM = TypedKey.floatKey("trim");
        public static final TypedKey<Float> BALANCE = TypedKey.floatKey("bal");
    }

    public static final class InsertKeys {
        /**
         * Built from the raw TypedContainer class, so the element type in the generic parameter is
         * not checked at runtime.
         */
        public static final TypedKey<TypedContainer<InsertEffect>> INSERTS = new TypedKey<>(TypedContainer.class, "insX");
        public static final TypedKey<ScopedNode<Effect>> RACK = new TypedKey<>(ScopedNode.class, "rack");
    }

    public static final class GroupKeys {
        /**
         * SinkSection binds each input's source slot and group slot under these two texts, using
         * their name.
         */
        public static final TypedKey<Integer> SRC = TypedKey.intKey("src");
        public static final TypedKey<Integer> GROUP = TypedKey.intKey("grp");
    }

    public static final class ChannelKeys {
        /**
         * NAME, COLOR, INPUTS and SRC_SEL are bound by the ChannelSection setters.
         */
        public static final TypedKey<String> NAME = new TypedKey<>(String.class, "name");
        public static final TypedKey<Integer> COLOR = TypedKey.intKey("color");
        public static final TypedKey<Integer> ICON = TypedKey.intKey("icon");
        /**
         * Holds the container of SinkSection taps that ChannelSection.setSources adds. It carries
         * the same raw-class caveat as INSERTS.
         */
        public static final TypedKey<TypedContainer<SinkSection>> INPUTS = new TypedKey<>(TypedContainer.class, "in");
        public static final TypedKey<Integer> SRC_SEL = TypedKey.intKey("srcSel");
        public static final TypedKey<Float> DOUT = TypedKey.floatKey("dOut");
        /**
         * Hidden primary and secondary flags of a channel; their key texts stand in no file, so
         * both keys are unbound (null name).
         */
        public static final TypedKey<Boolean> PRIMARY = TypedKey.booleanKey(null);
        public static final TypedKey<Boolean> SECONDARY = TypedKey.booleanKey(null);
    }

    public static final class StereoKeys {
        /**
         * Master, stereo and raw switches and levels of a stereo section. ON, LEVEL and TAP repeat
         * texts used by the top-level and SourceKeys entries.
         */
        public static final TypedKey<Float> MASTER_LEVEL = TypedKey.floatKey("mLvl");
        public static final TypedKey<Boolean> MASTER_ON = TypedKey.booleanKey("mOn");
        public static final TypedKey<Boolean> ST_ON = TypedKey.booleanKey("stOn");
        public static final TypedKey<Boolean> RAW_ON = TypedKey.booleanKey("rawOn");
        public static final TypedKey<Boolean> ON = TypedKey.booleanKey("on");
        public static final TypedKey<Float> PAN = TypedKey.floatKey("pan");
        public static final TypedKey<Float> WIDTH = TypedKey.floatKey("width");
        public static final TypedKey<Float> LEVEL = TypedKey.floatKey("lvl");
        public static final TypedKey<Integer> TAP = TypedKey.intKey("tap");
    }

    public static final class HeadampKeys {
        /**
         * Typed to PreampControl, the control type whose slots HeadampSection binds.
         */
        public static final TypedKey<PreampControl> HEADAMP = new TypedKey<>(PreampControl.class, "headamp");
    }

    public static final class AuxKeys {
        /**
         * Hidden enabled flag of an aux or insert section; its key text stands in no file, so the
         * key is unbound (null name).
         */
        public static final TypedKey<Boolean> ENABLED = TypedKey.booleanKey(null);
    }

    public static final class LinkKeys {
        public static final TypedKey<Boolean> LINKED = TypedKey.booleanKey("linked");
    }

    public static final class AmmKeys {
        public static final TypedKey<Channel> AMM = new TypedKey<>(Channel.class, "amm");
        /**
         * The same object as GroupKeys.SRC.
         */
        public static final TypedKey<Integer> SRC = GroupKeys.SRC;
        public static final TypedKey<Float> WEIGHT = TypedKey.floatKey("weight");
    }
}
