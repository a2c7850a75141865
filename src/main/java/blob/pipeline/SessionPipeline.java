package blob.pipeline;

import blob.mixer20.Bus;
import blob.console2.ConsoleSession;
import blob.session8.MixerLabels;
import blob.routing21.Dispatcher;

/**
 * Pipeline that owns a {@link MixerLabels} bound to itself.
 */
public abstract class SessionPipeline extends BasePipeline<ConsoleSession, MixerLabels> {

    public SessionPipeline(final PipelineFactory factory, final Bus location, final Dispatcher compute) {
        super(factory, location, compute);
        // Assigned after super() returns, so session2 is still null while the base constructor
        // runs.
        session2 = new MixerLabels(this);
    }
}
