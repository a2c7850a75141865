/*
 * Builds a ChannelStrip for one channel by resolving parameter paths through the channel's
 * EqSettingsStore and binding each one to a fader, switch or rotary slot. createTrack is the
 * single entry point. It first binds the fader and mute. When entry 6 is present it then binds
 * pan, stereo, mono and mono level. Finally it walks every route of the channel's location and
 * builds one SendControl per send. A channel without entry 13 gets a strip with no bindings and an
 * empty send array.
 */
package blob.routing19;

import blob.binding4.SplitProperty;
import blob.binding4.NotBinding;
import blob.console5.ControlHelpers;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Registry;
import blob.dynamics2.ParamKeys;
import blob.fxpanel.ObjectFactory;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendFader;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.mixer20.BaseChannel;
import blob.mixer20.ChannelSlot;
import blob.mixsession.MixerBase;
import blob.pref.PrefFactory;
import blob.paths.EqSettingsStore;
import blob.binding7.Slot;
import blob.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link TrackBuilder} that binds the fader, mute, pan and send controls of a channel strip.
 *
 */
public final class ChannelStripControls extends TrackBuilder<blob.channel2.ChannelStrip>
{
  public ChannelStripControls(blob.channel2.ChannelStrip builder)
  {
    super(builder);
  }

  @Override
  public ChannelStrip createTrack()
  {
    // Each call builds and returns a new strip.
    ChannelStrip strip = new ChannelStrip();
    blob.channel2.ChannelStrip channel = this.factory;

    // Without entry 13 the strip is returned unbound, with a zero-length sends array rather than
    // null.
    if (!channel.hasEntry(13))
    {
      strip.sends = new SendTrack[0];
      return strip;
    }

    EqSettingsStore names = channel.paramNames;

    /*
     *  Bind parameters
     */

    // Fader
    String fader = names.resolvePath("enPPCFaderMessage",
            names.strip.location.id == 8 ? "enVCAFaderLevel" : "enFaderLevel");
    // The fader path depends on the strip's location id: id 8 reads enVCAFaderLevel and any other
    // id reads enFaderLevel, both on the decay curve.
    strip.setFader(bindFloat(fader, curves.decayCurve));

    // Mute
    String source;
    // The mute source is picked from the same location id: 0 selects enUserMuteSwitch, 8 selects
    // enVCAMute, and every other value selects enFaderMute.
    int kind = names.strip.location.id;

    if (kind == 0)
    {
      // User mute
      source = names.resolvePath("enPPCSwitchMessage", "enUserMuteSwitch");
    }
    else if (kind == 8)
    {
      // VCA mute
      source = names.resolvePath("enPPCSwitchMessage", "enVCAMute");
    }
    else
    {
      // Fader mute
      source = names.resolvePath("enPPCSwitchMessage", "enFaderMute");
    }
    // The mute slot is bound with false passed as its default.
    Slot<Boolean> mute = bindBoolean(source, false);

    // Bind
    if (channel.location.id == 8)
    {
      // This branch tests the channel's own location id; for id 8 the on state is just the inverse
      // of the mute slot, and no hidden nodes are added.
      strip.setOn(new NotBinding(mute));
    }
    else
    {
      // The mute switch is bound to the hidden node 'rm', the mute status to the hidden node 'ms';
      // the on state follows both.
      TreeNode n = strip.bindValue("rm", mute);
      // The node is hidden and collapsed, so it holds the binding without showing in the tree; the
      // same is done for the status node below.
      n.setVisible(false);
      n.setExpanded(false);

      // Mute status
      Slot<Boolean> msState = bindBoolean(names.resolvePath("enPPCIntegerMessage", "enMuteStatus"), false);
      n = strip.bindValue("ms", msState);
      n.setVisible(false);
      n.setExpanded(false);

      // Define diversi slot
      SplitProperty<Boolean> diversi = new SplitProperty<>(msState, mute);
      // The on state is the negation of a SplitProperty built from the mute status first and the
      // mute switch second.
      strip.setOn(new NotBinding(diversi));
    }

    // Pan, stereo, mono and mono level are bound only when entry 6 exists; otherwise those strip
    // slots are never set here.
    if (channel.hasEntry(6))
    {
      // Stereo/mono bindings
      String panPath = names.resolvePath("enPPCRotaryMessage", "enFaderPan");
      strip.setPan(bindFloat(panPath, curves.tuneCurve));

      String stereoPath = names.resolvePath("enPPCSwitchMessage", "enFaderStereoIn");
      strip.setStereo(bindBoolean(stereoPath, true));

      String monoPath = names.resolvePath("enPPCSwitchMessage", "enFaderMonoIn");
      // The mono input switch goes through setMute, separately from the on state bound above.
      strip.setMute(bindBoolean(monoPath, false));

      // Mono level
      Slot levelSlot = strip.muteLevel = bindFloat(names.resolvePath("enPPCRotaryMessage", "enFaderImage"), curves.decayCurve);
      // The mono level slot is kept in muteLevel and is also exposed under MASTER_LEVEL with the
      // display name Mono level.
      strip.bindTyped(((ParamKeys.StereoKeys) null).MASTER_LEVEL, levelSlot).name = "Mono level";
    }

    /*
     *  Bind sends
     */
    List<SendFader> sendList = new ArrayList<SendFader>();
    // Send indices are global: each route adds bus.count sends starting at bus.offset, so offset 4
    // with count 2 gives sends 4 and 5. The session's curves, scheduler and data source are read
    // again for each route.
    for (ChannelSlot slot : channel.location.routes)
    {
      BaseChannel bus = slot.bus;
      MixerBase mixer = channel.session;
      ParamCurveSet curves = mixer.routing;
      Registry scheduler = mixer.scheduler;
      PrefFactory factory = mixer.dataSource;

      int numSends = bus.count;

      for (int x = 0; x < numSends; ++x)
      {
        // Send
        SendControl send = new SendControl(bus.offset + x);
        String group, add;
        // Bus id 4 selects the sub-mix paths and 7 the main paths; any other id leaves group and
        // add null, so level and enable are bound with a null source.
        switch (bus.id)
        {
          case 4:
            group = "enSubSendLevel";
            add = "enSubMixSendEnableIn";
            break;
          case 7:
            group = "enMainSendLevel";
            add = "enMainSendEnableIn";
            break;
          default:
            group = null;
            add = null;
            break;
        }

        // The level path is the group name plus the send's local index; x = 2 on bus 7 gives
        // enMainSendLevel/2.
        source = (group == null) ? null : names.resolvePath("enPPCRotaryMessage", group + "/" + x);
        send.setLevel(ObjectFactory.bindFloatParameter(curves, "sendsLevel", factory, source, scheduler));

        source = (add == null) ? null : names.resolvePath("enPPCSwitchMessage", add + "/" + x);
        // Enable defaults to true and, like the tap and the pan, is registered with the scheduler.
        Slot<Boolean> enable = factory.booleanPref(source, true);
        scheduler.put(enable);
        send.setOn(enable);

        // Send tap
        switch (bus.id)
        {
          case 4:
            group = "enSubMixSendsPreFadeIn";
            break;
          case 7:
            group = "enMainSendPreFadeIn";
            break;
          default:
            group = null;
            break;
        }
        source = (group == null) ? null : names.resolvePath("enPPCSwitchMessage", group + "/" + x);
        // The tap is an integer preference defaulting to 0, with the send itself passed as the
        // third argument.
        Slot<Integer> tap = factory.intPref(source, 0, send);
        send.setTap(tap);
        scheduler.put(tap);

        // Only even local sends get a pan, read from the next index: x = 0 binds enMainSendPan/1,
        // while x = 1 binds no pan.
        if (x % 2 == 0)
        {
          // Send pan
          switch (bus.id)
          {
            case 4:
              group = "enSubSendPan";
              break;
            case 7:
              group = "enMainSendPan";
              break;
            default:
              group = null;
              break;
          }
          source = (group == null) ? null : names.resolvePath("enPPCRotaryMessage", group + "/" + (x + 1));
          Slot<Float> pan = factory.scopedFloatPref(source, 0.0f, curves.tuneCurve);
          send.setPan(pan);
          // The pan is reset to its default before it is registered with the scheduler.
          ControlHelpers.resetToDefault(pan, null);
          scheduler.put(pan);
        }

        sendList.add(send);
      }
    }

    // A location with no routes yields an empty sends array.
    strip.sends = sendList.toArray(new SendTrack[0]);

    return strip;
  }
}
