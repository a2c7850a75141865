package blob.stages;

import blob.hooks.Hooks;
import blob.binding7.Slot;
import blob.presets11.ParameterRestorer;

/**
 * Raw types let the second constructor store an untyped Slot and a BindingSinks.Sink in the typed
 * fields.
 */
@SuppressWarnings("rawtypes")
public final class ChannelBinding
{
    public final String name;
    public final Slot<?> valueType;
    public final ParameterRestorer.ValueSink sink;

    /**
     * Uses a default Hooks(3) sink. The other constructor takes the sink from the caller.
     */
    public ChannelBinding(final String name, final Slot<?> valueType)
    {
        this.sink = new Hooks(3);
        this.name = name;
        this.valueType = valueType;
    }

    @SuppressWarnings({
        "unchecked"
    })
    public ChannelBinding(final String name, final Slot valueType, final BindingSinks.Sink sink)
    {
        this.name = name;
        this.valueType = valueType;
        this.sink = sink;
    }
}
