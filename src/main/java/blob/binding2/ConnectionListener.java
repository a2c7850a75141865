/*
 * Registers itself with the given state machine as soon as it is built. On a transition classified
 * as first connect or reconnect, it calls onReconnect on the linked setting of each processor
 * module in the mixer's channels and skips modules that have no link.
 */
package blob.binding2;

import blob.connection2.StateMachine;
import blob.connection2.Transition;
import blob.connection2.TransitionKind;
import blob.connection2.TransitionListener;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;

public final class ConnectionListener implements TransitionListener
{
  public final StateMachine eventBus;
  public final MixerBase<?> source;

  public ConnectionListener(MixerBase<?> source, StateMachine eventBus)
  {
    this.source = source;
    this.eventBus = eventBus;
    // The fields are assigned before registering, so a transition that arrives at once already
    // sees both of them set.
    eventBus.addListener(this);
  }

  @Override public final void onTransition(Transition state, Object caller)
  {
    final TransitionKind kind = state.classify();
    if(kind == TransitionKind.FIRST_CONNECT || kind == TransitionKind.RE_CONNECTED)
    {
      for(ProcessorModule o : source.channels)
      {
        final BindableSetting settings = o.link;
        if(settings != null)
          settings.onReconnect();
      }
    }
  }
}
