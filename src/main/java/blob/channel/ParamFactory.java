package blob.channel;

import blob.a3.CoreUtils;
import blob.binding7.Slot;
import blob.e4.Pair2;
import blob.model.ContainerNode;
import blob.model.Keyed;
import blob.model.Node2;
import blob.module.LabelSource;
import blob.presets11.PresetFinder;
import blob.presets11.ParameterRestorer;
import blob.presets11.PresetInfo;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.dynamics2.ParamKeys;
import blob.stages.PlainProcessor;
import blob.storage.NamedFlag;
import blob.storage.StorageManager;
import blob.util2.Supplier;
import blob.xa0.EventPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;
import org.dranevik.ui.activities.ActivityStack;

/**
 * Shared helpers for names, paths, ranges and tempo values, and a callback whose kind selects
 * what it does: built around another mapper it caches that mapper's results, kind 20 names an
 * activity stack entry by its activity id, kind 28 gives a player file's name slot, kind 16
 * pairs two list elements, kind 1 answers a rejected EULA, kind 10 builds the Insert (FX)
 * preset stage and kind 26 the parameter reply of a relay router's code.
 */
public final class ParamFactory implements Supplier, Supplier.Mapper<Object, Object>, blob.util2.Action.TriConsumer {
    public final int kind;
    public final Object target;
    public final HashMap<Object, Object> cache = new HashMap<>();

    public ParamFactory(int kind) {
        this(kind, null);
    }

    public ParamFactory(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ParamFactory(Object target) {
        this(-1, target);
    }

    // Kind 3 sizes the Group strip of the mix setup, kind 4 the FX strip.
    @Override
    public final void accept(org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig config, blob.effects.quad.EffectBase effect, blob.mixersetup.MixConfigScreen.Strip strip) {
        if (this.kind == 3) {
            strip.channelCount = effect.getGroupCount();
            strip.inputGroup.configure(config.monoGroupCount, strip.buildSendOptions());
            strip.outputGroup.configure(config.stereoGroupCount, strip.buildReturnOptions());
        } else {
            strip.channelCount = effect.getBusCount();
            strip.inputGroup.configure(config.monoFxSendCount, strip.buildSendOptions());
            strip.outputGroup.configure(config.stereoFxSendCount, strip.buildReturnOptions());
        }
    }

    @Override
    public final Object get(Object value) {
        if (this.kind == 20) {
            return String.valueOf(((ActivityStack.Entry) value).activityId);
        }
        if (this.kind == 28) {
            return ((IPlayerFile.WrappedPlayerFile) value).provider;
        }
        if (this.kind == 26) {
            return new blob.messages4.ParamMessage((Byte) value);
        }
        if (this.kind == 10) {
            // The "Insert (FX)" stage of a channel preset: the channel's inserts node, stored
            // under "insert", the section that InsertKeyMigration upgrades.
            return new PlainProcessor((ParameterRestorer) value, "insert", ParamKeys.InsertKeys.INSERTS.name);
        }
        // Each key is mapped once by the wrapped mapper; later calls return the same result.
        Object result = this.cache.get(value);
        if (result == null) {
            result = ((Supplier.Mapper<Object, Object>) this.target).get(value);
            this.cache.put(value, result);
        }
        return result;
    }

    /**
     * Kind 7 is the factory that Stage registers for its pool of InputEvents.
     */
    @Override
    public final Object get() {
        return new blob.stage.InputEvent();
    }

    /**
     * Kind 1 rejects the EULA: the dialog stays open, as the app is not used without it.
     */
    public final void onClick(int which) {
        if (this.kind == 1) {
            EventPoster.post(1, "The EULA must be accepted to use the app");
        }
    }

    public final Object pair(Object first, Object second) {
        return new Pair2<>(first, second);
    }

    /**
     * Appends the sum and returns the whole builder content, e.g. "CH." with 4 and 1 gives "CH.5".
     */
    public static String appendSum(int index, int offset, StringBuilder sb) {
        sb.append(index + offset);
        return sb.toString();
    }

    /**
     * The tempo in bpm for a delay in ms, or the delay for a tempo, as the relation is its own
     * inverse: a divisor of 8 gives the tempo whose quarter note lasts the given time.
     */
    public static float applyGain(float value, int divisor) {
        return CoreUtils.calculateDelayMs(value, divisor / 2f);
    }

    /**
     * Note value of a delay rhythm number from 1: each of the divisors 1, 2, 4, 8 and 16 comes
     * dotted, straight and as a triplet, from the longest to the shortest.
     */
    public static int getDivisor(int numerator) {
        return 1 << ((numerator - 1) / 3);
    }

    /**
     * 0.6666667 for a dotted note, 1 for a straight one and 1.5 for a triplet.
     */
    public static float getRatio(int numerator) {
        switch ((numerator - 1) % 3) {
            case 0:
                return 2f / 3f;
            case 2:
                return 1.5f;
            default:
                return 1f;
        }
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * A new entry, named after the finder's label, for a preset saved under name.
     */
    public static PresetInfo findPath(PresetFinder finder, String name) {
        PresetInfo info = new PresetInfo();
        info.label = finder.getLabel();
        info.name = name;
        info.timestamp = System.currentTimeMillis();
        return info;
    }

    /**
     * The nodes along a path of child names separated by '/', starting below node; the walk stops
     * at the first name that is not found.
     */
    public static ArrayList<Node2> findPath(Node2 node, String path) {
        ArrayList<Node2> nodes = new ArrayList<>();
        StringTokenizer names = new StringTokenizer(path, "/");
        Node2 current = node;
        while (names.hasMoreTokens()) {
            current = current.getChild(names.nextToken());
            if (current == null) {
                break;
            }
            nodes.add(current);
        }
        return nodes;
    }

    public static Node2 getTopNode(Node2 node) {
        Node2 top = node;
        ContainerNode parent = top.getParent();
        while (parent != null) {
            top = parent;
            parent = top.getParent();
        }
        return top;
    }

    /**
     * Group and index of a binding; a missing slot gives Integer.MIN_VALUE, which lookups treat as
     * no group.
     */
    public static IndexPair toRange(Binding binding) {
        Slot<Integer> group = binding.firstSlot();
        Slot<Integer> index = binding.secondSlot();
        return new IndexPair(group == null ? Integer.MIN_VALUE : group.get(), index == null ? Integer.MIN_VALUE : index.get());
    }

    /**
     * Adds the finished group to the list and starts the next one.
     */
    public static <T extends SignalSource> SignalGroup<T> wrapList(GroupList<T> groups, SignalGroup<T> finished, String name, int id, String description) {
        groups.addGroup(finished);
        return new SignalGroup<T>(name, id, description);
    }

    /**
     * Labels a control by the path of the node that the slot is bound to; null for an unbound slot.
     */
    public static LabelSource.WrappedSource wrapRootKey(Slot<?> slot) {
        Keyed node = slot.getKeyed();
        return node == null ? null : new LabelSource.WrappedSource((Node2) node);
    }

    /**
     * Adds the last entry to the finished section and starts the next section.
     */
    public static StorageManager addChild(StorageManager finished, NamedFlag last, String name) {
        finished.addEntry(last);
        return new StorageManager(name);
    }
}
