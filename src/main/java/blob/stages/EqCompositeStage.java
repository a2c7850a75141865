/*
 * Composite EQ stage with three children: an eqMisc ExcludingPreset, a parametric EqPreset stored
 * under "eq" and a graphic EqPreset stored under "geq". applyMeta keeps the meta it is given, and
 * collect may first move the stored "eq" object to the "geq" key of that same meta before running
 * the children, so applyMeta must be called before collect.
 */
package blob.stages;

import blob.settings7.SettingsException;
import blob.e4.Pair2;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.fxpanel.ObjectFactory;
import blob.equalizer7.EqualizerSource;
import blob.equalizer7.IndexedEqualizer;
import blob.module.ProcessorModule;
import blob.netheader.MultiFactory;
import blob.presets11.ParameterRestorer;
import blob.presets11.PresetLoadException;
import blob.util2.Supplier.Mapper;

import java.util.concurrent.TimeoutException;

/**
 * Handles peq/geq including peq->geq migration
 */
public final class EqCompositeStage extends Stage.CompositeStage
{
    /**
     * Index 0 is the parametric route and index 1 the graphic one; collect reads them by these
     * positions.
     */
    public final RouteEntry[] entries;
    public DevsonObject config;

    public EqCompositeStage(final ParameterRestorer owner)
    {
        final ObjectFactory peqFactory;
        final MultiFactory geqFactory;
        this.entries = new RouteEntry[]
        {
            new RouteEntry("eq", peqFactory = new ObjectFactory(17)),
            new RouteEntry("geq", geqFactory = new MultiFactory(12))
        };
        // Each EqPreset gets the storage key and node key shown, plus the same factory its
        // RouteEntry holds.
        final EqPreset peqStage = new EqPreset(owner, "eq", "peq", peqFactory);
        final EqPreset geqStage = new EqPreset(owner, "geq", "geq", geqFactory);
        // For PresetExclusionFilter, eqMisc rejects leaves in inherited category 4 but accepts
        // objects keyed "peq" or "geq".
        this.stages = new Stage[]
        {
            new ExcludingPreset(owner, "eqMisc", new int[] { 4 }, new String[] { "peq", "geq" }),
            peqStage,
            geqStage,
        };
    }

    @Override
    public final void applyMeta(final DevsonObject meta) throws SettingsException
    {
        // Null until applyMeta runs; it is the same object the children receive, so edits made in
        // collect reach them.
        this.config = meta;
        super.applyMeta(meta);
    }

    @Override
    public final void collect(final ProcessorModule context)
            throws DevsonException, PresetLoadException, TimeoutException
    {
        final RouteEntry[] entries = this.entries;
        final RouteEntry peq = entries[0];
        final RouteEntry geq = entries[1];

        final DevsonObject peqMeta = this.config.getObject(peq.key);
        if (peqMeta != null)
        {
            final DevsonObject maps = peqMeta.getObject("generic");
            // Bands count only when generic.bands holds at least one object; freqs count only when
            // their value list is non-empty.
            final boolean hasBands = maps != null && maps.getObjects("bands", new DevsonObject[0]).length > 0;
            final DevsonValue freqs = peqMeta.getValues("freqs");
            final boolean hasFreqs = freqs != null && freqs.values.size() > 0;

            // Move frequency-only peq settings to geq when only geq supports band 5
            if ((!hasBands || !hasFreqs) && hasFreqs && lacksBand5(peq.factory.get(context).first))
            {
                // Reached only when freqs are present, generic bands are absent and the parametric
                // source is null or lacks band 5; the move also needs a graphic source that
                // supports band 5.
                final EqualizerSource geqSource = geq.factory.get(context).first;
                if (geqSource != null && geqSource.supportsBand(5))
                {
                    // After the move the parametric child finds nothing under "eq" and skips,
                    // while the graphic child loads the object from "geq".
                    this.config.getMap().remove(peq.key);
                    this.config.putObject(peqMeta, geq.key);
                }
            }
        }

        // Children then run in order eqMisc, parametric, graphic, with their warnings merged by
        // CompositeStage.
        super.collect(context);
    }

    private static boolean lacksBand5(final EqualizerSource source)
    {
        // A missing source counts as lacking band 5.
        return source == null || !source.supportsBand(5);
    }

    public static final class RouteEntry
    {
        public final String key;
        /**
         * Maps a module to its EQ source and indexed EQ; this class uses only the source.
         */
        public final Mapper<Pair2<EqualizerSource, IndexedEqualizer>, ProcessorModule> factory;

        public RouteEntry(final String key,
                final Mapper<Pair2<EqualizerSource, IndexedEqualizer>, ProcessorModule> factory)
        {
            super();

            this.key = key;
            this.factory = factory;
        }

    }
}
