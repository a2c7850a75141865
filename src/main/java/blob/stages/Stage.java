/*
 * Contract for preset stages. In the implementations shown, process saves a module's current state
 * into preset meta, applyMeta hands a stage the preset meta, and collect restores a module from
 * it. CompositeStage runs a fixed array of child stages in order for each call and gathers their
 * failures, so one failing child does not always stop the rest.
 */
package blob.stages;

import blob.settings7.SettingsException;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.module.ProcessorModule;
import blob.presets11.PresetLoadException;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public interface Stage
{
    void process(ProcessorModule context) throws DevsonException;

    void collect(ProcessorModule context) throws DevsonException, PresetLoadException, TimeoutException;

    void applyMeta(DevsonObject meta) throws SettingsException;

    public static class CompositeStage implements Stage
    {
        /**
         * Must be set before any call; the no-arg constructor leaves it null for a subclass to
         * fill, as EqCompositeStage does.
         */
        public Stage[] stages;

        public CompositeStage()
        {
            super();
        }

        public CompositeStage(final Stage... stages)
        {
            this.stages = stages;
        }

        @Override
        public final void process(final ProcessorModule context) throws DevsonException
        {
            // Every child runs even if an earlier one fails; only the last DevsonException is
            // rethrown.
            DevsonException s = null;
            for (final Stage i : this.stages)
                try
                {
                    i.process(context);
                }
                catch (final DevsonException e)
                {
                    s = e;
                }
            if (s != null)
                throw s;
        }

        @Override
        public void applyMeta(final DevsonObject meta) throws SettingsException
        {
            // Unlike process and collect, the first SettingsException stops the remaining children
            // from getting the meta.
            for (final Stage i : this.stages)
                i.applyMeta(meta);
        }

        @Override
        public void collect(final ProcessorModule context)
                throws DevsonException, PresetLoadException, TimeoutException
        {
            DevsonException s = null;
            // One exception gathers the warnings and errors of every child.
            final PresetLoadException w = new PresetLoadException(new ArrayList<String>(), new ArrayList<String>());

            for (final Stage i : this.stages)
                try
                {
                    i.collect(context);
                }
                catch (final PresetLoadException e)
                {
                    w.warnings.addAll(e.warnings);
                    w.errors.addAll(e.errors);
                }
                catch (final DevsonException e)
                {
                    s = e;
                }

            // A DevsonException takes precedence over collected warnings; other exceptions, such
            // as TimeoutException, leave at once and skip the remaining children.
            if (s != null)
                throw s;
            if (!w.warnings.isEmpty() || !w.errors.isEmpty())
                throw w;
        }

    }
}
