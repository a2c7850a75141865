/*
 * Base settings model for the mixer. The constructor builds the routing, link and mono-pan
 * settings from the session. Two action properties send a clock sync or an init-all OSC action to
 * the engine. getItems groups options into named lists: General, Link Settings and Panning always
 * appear, while Mute System and Clock appear only when a subclass has assigned their slots.
 * Subclasses fill the optional slots in their constructors, which run before any getItems call can
 * read them.
 */
package blob.settings4;

import blob.binding4.SinkProperty;
import blob.dispatch2.Sink;
import blob.util2.Action;
import blob.console5.ControlHelpers;
import blob.model.DataModelNode;
import blob.settings7.NamedList;
import blob.settings7.Option;
import blob.osc2.OscMessageBuilder;
import blob.zr.ItemList;
import blob.x322.BaseMixerSession;
import blob.binding7.Slot;

import java.util.ArrayList;

public class SettingsPage extends DataModelNode implements ItemList {
  public final OscControls routingSettings;
  public final LinkSettings linkSettings;
  public final MonoPan panningSettings;
  public final BaseMixerSession host;
  /**
   * Triggering this property sends a set-clock request to the session's engine.
   */
  public final SinkProperty rtcAction = new SinkProperty(Boolean.FALSE, null, new Action.Consumer2() {
    @Override
    public final void accept(Object request) {
      ControlHelpers.sendSetClock(host.engine);
    }
  });

  public final SinkProperty initAction = new SinkProperty(Boolean.FALSE, null, new Action.Consumer2() {
    @Override
    public final void accept(Object data) {
      // Feeds the encoded init-all action straight into the engine's packet handler.
      host.engine.handlePacket(OscMessageBuilder.encodeInt(1, "/-action/initall"));
    }
  });

  /**
   * Null at this level; subclasses assign these, and getItems shows their options only when the
   * guarding slot is set.
   */
  public Slot<Boolean> lockFlag;
  public Slot<Boolean> hardMute;

  public Slot<Boolean> dcaMute;

  public Slot<Integer> clockRate;
  public Slot<Integer> clockSource;
  public Slot<Integer> haFlags;

  public SettingsPage(BaseMixerSession session, Sink mixAPI) {
    this.host = session;

    this.routingSettings = new OscControls(session, mixAPI);

    this.linkSettings = new LinkSettings(session, mixAPI);
    this.panningSettings = new MonoPan(session, mixAPI);
  }

  @Override
  public ArrayList getItems() {
    ArrayList list = new ArrayList();

    NamedList generalList = new NamedList("General");

    Option rtcButton = new Option("RTC", rtcAction);
    rtcButton.title = "Sync now";
    generalList.add(rtcButton);

    Option initButton = new Option("Initialize", initAction);
    initButton.title = "Init";
    initButton.tooltip = "This will reset all parameters to default!\nContinue?";
    generalList.add(initButton);
    if (this.lockFlag != null) {
      Option lockControl = new Option("Lock", this.lockFlag);
      lockControl.hint = "mixerLock.help";
      generalList.add(lockControl);
    }
    list.add(generalList);

    // dcaMute is not checked on its own; SystemSettings assigns it together with hardMute.
    if (hardMute != null) {
      NamedList muteList = new NamedList("Mute System");
      muteList.add(new Option("Hard Mute", hardMute));
      muteList.add(new Option("DCA", dcaMute));
      list.add(muteList);
    }

    // clockSource is likewise unchecked; ClockSettings assigns both clock slots.
    if (this.clockRate != null) {
      NamedList clockList = new NamedList("Clock");

      Option sampleRateControl = new Option("Samplerate", clockRate);
      clockList.add(sampleRateControl);
      Option clockSourceControl = new Option("Source", clockSource);
      clockList.add(clockSourceControl);
      list.add(clockList);
    }
    NamedList linkList = new NamedList("Link Settings");
    Option preampControl, eqControl, dynamicsControl, faderMuteControl;
    preampControl = new Option("Preamp", this.linkSettings.preamp);
    linkList.add(preampControl);
    eqControl = new Option("EQ", this.linkSettings.eq);
    linkList.add(eqControl);
    dynamicsControl = new Option("Dynamics", this.linkSettings.dynamics);
    linkList.add(dynamicsControl);
    faderMuteControl = new Option("Fader/Mute", this.linkSettings.faderMute);
    linkList.add(faderMuteControl);
    // The pan link switch comes from panningSettings but is listed with the link options.
    Option panLinkControl = new Option("M/C <> LR", this.panningSettings.link);
    linkList.add(panLinkControl);
    list.add(linkList);

    NamedList panList = new NamedList("Panning");
    panList.add(new Option("Mode", this.panningSettings.mode));
    list.add(panList);
    // Sections come in the order General, Mute System if present, Clock if present, Link Settings,
    // Panning; MixerNameSettings depends on General being first.
    return list;
  }
}
