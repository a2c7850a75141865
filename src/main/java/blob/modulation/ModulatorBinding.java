/*
 * Pairs a modulator with the processor module it renders into, and both references are fixed at
 * construction.
 */
package blob.modulation;

import blob.module.ProcessorModule;

public final class ModulatorBinding
{
    public final Object target;
    public final ProcessorModule voice;

    public ModulatorBinding( Modulator target, ProcessorModule voice )
    {
        this.target = target;
        this.voice = voice;
    }
}
