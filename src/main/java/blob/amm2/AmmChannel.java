/*
 * Models one input channel's automatic-mixer settings as a data-model node. The constructor
 * creates four persisted settings from string keys that the ContextHolder resolves from integers
 * built from the channel index and the effect's base id. It registers each setting with the
 * store's registry and binds it to a parameter position or typed key. The Channel methods expose
 * the send state and the output group holder.
 */
package blob.amm2;

import blob.send.ChannelSend;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.avantis.ContextHolder;
import blob.dispatch2.Registry;
import blob.dynamics2.ParamKeys;
import blob.effects.quad.EffectBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.property.NumberProperty;
import blob.store2.AbstractMixerStore;

public final class AmmChannel extends DataModelNode implements Channel
{
  public final ChannelSend state = new ChannelSend();
  public final ValueHolder outputs = new ValueHolder<>(null);
  public boolean active = false;
  public final Slot<Boolean> enabled;
  public final Slot<Boolean> followFader;
  public final NumberProperty mode;
  public final Slot<Float> weight;

  public AmmChannel(AbstractMixerStore<?> store,
                    ContextHolder c,
                    int index)
  {
    // getOutput hands out this same ChannelSend, so its mapper is set once here for every caller.
    state.mapper = new DataFactory(3);
    
    Registry reg = store.registry;
    
    // Unlike the other keys, this one depends only on the index: index 2 looks up string 4099.
    enabled = store.prefs.booleanPref(c.getString(index + 4097), false);
    reg.put(enabled);
    ConsoleSettingsFactory.bindSecondParam(this, enabled);
    
    // preference keys are offsets from the effect's base id
    PrefFactory prefs = store.prefs;
    EffectBase effect = c.context;
    // With base id B this key is 2B + 4105 + index; the mode key below adds one more B, giving 3B
    // + 4105 + index.
    followFader = prefs.booleanPref(c.getString(effect.getBaseId() + 4102 + effect.getBaseId() + 3 + index), false);
    reg.put(followFader);
    bindTyped(ParamKeys.SOLO, followFader);
    
    mode = new NumberProperty(reg,
                              c.getString(effect.getBaseId() + 4102 + effect.getBaseId() + 3 + effect.getBaseId() + index),
                              0,
                              new DataFactory(16).createParameter());
    reg.put(mode);
    ConsoleSettingsFactory.bindFirstParam(this, mode);
    
    // Weight's key is B + 4102 + index, and its value is shaped by the store's "ammWeight" curve.
    weight = store.prefs.scopedFloatPref(c.getString(effect.getBaseId() + 4102 + index), 0.0F, store.curves.getCurve("ammWeight"));
    reg.put(weight);
    ConsoleSettingsFactory.bindFourthParam(this, weight);
  }

  @Override
  public void setGain(Slot b)
  {
    // Binds to the same fourth position the constructor gave weight.
    ConsoleSettingsFactory.bindFourthParam(this, b);
  }

  @Override
  public ProcessorModule getInput()
  {
    return null;
  }

  @Override
  public Slot<ChannelGroup> getGroup()
  {
    // The group is the outputs holder, which starts out holding null.
    return outputs;
  }

  @Override
  public void setMute(Slot b)
  {
    // Binds to the same second position the constructor gave enabled.
    ConsoleSettingsFactory.bindSecondParam(this, b);
  }

  @Override
  public ChannelSend getOutput()
  {
    return state;
  }

  @Override
  public boolean isActive()
  {
    // Always true, without reading the active field.
    return true;
  }
}
