/*
 * One of the four automatic-mixer groups. Each slot persists its own boolean under a key derived
 * from the effect base id and its index. It exposes that boolean through a NotBinding, which is
 * bound as the ON parameter and returned as the group's enabled slot. Its meter choices start with
 * a "None" entry coded 65535, the value AmmSelector treats as no selection. Every input-bus
 * channel whose routing state is not active follows, coded by its routing index.
 */
package blob.amm2;

import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.avantis.ContextHolder;
import blob.binding4.NotBinding;
import blob.channel.ParamFactory;
import blob.avantis2.BaseConsole;
import blob.dynamics2.ParamKeys;
import blob.effects.quad.EffectBase;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.binding7.Slot;
import blob.pref.PrefFactory;

import java.util.ArrayList;
import java.util.List;

public final class AmmSlot extends DataModelNode implements ChannelGroup
{
  public List<? extends Channel> sources = new ArrayList<>();
  public final NotBinding enabled;
  public final BaseConsole console;
  public final int index;

  public AmmSlot(BaseConsole console1, ContextHolder c, int index1)
  {
    PrefFactory prefs = console1.prefs;
    EffectBase effect = c.context;
    // offset is 4B + 4110 for base id B, so slot i reads key 5B + 4111 + i; with B = 0 the four
    // slots use 4111 to 4114.
    int offset = effect.getBaseId() + 4102 + effect.getBaseId() + 3 + effect.getBaseId() + effect.getBaseId() + 5;
    Slot<Boolean> on = prefs.booleanPref(c.getString(effect.getBaseId() + offset + 1 + index1), false);
    console1.registry.put(on);

    // The raw pref is registered, but ON and getEnabled see only this wrapper.
    enabled = new NotBinding(on);

    bindTyped(ParamKeys.ON, enabled);

    console = console1;
    index = index1;
  }

  @Override
  public Slot<Boolean> getEnabled()
  {
    return enabled;
  }

  @Override
  public List<Channel> getMembers()
  {
    return (List<Channel>)sources;
  }

  @Override
  public String getName()
  {
    // The label is built on the prefix "AMM " by ParamFactory.appendSum with the slot index and 1.
    StringBuilder decimal = new StringBuilder("AMM ");
    return ParamFactory.appendSum(index, 1, decimal);
  }

  @Override
  public List<Holder<ProcessorModule>> getMeters()
  {
    ArrayList<Holder<ProcessorModule>> result = new ArrayList<>();
    result.add(Holder.withCode(65535, ProcessorModule.createWithName("None")));

    MixerBase<?> app = console;
    List<ProcessorModule> models = (List<ProcessorModule>) MixerBase.channelsInRange(((EffectBase)app.model).inputBus, app.channels);

    for(ProcessorModule module : models)
    {
      RoutingState state = module.channelState;

      // Only channels whose routing state is inactive are offered.
      if(!state.active)
      {
        result.add(Holder.withCode(state.index, module));
      }
    }

    return result;
  }
}
