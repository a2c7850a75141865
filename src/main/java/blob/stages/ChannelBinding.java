package blob.stages;

import blob.routing.ModuleFactory;
import blob.binding7.Slot;
import blob.presets11.ParameterRestorer;

/**
 * Raw types let the second constructor store an untyped Slot and a ValueConverter in the typed
 * fields.
 */
@SuppressWarnings("rawtypes")
public final class ChannelBinding
{
    public final String name;
    public final Slot<?> valueType;
    public final ParameterRestorer.ValueConverter sink;

    /**
     * Uses a default ModuleFactory(3) sink, which keeps values as stored. The other constructor takes
     * the sink from the caller.
     */
    public ChannelBinding(final String name, final Slot<?> valueType)
    {
        this.sink = new ModuleFactory(3);
        this.name = name;
        this.valueType = valueType;
    }

    @SuppressWarnings({
        "unchecked"
    })
    public ChannelBinding(final String name, final Slot valueType, final ParameterRestorer.ValueConverter sink)
    {
        this.name = name;
        this.valueType = valueType;
        this.sink = sink;
    }
}
