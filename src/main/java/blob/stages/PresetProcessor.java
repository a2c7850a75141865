/*
 * Base preset stage that saves part of a mixer's node tree into preset meta and restores it.
 * process walks the tree through ConfigCollector, building a "generic" object and, when present, a
 * "mixer" object, and stores the result under the first key. collect runs runPreset, which loads
 * the stored object and passes it to applyPreset. applyPreset joins the shared preset store, waits
 * for the message queue to drain, then matches and restores nodes again until no bind callback has
 * marked the tree dirty. Subclasses change which nodes match by overriding createFilter.
 */
package blob.stages;

import blob.callbacks.CallbackAdapter;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.model.DataModelLeaf;
import blob.model.Binder2;
import blob.model.Node2;
import blob.model.RootNode;
import blob.model.TypedKey;
import blob.equalizer7.EnableableSource;
import blob.filter3.FilterMatcher;
import blob.filter3.ResultCollector;
import blob.filter3.ResultCollector.MatchEntry;
import blob.remote2.CallbackHandler;
import blob.routing.ModuleFactory;
import blob.dynamics2.ParamKeys;
import blob.layer.Log2;
import blob.queue.MessageQueue;
import blob.mixsession.MixerBase;
import blob.mixers.Mixer;
import blob.mixers.MixerModel;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.presets11.CompositeListener;
import blob.presets11.ParameterRestorer;
import blob.presets11.PresetLoadException;
import blob.processing.ProcessingListener;
import blob.coloreditor.EntryComparator;
import blob.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

public abstract class PresetProcessor extends ParameterRestorer implements Binder2, Stage
{
    /**
     * Storage keys in the preset meta; process and storeMeta use only keys[0], while loadConfig
     * merges all of them.
     */
    public final String[] keys;
    /**
     * Entity key passed to createFilter; ExcludingPreset passes null.
     */
    public final String key;
    /**
     * Cleared at the start of collect; if either list holds entries after runPreset, collect
     * throws them as a PresetLoadException.
     */
    public final ArrayList warnings2 = new ArrayList();
    public final ArrayList errors2 = new ArrayList();
    /**
     * Set by bind and cleared at the start of each applyPreset pass; volatile so a write from any
     * thread is seen by the loop that reads it.
     */
    public volatile boolean dirty;

    public PresetProcessor(final ParameterRestorer owner, final String key, final String nodeKey)
    {
        this(owner, new String[]
        {
            key
        }, nodeKey);
    }

    public PresetProcessor(final ParameterRestorer owner, final String[] key, final String nodeKey)
    {
        super(owner);
        this.keys = key;
        this.key = nodeKey;
    }

    @Override
    public final void bind(final Node2 node, final String address, final Object o)
    {
        // Any bind callback marks the tree as changed, which stops runProcessors and makes
        // applyPreset run another pass.
        this.dirty = true;
    }

    @Override
    public void process(final ProcessorModule context) throws DevsonException
    {
        final ConfigCollector fc = this.new ConfigCollector();
        // A null result means both passes found nothing; then no object is stored, and any object
        // already under keys[0] stays.
        final DevsonObject meta = fc.buildConfig(context, this.key);
        if (meta == null)
            return;

        storeMeta(meta, this.keys[0]);
    }

    @Override
    public void collect(final ProcessorModule context)
            throws PresetLoadException, DevsonException, TimeoutException
    {
        // Reset first so warnings from an earlier collect are not reported again.
        this.warnings2.clear();
        this.errors2.clear();
        this.runPreset(context);
        if (!this.warnings2.isEmpty() || !this.errors2.isEmpty())
            throw new PresetLoadException(this.warnings2, this.errors2);
    }

    public final class ConfigCollector
    {
        /**
         * Address regexes that applyToSink skips; the list starts empty, so no address is skipped
         * unless one is added.
         */
        public final ArrayList patterns = new ArrayList();

        public final DevsonObject buildConfig(final ProcessorModule context, final String entityKey)
        {
            final ParameterRestorer owner = PresetProcessor.this;
            RootNode root = owner.owner.document;
            // The module's document is used when a module is given, otherwise the owner's
            // document.
            if (context != null)
                root = context.document;

            final DevsonObject meta = new DevsonObject();
            final FilterMatcher fm = owner.createFilter(entityKey);
            // Depth 0 fills the generic object; a second walk of the same root at depth 1 with
            // alias replacement then fills the mixer object.
            fm.depth = 0;
            fm.start(root, new CallbackAdapter(3, this, meta));

            // Mixer
            final DevsonObject mixerMeta = new DevsonObject();
            fm.depth = 1;
            fm.replaceAliases = true;
            fm.start(root, new CallbackHandler(3, this, mixerMeta));

            final DevsonObject result = new DevsonObject();
            // "mixer" is added only when non-empty, but "generic" is added whenever either pass
            // found something, even as an empty object.
            if (mixerMeta.entries.size() > 0)
                result.putObject(mixerMeta, "mixer");
            if (meta.entries.size() == 0 && mixerMeta.entries.size() == 0)
                return null;

            result.putObject(meta, "generic");

            return result;
        }

        public final void applyToSink(final DevsonObject meta, final Node2 node, final String address)
        {
            // An address matching any pattern is left out of the meta.
            final ArrayList patterns = this.patterns;
            for (int ic = patterns.size(), i = 0; i < ic; i++)
                if (((Pattern) patterns.get(i)).matcher(address).matches())
                    return;

            final Slot valueType = node.getValueBinding();
            try
            {
                // The node's model view type goes with its binding; a DevsonException for one
                // address is ignored, so the walk goes on.
                PresetProcessor.this.restoreParam(meta, address, valueType, node.getModel().viewType);
            }
            catch (final DevsonException e)
            {
            }
        }

        public final DevsonObject collectProcessed(final ProcessorModule context, final EnableableSource processor,
                final String entityKey)
        {
            // A module without this processor yields null, as does an empty config.
            if (processor == null)
                return null;

            final DevsonObject obj = this.buildConfig(context, entityKey);
            if (obj == null)
                return null;

            // buildConfig always puts generic into a non-null result, so getObject returns it
            // here.
            obj.getObject("generic").putInt(processor.getProcessingType(), "processingType");
            return obj;
        }

    }

    public void runPreset(final ProcessorModule context) throws TimeoutException
    {
        // The base restore uses a Choices listener; MeterProcessor and SendProcessor pass a
        // ProcessingMixer instead.
        final DevsonObject meta = this.loadConfig();
        final ProcessingListener listener = new Choices();
        this.applyPreset(context, meta, this.key, listener);
    }

    /**
     * Caps restore passes: with tries starting at 0, the loop stops after the tenth pass even if
     * the tree is still dirty.
     */
    private static final int MAX_RETRIES = 10;

    @SuppressWarnings("rawtypes")
    public boolean applyPreset(final ProcessorModule context, final DevsonObject meta, final String entityKey,
            final ProcessingListener listener) throws TimeoutException
    {
        // Returns false without touching the tree when meta is missing, the listener is inactive,
        // generic is absent or consoleMeta is absent.
        if (meta == null || !listener.isActive())
            return false;

        DevsonObject generic = meta.getObject("generic");
        if (generic == null)
        {
            Log2.warn("Preset data corrupt");
            return false;
        }
        // consoleMeta comes from the stage's preset meta, not from meta; its id, -1 when absent,
        // is looked up as a mixer model, which may be null.
        final DevsonObject consoleMeta = loadObject("consoleMeta");
        if (consoleMeta == null)
        {
            Log2.warn("Console meta data missing in preset");
            return false;
        }
        final int targetId = consoleMeta.getInt(-1, "id");
        final MixerModel model = MixerModel.buildCatalog().findModel(targetId);

        final Mixer mixer = this.owner.context.nameTable;
        // The listener reads the current sort order, target id and generic object before any
        // matching.
        listener.readConfig(mixer.getSortOrder(), targetId, generic);

        final FilterMatcher matcher = this.createFilter(entityKey);
        matcher.depth = 2;
        matcher.replaceAliases = true;

        final MixerBase mixerBase = this.owner;
        RootNode root = mixerBase.document;
        if (context != null)
            root = context.document;

        // The listener decides whether the preset targets this mixer; that choice picks the meta
        // to restore from.
        final boolean isSamePreset = listener.matches(mixerBase, targetId);
        final DevsonObject storedMixerMeta = meta.getObject("mixer");
        DevsonObject mixerMeta;

        // Same target with a saved mixer object: generic entries go in first and mixer entries
        // then overwrite them on shared keys.
        if (isSamePreset && storedMixerMeta != null)
        {
            mixerMeta = new DevsonObject();
            mixerMeta.entries.putAll(generic.entries);
            mixerMeta.entries.putAll(storedMixerMeta.entries);
        }
        else
        {
            // Otherwise, for a known model of the same series, only the stored MODEL value is
            // carried over, into a copy, so the stored generic object is left unchanged.
            if (storedMixerMeta != null && model != null && model.getSeries().id == mixer.getSeries().id)
            {
                final TypedKey ty = ParamKeys.MODEL;
                final DevsonValue model1 = storedMixerMeta.getValues(ty.name);
                if (model1 != null)
                {
                    generic = generic.copy();
                    generic.putValues(model1, ty.name);
                }
            }
            mixerMeta = generic;
        }

        final MessageQueue queue = this.owner.connection.eventBus;
        final CompositeListener pnl = this.presetStore;
        final RootNode previous = pnl.target;
        // The preset store is shared; if it is suspended on a different root, this throws instead
        // of switching targets.
        if (previous != null && previous != root && pnl.suspended)
            throw new RuntimeException();
        pnl.target = root;
        // The listener list is changed under the store's lock.
        synchronized (pnl)
        {
            pnl.listeners.add(this);
        }
        // Only the first stage to join notifies the root with "*" and sets suspended; later stages
        // find it set and skip this.
        if (!pnl.suspended)
        {
            pnl.target.notifyUp(pnl, "*");
            pnl.suspended = true;
        }
        try
        {
            // Waits up to 15000 ms for queued messages to drain before restoring; an interrupt is
            // reported as TimeoutException.
            queue.waitDrained(15000L);
        }
        catch (final InterruptedException e)
        {
            throw new TimeoutException("Queue did not empty within time");
        }
        try
        {
            listener.update(isSamePreset, mixerBase, targetId, mixerMeta, meta);

            int tries = 0;
            do
            {
                // Each pass clears dirty, matches the tree afresh and restores; a bind during the
                // pass sets dirty again and forces another pass, up to MAX_RETRIES.
                this.dirty = false;

                final ResultCollector recover = new ResultCollector();
                matcher.start(root, recover);

                this.runProcessors(recover.results, mixerMeta);
                try
                {
                    queue.waitDrained(15000L);
                }
                catch (final InterruptedException e)
                {
                    throw new TimeoutException("Queue did not empty within time");
                }
            }
            while (this.dirty && ++tries < MAX_RETRIES);
        }
        finally
        {

            // The stage leaves the store even when a pass throws.
            this.presetStore.remove(this);
        }
        // True only when the merged mixer-specific branch was used.
        return isSamePreset && storedMixerMeta != null;
    }

    @SneakyThrows
    public final void runProcessors(final List<MatchEntry<Node2>> list, final DevsonObject meta)
    {
        // The list is sorted in place into EntryComparator(2) order before restoring; checked
        // exceptions from restoreParameter pass through undeclared because of @SneakyThrows.
        Collections.sort(list, new EntryComparator(2));
        for (final MatchEntry<Node2> entry : list)
        {
            this.restoreParameter(entry, meta, new ModuleFactory(3));

            // Stops right after the entry that set dirty, leaving the rest for the next pass over
            // a freshly matched list.
            if (this.dirty)
            {
                break;
            }
        }
    }

    @SuppressWarnings("rawtypes")
    @SneakyThrows
    public final void applyBindings(final DevsonObject meta, final ArrayList list)
    {
        for (int ic = list.size(), i = 0; i < ic; i++)
        {
            final ChannelBinding entry = (ChannelBinding) list.get(i);
            // Each binding gets a detached leaf over a new TreeNode wrapping its slot, so
            // restoreParameter uses the binding's name as address and its own sink.
            final DataModelLeaf leaf = new DataModelLeaf(new TreeNode(), entry.valueType);
            final MatchEntry mre = new MatchEntry(leaf, entry.name);
            this.restoreParameter(mre, meta, entry.sink);
        }
    }

    @Override
    public final DevsonObject createSettings()
    {
        return loadConfig();
    }

    public final DevsonObject loadConfig()
    {
        final String[] keys = this.keys;
        // A single key returns that object as is, possibly null.
        if (keys.length == 1)
            return loadObject(keys[0]);

        final DevsonObject meta = new DevsonObject();
        final HashMap map = meta.entries;

        // Keys are merged from last to first, so an earlier key wins on a shared entry: with keys
        // {a, b} both holding x, b's x goes in first and a's then replaces it.
        for (int i = keys.length - 1; i >= 0; i--)
        {
            final DevsonObject part = loadObject(keys[i]);
            if (part != null)
                map.putAll(part.entries);
        }

        // Null when no key held any entries.
        return map.size() == 0 ? null : meta;
    }

    /** Keeps meta under key in the preset meta that applyMeta handed in. */
    public final void storeMeta(final DevsonObject meta, final String key)
    {
        this.metaData.putObject(meta, key);
    }

    /** The object stored under key in the preset meta, or null. */
    public final DevsonObject loadObject(final String key)
    {
        return this.metaData.getObject(key);
    }

}
