/*
 * Builds the automatic mixer as a device rack. It gathers the AmmChannel node of every channel in
 * the model's input-bus range and creates the global and chair settings, four AmmSlot groups, 64
 * AmmSelector voices and a 128-entry meter buffer. Each setting is registered in the console
 * registry, and getEntries arranges them into two named lists. Changes to mixerCount, and the
 * count at construction, are forwarded as TaskRunner2 tasks on the connection's event bus. Every
 * selector's index changes reach one shared MixerStateHandler.
 */
package blob.amm2;

import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.mixer27.DeviceRack;
import blob.avantis.ContextHolder;
import blob.callbacks.CallbackDispatcher;
import blob.avantis2.BaseConsole;
import blob.cue.MergedCallback;
import blob.dispatch2.Registry;
import blob.effects.quad.EffectBase;
import blob.layer.Log2;
import blob.settings7.NamedList;
import blob.settings7.Option;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.handlers.SourceFactory;
import blob.pref.PrefFactory;
import blob.presetgrid.TaskRunner2;
import blob.property.NumberProperty;
import blob.routing.SizedBuffer;
import blob.surface.MixerActionHandler;
import blob.surface.MixerStateHandler;
import blob.surface.PaflFactory;

import java.util.ArrayList;
import java.util.List;

public final class AmmModule extends DataModelNode implements DeviceRack, Callback
{
  public final ArrayList<Channel> voices = new ArrayList<>();
  public final ArrayList<Channel> channels = new ArrayList<>();
  public final BaseConsole console;
  public final Slot<Float> offsetAttenuation;
  public final Slot<Float> hold;
  public final Slot<Float> chairSensitivity;
  public final Slot<Float> duckLevel;
  public final Slot<Boolean> followFader;
  public final NumberProperty chairState;
  public final NumberProperty mixerCount;
  public final NumberProperty mode;
  public final AmmSlot[] slots;
  public final SizedBuffer meter;

  public AmmModule(BaseConsole c, ContextHolder context)
  {
    console = c;
    
    Registry reg = c.registry;

    // The cast expects each listed module's node to have an "amm" child that is an AmmChannel. The
    // order follows channelsInRange, and MainThreadTask indexes into the list in that order.
    for(ProcessorModule mod : (List<ProcessorModule>) MixerBase.channelsInRange(((EffectBase) c.model).inputBus, c.channels))
    {
      channels.add((AmmChannel) mod.node.findChildContainer("amm"));
    }

    PrefFactory prefs = c.prefs;
    EffectBase effect = context.context;

    offsetAttenuation = prefs.scopedFloatPref(context.getString(effect.getBaseId() + 4099), 0.0F, c.curves.getCurve("ammOffAtt"));
    reg.put(offsetAttenuation);
    hold = c.prefs.scopedFloatPref(context.getString(effect.getBaseId() + 4100), 0.0F, c.curves.getCurve("ammHold"));
    reg.put(hold);
    // sensitivityOffset is 4B + 4110 for base id B, so the chair sensitivity key is 5B + 4110;
    // with B = 10 that is 4160.
    int sensitivityOffset = effect.getBaseId() + 4102 + effect.getBaseId() + 3 + effect.getBaseId() + effect.getBaseId() + 5;
    chairSensitivity = c.prefs.scopedFloatPref(context.getString(effect.getBaseId() + sensitivityOffset), 0.0F, c.curves.getCurve("ammChSens"));
    reg.put(chairSensitivity);
    // The duck level key works out to 4B + 4105.
    duckLevel = c.prefs.scopedFloatPref(context.getString(effect.getBaseId() + 4102 + effect.getBaseId() + 3 + effect.getBaseId() + effect.getBaseId()), 0.0F, c.curves.getCurve("ammChDuckLvl"));
    reg.put(duckLevel);
    int followOffset = effect.getBaseId() + 4102 + effect.getBaseId() + 3 + effect.getBaseId() + effect.getBaseId() + 5;
    // followOffset equals sensitivityOffset, so this key is 5B + 4115, just past the four AmmSlot
    // keys 5B + 4111 to 5B + 4114.
    followFader = c.prefs.booleanPref(context.getString(effect.getBaseId() + followOffset + 5), false);
    reg.put(followFader);
    chairState = new NumberProperty(reg, context.getString(effect.getBaseId() + 4101), 0, new CallbackDispatcher(10, c));
    reg.put(chairState);
    // mixerCount defaults to 2, and it also decides how many slots getGroups returns.
    mixerCount = new NumberProperty(reg, context.getString(effect.getBaseId() + 4097), 2, new PaflFactory(8));
    reg.put(mixerCount);
    mode = new NumberProperty(reg, context.getString(effect.getBaseId() + 4102 + effect.getBaseId()), 1, new Log2(10));
    reg.put(mode);
    // Changes to mode go to a MergedCallback that holds this module and the console.
    mode.addListener(new MergedCallback(1, this, c));

    slots = new AmmSlot[]
            {
              new AmmSlot(c, context, 0),
              new AmmSlot(c, context, 1),
              new AmmSlot(c, context, 2),
              new AmmSlot(c, context, 3)
            };

    SourceFactory.addMixers(this, slots);

    // One selector per voice. Each starts with no source and index 65535, so isActive is false
    // until an index is chosen.
    for(int i = 0; i < 64; ++i)
    {
      voices.add(new AmmSelector(c, this));
    }

    meter = new SizedBuffer(128, context.getString(effect.getBaseId() + 4098), reg);
    meter.addListener(new MixerActionHandler(5, this));
    reg.put(meter);

    // A single handler instance is shared by all 64 selectors' index holders.
    MixerStateHandler h = new MixerStateHandler(6, this);

    for(Object x : voices)
    {
      ((AmmSelector) x).selectedIndex.addListener(h);
    }

    mixerCount.addListener(this);
    Integer count = (Integer) mixerCount.value;
    // Posting the current count here runs the same work that onValueChanged posts for later
    // changes, so the initial count is handled without waiting for a change.
    c.connection.eventBus.post(new TaskRunner2(2, this, count));
  }

  @Override
  public List<Channel> getChannels()
  {
    return channels;
  }

  @Override
  public void onValueChanged(Object channelIndex, Object newValue)
  {
    // The first callback argument is taken as the value to forward, the same way AmmListener reads
    // its callback.
    Integer index = (Integer) channelIndex;
    console.connection.eventBus.post(new TaskRunner2(2, this, index));
  }

  @Override
  public ArrayList getEntries()
  {
    ArrayList result = new ArrayList<>();

    NamedList lst = new NamedList<>("Global");
    result.add(lst);
    lst.add(new Option<>("AMM Mixers", mixerCount));
    lst.add(new Option<>("Mode", mode));
    lst.add(new Option<>("Follow Fader", followFader));
    lst.add(new Option<>("", offsetAttenuation));
    lst.add(new Option<>("", hold));
    lst.add(new Option<>("", chairState));

    NamedList sub = new NamedList<>("Chair Settings");
    sub.add(new Option<>("", chairSensitivity));
    sub.add(new Option<>("", duckLevel));
    result.add(sub);

    return result;
  }

  @Override
  public ChannelGroup[] getGroups()
  {
    // Copies the first mixerCount slots in order: a count of 2 yields slots 0 and 1 and leaves
    // slots 2 and 3 out.
    int count = (Integer) mixerCount.value;
    ChannelGroup[] result = new ChannelGroup[count];
    System.arraycopy(slots, 0, result, 0, count);

    return result;
  }

  @Override
  public Slot<Integer> getIndex()
  {
    // The rack's index is the mixer count holder itself, the same one this module listens to.
    return mixerCount;
  }
}
