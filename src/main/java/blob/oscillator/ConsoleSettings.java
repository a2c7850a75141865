/*
 * Builds the parameters of a generator whose waveform is sine or one of three noise types, and
 * exposes them through ChannelInfo. The constructor creates each parameter under a key below 21,
 * puts it into the connection's engine registry and keeps it in a field, so the getters return the
 * same registered objects. Labels list the modules of the mix, stereo, aux, group and matrix
 * ranges in that order. The mute state is read through a NotBinding over bypass.
 */
package blob.oscillator;

import blob.binding4.NotBinding;
import blob.connection3.AbstractConnection;
import blob.console2.ConsoleSession;
import blob.dispatch2.Registry;
import blob.effects.quad.BusEffect;
import blob.params.LevelParam;
import blob.levels.MeterLevelParam;
import blob.singleton.Singleton;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.d5.Holder;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param2.BooleanParam;
import blob.param2.FloatParam;
import blob.param2.IntParam;
import blob.zr.ChannelInfo;
import blob.send.ChannelSend;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Singleton("conSet")
public class ConsoleSettings implements ChannelInfo {
  public final Slot<Boolean> sectionFourEnabled;
  public final Slot<Boolean> sectionTwoEnabled;
  public final Slot<Boolean> sectionThreeEnabled;
  public final Slot<Boolean> bypassToggle;

  @Override
  public ChannelSend getBus() {
    return null;
  }

  @Override
  public Slot<Boolean>[] getEnabledStates() {
    return bandToggles;
  }

  @Override
  public Holder<String>[] getLabels(MixerBase<?> mixSession) {
    // Label i carries code i and the module's toString, so the codes follow the order of
    // collectSources.
    List<ProcessorModule> srcList = collectSources((ConsoleSession) mixSession);
    Holder<String>[] labels = new Holder[srcList.size()];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = Holder.withCode(i, srcList.get(i).toString());
    }
    return labels;
  }

  public final List<ProcessorModule> collectSources(ConsoleSession session) {
    // Each range is the sublist from offset to offset plus count, so a mix bus at offset 10 with
    // count 4 adds channels 10 to 13. A range past the end of the channel array throws
    // IndexOutOfBoundsException.
    List<ProcessorModule> channels = Arrays.asList(session.channels);
    int start = ((BusEffect) session.model).mixBus.offset;
    List<ProcessorModule> srcList = new ArrayList<>(channels.subList(start,
        start + ((BusEffect) session.model).mixBus.count));

    start = ((BusEffect) session.model).stereoMix.offset;
    srcList.addAll(channels.subList(start, start + ((BusEffect) session.model).stereoMix.count));
    start = ((BusEffect) session.model).auxBus.offset;
    srcList.addAll(channels.subList(start, start + ((BusEffect) session.model).auxBus.count));

    start = ((BusEffect) session.model).stGroup.offset;
    srcList.addAll(channels.subList(start, start + ((BusEffect) session.model).stGroup.count));

    start = ((BusEffect) session.model).stMatrix.offset;
    srcList.addAll(channels.subList(start, start + ((BusEffect) session.model).stMatrix.count));

    return srcList;
  }

  @Override
  public final Slot<Integer> getPosition() {
    return waveform;
  }

  @Override
  public Slot<Float> getLevel() {
    return level;
  }

  @Override
  public Slot<Boolean> getMuteState() {
    return new NotBinding(bypass);
  }

  @Override
  public ChannelFlags[] getSends() {
    // A new single-entry array is built on each call. Its gain is volume and its mute state is
    // null.
    return new ChannelFlags[]{new ChannelFlags() {
      @Override
      public Slot<Float> getGain() {
        return volume;
      }

      @Override
      public Slot<Boolean> getMuteState() {
        return null;
      }
    }};
  }

  public final Slot<Float> levelTwo;
  public final Slot<Float> levelOne;
  public final Slot<Integer> waveform;
  public final Slot<Boolean>[] bandToggles;
  public final Slot<Float> volume;
  public final Slot<Float> level;
  public final Slot<Boolean> bypass;

  public ConsoleSettings(AbstractConnection<?, ?> c, ConsoleSession session) {
    Registry reg = c.engine;

    byte b = 0;
    // Every BooleanParam here gets the same byte 0, each with its own key.
    bypassToggle = new BooleanParam(b, "21/8", reg);
    reg.put(bypassToggle);

    sectionTwoEnabled = new BooleanParam(b, "21/12", reg);
    reg.put(sectionTwoEnabled);

    sectionThreeEnabled = new BooleanParam(b, "21/13", reg);
    reg.put(sectionThreeEnabled);

    sectionFourEnabled = new BooleanParam(b, "21/10", reg);
    reg.put(sectionFourEnabled);

    levelOne = new FloatParam(reg, "21/14", 0, session.routing.levelCurve, 2);
    reg.put(levelOne);

    levelTwo = new FloatParam(reg, "21/15", 0, new LevelParam(), 2);
    reg.put(levelTwo);

    BusEffect fxEngine = (BusEffect) session.model;

    // There is one toggle per mix, stereo, group and matrix channel, plus one: counts 8, 1, 4 and
    // 2 give 16 toggles.
    int n = fxEngine.mixBus.count +fxEngine.stereoMix.count +fxEngine.stGroup.count +fxEngine.stMatrix.count+1;

    // Each option's two numbers equal its position, 0 to 3, and the waveform parameter starts at
    // 0, the first option.
    Option[] options = {
        new Option("Sine", 0, 0),
        new Option("White Noise", 1, 1),
        new Option("Pink Noise", 2, 2),
        new Option("Bandpass Noise", 3, 3)

    };

    SteppedSlider chooser = new SteppedSlider("Waveform", options);
    waveform = new IntParam(reg, "21/20", 0, 0, chooser);

    reg.put(waveform);


    // Volume and level come from the session's data source rather than a param class, under keys
    // ending in /0.
    volume = session.dataSource.createFloat("21/21/0", 0, session.routing.levelCurve);
    reg.put(volume);

    level = session.dataSource.createFloat("21/22/0", 0, new MeterLevelParam());
    reg.put(level);
    bandToggles = new Slot[n];
    for (int i = 0; i < bandToggles.length; i++) {
      // Toggle i uses key 21/23/0/i and starts false, so toggle 3 is 21/23/0/3.
      Slot<Boolean> enabled = session.dataSource.createBoolean("21/23/0/" + i, false);
      reg.put(enabled);
      bandToggles[i] = enabled;
    }

    bypass = new BooleanParam(b, "21/24", reg);
    reg.put(bypass);

  }

}
