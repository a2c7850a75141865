/*
 * Resolves which preamp feeds a processor module. It reads the source id routed into one of the
 * module's taps and maps it to a headamp channel, to the module's own trim, or to the default.
 * onActivated registers this holder as a listener on every tap's first source slot and on the
 * source selector. reset removes the same listeners and clears the cached value.
 */
package blob.routes2;

import blob.values.ValueHolder;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SinkSection;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;

public final class RoutingTarget extends ValueHolder
{
    /**
     * Chooses the tap that computeValue reads: 2 means tap 1, 0 means the tap named by indexValue,
     * and any other value means tap 0.
     */
    @Marker
    public final int routeType;
    public Slot<Integer> indexValue;
    public final MixerBase<?> source;
    public final ChannelSection info;
    public final PreFilterSection routeSlot;

    @Override
    public final void onActivated()
    {
        Slot<Integer> indexSlot = indexValue;
        // Listeners are added only when a source selector exists. reset tests the same condition,
        // so adds and removes stay paired.
        if(indexSlot != null)
        {
            SinkSection[] sinks = info.taps;
            int i = 0;
            for(int j = sinks.length; i < j; i++)
            {
                SinkSection section = sinks[i];
                section.sources[0].secondSlot().addListener(this);
            }
            indexSlot.addListener(this);
        }
    }

    @Override
    public final PreampControl computeValue()
    {
        ChannelSection info = this.info;
        if(info == null)
        {
            return PreampControl.DEFAULT;
        }
        SinkSection[] taps = info.taps;
        int len = taps.length;
        if(len == 0)
        {
            return PreampControl.DEFAULT;
        }
        int type = routeType;
        int tapIndex = type == 2 ? 1 : 0;
        if(type == 0)
        {
            tapIndex = indexValue.get().intValue();
        }
        SinkSection tap = taps[tapIndex];
        int dest = tap.sources[0].secondSlot().get().intValue();
        MixerBase<?> mixer = source;
        int grp = mixer.headampChannels.size();
        // Both bounds are inclusive, so dest = 1000 + grp passes this test and is caught by the
        // check below. With 8 headamp channels, 1003 maps to channel 3 and 1008 gives DEFAULT.
        if(dest >= 1000 && dest <= grp + 1000)
        {
            dest -= 1000;
            if(dest >= grp)
                return PreampControl.DEFAULT;
            return (PreampControl)mixer.headampChannels.get(dest);
        }
        // USB and oscillator sources resolve to the module's own input
        if(dest >= 2000 && dest <= 2032 || dest == 17000)
        {
            return new PreampControl(this.routeSlot.trim, null);
        }
        return PreampControl.DEFAULT;
    }

    @Override
    public final void reset()
    {
        value = null;
        Slot<Integer> indexSlot = indexValue;
        if(indexSlot != null)
        {
            SinkSection[] sinks = info.taps;
            int i = 0;
            for(int j = sinks.length; i < j; i++)
            {
                SinkSection section = sinks[i];
                section.sources[0].secondSlot().removeListener(this);
            }
            indexSlot.removeListener(this);
        }
    }

    public RoutingTarget(final MixerBase<?> mixer, final ProcessorModule control, final int resolveMode)
    {
        super(null);
        source = mixer;
        info = control.settings;
        // indexValue stays null when the module has no settings, which also makes onActivated and
        // reset skip their listener work.
        if(info != null)
        {
            indexValue = info.getSourceSelect();
        }
        routeSlot = control.settingsState;
        routeType = resolveMode;
    }
}
