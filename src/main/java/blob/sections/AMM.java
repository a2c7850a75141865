package blob.sections;

import blob.mixer27.Channel;
import blob.module.ProcessorModule;
import blob.params.Capacity;

/**
 * A strip's automix (AMM) channel: the channel of its module, with the weight, mode and level
 * source that params.MatrixSetup binds. It is added to the module under ParamKeys.AmmKeys.AMM.
 */
public final class AMM extends Channel.DefaultChannel
{
    /** Set up by the strip builder before the parameters are bound. */
    public final Config config = new Config();

    public AMM(ProcessorModule input)
    {
        super(input);
    }

    public static final class Config
    {
        /** How many automix groups the mode choice selects from; null until the builder sets it. */
        public Capacity capacity;
    }
}
