/*
 * Copyable channel-strip section: a label and id kept by CopyItem, a factory that builds its Stage
 * from a ParameterRestorer, and an enabled flag that starts false.
 */
package blob.stages;

import blob.presets11.ParameterRestorer;
import blob.copy.CopyItem;
import blob.util2.Supplier.Mapper;

public final class ChannelStrip extends CopyItem
{
    public final Mapper<Stage, ParameterRestorer> factory;
    public boolean enabled;

    public ChannelStrip(final String label, final int id, final Mapper<Stage, ParameterRestorer> byp)
    {
        super(label, id);

        this.factory = byp;
    }

}
