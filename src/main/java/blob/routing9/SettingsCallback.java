/*
 * Handles a change to an insert effect's setting. It first asks the routing to refresh its sources
 * for that effect. When the change comes with a source object, it also writes 0 into one EQ source
 * slot of the processor module found through the insert's slot reference.
 */
package blob.routing9;

import blob.dynamics2.InsertEffect;
import blob.equalizer.SourcedEqBand;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class SettingsCallback implements Callback
{
    public final BaseRouting routing;
    public final InsertEffect effect;
    public SettingsCallback(final BaseRouting routing, final InsertEffect effect)
    {
        super();
        this.routing = routing;
        this.effect = effect;
    }

    @Override
    public final void onValueChanged(final Object val, final Object source)
    {
        final Integer value = (Integer)val;
        final BaseRouting routing = this.routing;
        final InsertEffect insertEffect = this.effect;

        routing.refreshSources(insertEffect);

        // A null source means only the refresh happens. A missing slot reference or a null left
        // source also stops before any slot write, and in the write the source is passed along as
        // the setter's origin.
        if(source != null)
        {
            final InsertEffect.SlotRef slot = insertEffect.getSlotRef();

            if(slot != null)
            {
                final SourcedEqBand eqParams = (SourcedEqBand)slot.processor.module;
                final Slot<Integer> sourceLeft = eqParams.sourceLeft;

                if(sourceLeft != null)
                {
                    // slot index 1 drives the right source, otherwise the left one
                    (slot.slotIndex == 1 ? eqParams.sourceRight : sourceLeft).set(0, source);
                }
            }
        }
    }
}
