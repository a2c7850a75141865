/*
 * Channel-strip preset scope labelled "ch". It declares the version chain that migrates stored
 * channel presets, the ordered list of copyable strip sections with their stage factories, and
 * ChannelWorker, which applies one preset meta to a list of processor modules for one channel. A
 * ChannelWorker owns its own ChannelStrips instance: apply hands the meta to that instance and
 * then restores each module in turn, reporting progress as it goes.
 */
package blob.stages;

import blob.devson.DevsonObject;
import blob.fxpanel.EffectDispatcher;
import blob.fxpanel.ObjectFactory;
import blob.channel.ParamFactory;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.mixer.ModuleFactory;
import blob.handlers.SourceFactory;
import blob.filetree.FileNode;
import blob.layer.Log2;
import blob.configmigration.ChannelKeyMigration;
import blob.configmigration.EqBandFilterMigration;
import blob.configmigration.GateModeMigration;
import blob.configmigration.InsertKeyMigration;
import blob.configmigration.RoutingKeyMigration;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.netheader.MultiFactory;
import blob.surface.PaflFactory;
import blob.presets11.CompositeListener;
import blob.presets11.PresetManager;
import blob.presets11.PresetStorage;
import blob.presets11.PresetLoadException;
import blob.presets11.TaskQueue.UpdateTask;
import blob.presets11.ScopedPresetBase;
import blob.settings7.SettingsException;
import blob.items.ThemeSupport;
import blob.upgrade2.UpgradeChain;
import blob.upgrade2.VersionBucket;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public final class ChannelStrips extends ScopedPresetBase
{
    public ChannelStrips(final MixerBase<?> mixer)
    {
        super(mixer, new CompositeListener());
    }

    @Override
    public final String getLabel()
    {
        return "ch";
    }

    /**
     * Builds buckets for versions 1 to 5, one migration each, added in ascending order. Version
     * 3's renames go into RoutingKeyMigration.keyRenames, a static map, so every
     * RoutingKeyMigration sees them and each call puts the same entries again.
     */
    @Override
    public final UpgradeChain createUpgradeChain()
    {
        final UpgradeChain chain = new UpgradeChain();
        VersionBucket bucket;

        bucket = new VersionBucket(1);
        bucket.addEntry(new ChannelKeyMigration());
        chain.addBucket(bucket);

        bucket = new VersionBucket(2);
        bucket.addEntry(new InsertKeyMigration());
        chain.addBucket(bucket);

        bucket = new VersionBucket(3);
        final RoutingKeyMigration routingKeyMigration = new RoutingKeyMigration();
        RoutingKeyMigration.keyRenames.put("cfg.in.src", "cfg.in.0.sink.0.src");
        RoutingKeyMigration.keyRenames.put("cfg.in.grp", "cfg.in.0.sink.0.grp");
        RoutingKeyMigration.keyRenames.put("cfg.alt.src", "cfg.in.1.sink.0.src");
        RoutingKeyMigration.keyRenames.put("cfg.alt.grp", "cfg.in.1.sink.0.grp");
        RoutingKeyMigration.keyRenames.put("cfg.net.src", "cfg.in.1.sink.0.grp");
        RoutingKeyMigration.keyRenames.put("cfg.usb.src", "cfg.in.2.sink.0.grp");
        RoutingKeyMigration.keyRenames.put("cfg.sd.src", "cfg.in.3.sink.0.grp");
        bucket.addEntry(routingKeyMigration);
        chain.addBucket(bucket);

        bucket = new VersionBucket(4);
        bucket.addEntry(new GateModeMigration());
        chain.addBucket(bucket);

        bucket = new VersionBucket(5);
        bucket.addEntry(new EqBandFilterMigration());
        chain.addBucket(bucket);

        return chain;
    }

    /**
     * PresetStorage for one channel: the stage is created per worker, items are the modules to
     * restore, and channel is passed to every restore call.
     */
    public static final class ChannelWorker implements PresetStorage
    {
        public final ChannelStrips channelStage;
        public final List<ProcessorModule> items;
        public final int channel;

        public ChannelWorker(final MixerBase<?> mixer, final List<ProcessorModule> items, final int channel)
        {
            this.channel = channel;
            this.items = items;
            this.channelStage = new ChannelStrips(mixer);
        }

        @Override
        public final void reset()
        {
            // Only marks the worker's own stage as loading; no other state is reset here.
            this.channelStage.loading = true;
        }

        @Override
        public final void apply(final DevsonObject meta, final UpdateTask task) throws SettingsException, PresetLoadException, InterruptedException
        {
            final ChannelStrips stage = this.channelStage;
            // A failing applyMeta does not stop the restore: the fault is noted and
            // SettingsException is raised only after every module has been restored.
            boolean fault = false;
            try
            {
                stage.applyMeta(meta);
            }
            catch (final SettingsException e)
            {
                fault = true;
            }

            final List<ProcessorModule> items = this.items;
            float cp = 0;
            // Each module adds an equal share of 100; with 3 modules cp runs 33.33, 66.67, 100 and
            // is reported as 33, 67 and 100. With an empty list inc is infinite, but the loop
            // never runs, so no progress is reported.
            final float inc = 100f / items.size();
            for (final ProcessorModule i : items)
            {
                stage.restore(this.channel, i);

                cp += inc;
                task.listener.onProgress(Math.round(cp));
            }
            if (fault)
                throw new SettingsException();
        }

        @Override
        public final DevsonObject readPresetMeta(final FileNode fileNode) throws FileNotFoundException
        {
            // Reads meta straight from the file node through PresetManager; FileNotFoundException
            // propagates to the caller.
            return PresetManager.readMeta(fileNode);
        }

    }

    /**
     * Returns a raw list of ChannelStrip in display order; shared true leaves out "Insert Routing"
     * (id 12). Ids do not follow list order: Headamp, id 0, comes fourth when not shared.
     */
    public static ArrayList buildStrips(final boolean shared)
    {
        final ArrayList list = new ArrayList();
        list.add(new ChannelStrip("Routing", 6, new blob.handlers.ParamFactory(11)));
        list.add(new ChannelStrip("Insert (FX)", 13, (blob.util2.Supplier.Mapper) new ParamFactory(10)));

        if (!shared)
            list.add(new ChannelStrip("Insert Routing", 12, new ThemeSupport(6)));

        list.add(new ChannelStrip("Headamp", 0, new PaflFactory(6)));
        list.add(new ChannelStrip("Config", 1, new Log2(7)));
        // Only this strip, the one just added, gets enabled set to true; every other strip keeps
        // the default false.
        list.add(new ChannelStrip("Link/BusConfig", 11, new blob.routing.ModuleFactory(4)));
        ((ChannelStrip) list.get(list.size() - 1)).enabled = true;

        list.add(new ChannelStrip("Delay", 7, new EffectDispatcher(12)));
        list.add(new ChannelStrip("Name", 9, new ModuleFactory(12)));
        list.add(new ChannelStrip("Gate", 2, new SourceFactory(15)));
        list.add(new ChannelStrip("EQ", 4, new ConsoleSettingsFactory(12)));
        list.add(new ChannelStrip("Dyn", 3, new DataFactory(14)));
        list.add(new ChannelStrip("Sends", 5, new ObjectFactory(16)));
        list.add(new ChannelStrip("Main", 8, new MultiFactory(11)));
        return list;
    }

    @Override
    public final ArrayList getSteps()
    {
        // The scope's steps always use the non-shared list, so Insert Routing is included.
        return buildStrips(false);
    }
}
