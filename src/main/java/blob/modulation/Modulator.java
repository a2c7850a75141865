/*
 * Reads successive float samples from a SampleSource and writes them into ChannelSend targets on a
 * ProcessorModule. advance skips one sample, or two when isStereo is true, without writing
 * anything. render reads one sample, plus a second when the stereo field is false and the voice's
 * channel state is active, but reads none when the target is inactive and muted. ModulatorSlot
 * writes the two samples to separate primary and secondary sends, while ModulatorRouter writes one
 * value, the minimum of both when two are read. Concrete classes pick their targets from the
 * voice's dynamics, gate, buses or an indexed option list.
 */
package blob.modulation;

import blob.send.ChannelSend;
import blob.equalizer7.EqualizerBase;
import blob.module.ProcessorModule;

import java.util.ArrayList;

public interface Modulator
{
    void advance( SampleSource ss, boolean isStereo );

    void render( ProcessorModule voice, SampleSource ss );

    /**
     * Routes into the settings send of the equalizer chosen by the voice's channel index.
     */
    public final class HighSourceSelector
            extends IndexedSelector<EqualizerBase>
    {
        @Override
        public final ChannelSend primarySource( ProcessorModule voice )
        {
            return selected.settings;
        }

        public HighSourceSelector( ArrayList options )
        {
            super( options );
        }
    }

    /**
     * Works like HighSourceSelector but routes into the chosen equalizer's state send.
     */
    public final class LowSourceSelector
            extends IndexedSelector<EqualizerBase>
    {
        @Override
        public final ChannelSend primarySource( ProcessorModule voice )
        {
            return selected.state;
        }

        public LowSourceSelector( ArrayList options )
        {
            super( options );
        }
    }

    /**
     * Looks up the target object by the voice's channel index. The cast to T is unchecked under
     * erasure, so a wrongly typed entry fails only when a subclass uses selected.
     */
    abstract class IndexedSelector<T>
            extends ModulatorRouter
    {
        /**
         * Held by reference; a null entry makes the selector inactive for that index.
         */
        public final ArrayList options;
        public T selected;

        public IndexedSelector( ArrayList options )
        {
            this.options = options;
        }

        // Active only when the channel index points at a non-null option, which becomes the selection.
        @Override
        public boolean isActive( ProcessorModule voice )
        {
            int index = voice.channelState.index;
            // With three options, index 3 or -1 returns false before the assignment, leaving
            // selected at its old value. A null entry is still assigned, so selected becomes null.
            return voice.enabled && index >= 0 && index < options.size() && ( selected = (T) options.get( index ) ) != null;
        }
    }

    /**
     * Collapses up to two samples into one write to primarySource; secondarySource returns null
     * and render here does not call it.
     */
    abstract class ModulatorRouter
            extends ModulatorSlot
    {
        @Override
        public final ChannelSend secondarySource( ProcessorModule voice )
        {
            return null;
        }

        @Override
        public void render( ProcessorModule voice, SampleSource ss )
        {
            if ( !isActive( voice ) )
            {
                // An inactive but unmuted router still consumes its samples so the modulators
                // after it read from the right stream position.
                if ( !muted )
                {
                    ss.next();
                    if ( !stereo && voice.channelState.active )
                        ss.next();
                }
            }
            else
            {
                ChannelSend src = primarySource( voice );
                float srcLeft = ss.next();
                // Reading 0.8 then 0.3 writes 0.3. The second next() sits inside the conditional
                // branch, so it is read only when that branch is taken.
                src.setValue( ( !stereo && voice.channelState.active ) ? Math.min( srcLeft, ss.next() ) : srcLeft );
            }
        }
    }

    /**
     * Base class that writes up to two samples into two separate sends and holds the stereo and
     * muted flags its subclasses share.
     */
    abstract class ModulatorSlot
            implements Modulator
    {
        /**
         * When true, render reads only one sample even while the channel state is active.
         */
        public boolean stereo;
        /**
         * When true, an inactive slot consumes no samples at all.
         */
        public boolean muted;

        {
            muted = false;
        }

        /**
         * Default activity test; the dynamics and gate targets add null checks so primarySource
         * never dereferences a missing sub-module.
         */
        public boolean isActive( ProcessorModule voice )
        {
            return voice.enabled;
        }

        public abstract ChannelSend primarySource( ProcessorModule voice );

        public abstract ChannelSend secondarySource( ProcessorModule voice );

        @Override
        public final void advance( SampleSource ss, boolean isStereo )
        {
            // The count here comes from the isStereo argument, not from the stereo field or the
            // channel state that render uses.
            ss.next();
            if ( isStereo )
                ss.next();
        }

        @Override
        public void render( ProcessorModule voice, SampleSource ss )
        {
            if ( !isActive( voice ) )
            {
                if ( !muted )
                {
                    // This skips as many samples as an active write would read, keeping the stream
                    // aligned.
                    ss.next();
                    if ( !stereo && voice.channelState.active )
                        ss.next();
                }
            }
            else
            {
                ChannelSend src = primarySource( voice );
                float srcLeft = ss.next();
                src.setValue( srcLeft );

                // The second sample goes to secondarySource; for example, PrimarySlot puts the
                // first in outputBus and the second in returnBus.
                if ( !stereo && voice.channelState.active )
                {
                    ChannelSend dstRight = secondarySource( voice );
                    float srcRight = ss.next();
                    dstRight.setValue( srcRight );
                }
            }
        }
    }

    /**
     * Writes into the dynamics state, and is inactive when the voice has no dynamics.
     */
    final class SourceBTarget
            extends ModulatorRouter
    {
        @Override
        public final boolean isActive( ProcessorModule voice )
        {
            return voice.enabled && voice.dynamics != null;
        }

        @Override
        public final ChannelSend primarySource( ProcessorModule voice )
        {
            return voice.dynamics.state;
        }
    }

    /**
     * Same as SourceBTarget but writes into the dynamics settings send.
     */
    final class SourceCTarget
            extends ModulatorRouter
    {
        @Override
        public final boolean isActive( ProcessorModule voice )
        {
            return voice.enabled && voice.dynamics != null;
        }

        @Override
        public final ChannelSend primarySource( ProcessorModule voice )
        {
            return voice.dynamics.settings;
        }
    }

    /**
     * Writes into the gate state, and is inactive when the voice has no gate.
     */
    final class SourceETarget
            extends ModulatorRouter
    {
        @Override
        public final boolean isActive( ProcessorModule voice )
        {
            return voice.enabled && voice.gate != null;
        }

        @Override
        public final ChannelSend primarySource( ProcessorModule voice )
        {
            return voice.gate.state;
        }
    }

    /**
     * Same as SourceETarget but writes into the gate settings send.
     */
    final class SourceFTarget
            extends ModulatorRouter
    {
        @Override
        public final boolean isActive( ProcessorModule voice )
        {
            return voice.enabled && voice.gate != null;
        }

        @Override
        public final ChannelSend primarySource( ProcessorModule voice )
        {
            return voice.gate.settings;
        }
    }

    /**
     * Gate gain reduction (the gate's state), as SourceETarget, while enabled is set.
     */
    final class PrimaryTarget
            extends ModulatorRouter
    {
        /**
         * This flag is ANDed with the voice's own flag and starts false as a field default, so the
         * target stays inactive until it is set.
         */
        public boolean enabled;

        @Override
        public final boolean isActive( ProcessorModule voice )
        {
            return enabled && voice.enabled && voice.gate != null;
        }

        @Override
        public final ChannelSend primarySource( ProcessorModule voice )
        {
            return voice.gate.state;
        }
    }

    /**
     * Dynamics gain reduction (the compressor's state), as SourceBTarget, while enabled is set.
     */
    final class SecondaryTarget
            extends ModulatorRouter
    {
        /**
         * Same extra switch as PrimaryTarget.enabled, false until set.
         */
        public boolean enabled;

        @Override
        public final boolean isActive( ProcessorModule voice )
        {
            return enabled && voice.enabled && voice.dynamics != null;
        }

        @Override
        public final ChannelSend primarySource( ProcessorModule voice )
        {
            return voice.dynamics.state;
        }
    }

    /**
     * Writes the first sample into outputBus and, when a second is read, that one into returnBus.
     */
    class PrimarySlot
            extends ModulatorSlot
    {
        @Override
        public final ChannelSend primarySource( ProcessorModule voice )
        {
            return voice.outputBus;
        }

        @Override
        public final ChannelSend secondarySource( ProcessorModule voice )
        {
            return voice.returnBus;
        }
    }

    /**
     * Writes the first sample into inputBus and the second into sendBus.
     */
    class SecondarySlot
            extends ModulatorSlot
    {
        @Override
        public final ChannelSend primarySource( ProcessorModule voice )
        {
            return voice.inputBus;
        }

        @Override
        public final ChannelSend secondarySource( ProcessorModule voice )
        {
            return voice.sendBus;
        }
    }
}
