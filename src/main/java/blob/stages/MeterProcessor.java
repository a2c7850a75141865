/*
 * Dynamics preset stage. process saves the tree config under the first key with the dynamics
 * processing type added, and runPreset applies it through a ProcessingMixer built from the
 * module's dynamics and raw dynamics.
 */
package blob.stages;

import blob.devson.DevsonObject;
import blob.module.ProcessorModule;
import blob.presets11.ParameterRestorer;
import blob.processing.ProcessingMixer;

import java.util.concurrent.TimeoutException;

public final class MeterProcessor extends PresetProcessor
{

    public MeterProcessor(final ParameterRestorer owner, final String key, final String nodeKey)
    {
        super(owner, key, nodeKey);
    }

    @Override
    public final void process(final ProcessorModule context)
    {
        final ConfigCollector fc = this.new ConfigCollector();
        // Nothing is stored when the module has no dynamics or no config was collected.
        final DevsonObject meta = fc.collectProcessed(context, context.dynamics, this.key);
        if (meta == null)
            return;

        storeMeta(meta, this.keys[0]);
    }

    @Override
    public final void runPreset(ProcessorModule context) throws TimeoutException
    {
        final DevsonObject meta = this.loadConfig();
        // context is dereferenced here, so unlike the base runPreset a null module is not
        // accepted.
        final ProcessingMixer listener = new ProcessingMixer(context.dynamics, context.rawDynamics);
        this.applyPreset(context, meta, this.key, listener);
    }
}
