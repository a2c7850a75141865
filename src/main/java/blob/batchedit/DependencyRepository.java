/*
 * Serves the AppComponents and PanelFactory lookups by casting two untyped fields. Most getters
 * cast database to AppComponents and delegate to it. getLayerHost returns dao as a channel spill
 * controller. createPanel treats database as a mixer and dao as a supplier of the channel.
 * lookupValue reads the same pair as a String key and its value. The objects stored in the two
 * fields therefore decide which methods run without a ClassCastException.
 */
package blob.batchedit;

import blob.items.ActionSource;
import blob.notify.AppComponents;
import blob.notify.SelectionState;
import blob.module.ProcessorModule;
import blob.dca.DcaManager;
import blob.events.Dispatchable;
import blob.knob.FullKnob;
import blob.layer3.ChannelSpillController;
import blob.layer3.LayerHost;
import blob.applink.AppLinkService;
import blob.macro.MacroManager;
import blob.queue.MessageQueue;
import blob.items2.MidiDeviceManager;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.popup.PanelFactory;
import blob.presets11.TaskQueue;
import blob.timer2.RampScheduler;
import blob.gainmix.ReGainHost;
import blob.values.ValueHolder;
import blob.util2.Supplier;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

public final class DependencyRepository implements PanelFactory, AppComponents {
  /**
   * Depending on the method, this is cast to AppComponents, MixerBase or String.
   */
  public Object database;
  /**
   * Depending on the method, this is cast to ChannelSpillController or Supplier, or returned as
   * is.
   */
  public Object dao;

  @Override
  public ActionSource createActionSource(AppComponents context) {
    return ((AppComponents)database).createSource(context);
  }

  @Override
  public AppComponents getComponents() {
    return (AppComponents)this.database;
  }

  @Override
  public RampScheduler getScheduler() {
    return ((AppComponents)this.database).getRampScheduler();
  }

  @Override
  public SelectionState getSelection() {
    return ((AppComponents)this.database).getSelectionState();
  }

  @Override
  public DcaManager getDcaManager() {
    return ((AppComponents)this.database).getDcaManager();
  }

  @Override
  public TaskQueue getTaskQueue() {
    return ((AppComponents)this.database).getTaskQueue();
  }

  @Override
  public MacroManager getMacroManager() {
    return ((AppComponents)this.database).getMacroManager();
  }

  @Override
  public SuperRack getSuperRack() {
    return ((AppComponents)this.database).getSuperRack();
  }

  @Override
  public LayerHost getLayerHost() {
    // Unlike the other getters, the layer host comes from dao rather than database.
    return (ChannelSpillController)this.dao;
  }

  @Override
  public MessageQueue getMessageQueue() {
    return ((AppComponents)this.database).getMessageQueue();
  }

  @Override
  public ReGainHost getReGainHost() {
    return ((AppComponents)this.database).getReGainHost();
  }

  @Override
  public GlobalSettings getGlobalSettings() {
    return ((AppComponents)this.database).getGlobalSettings();
  }

  @Override
  public ActionSource getActionSource() {
    // Passes this repository itself as the context, whereas createActionSource forwards the
    // caller's context to database.
    return this.createSource(this);
  }

  @Override
  public AppLinkService getAppLink() {
    return ((AppComponents)this.database).getAppLinkService();
  }

  @Override
  public MidiDeviceManager getMidiDeviceManager() {
    return ((AppComponents)this.database).getMidiDeviceManager();
  }

  @Override
  public MixerBase getMixer() {
    return ((AppComponents)this.database).getMixer();
  }

  @Override
  public FullKnob createPanel(ActivityNavigator nav) {
    // Builds the gain panel for the channel supplied by dao. The meter reads the channel's input
    // bus, a port route with index 0 is requested from the panel's mixer, and the gain listener is
    // attached to that route.
    MixerSetupPanel panel = new MixerSetupPanel((MixerBase)this.database, nav);
    var ch = (Supplier) this.dao;
    ProcessorModule channel = (ProcessorModule) ch.get();
    // refreshGainPads and getRoot both read currentChannel, so it is set before the panel is used.
    panel.currentChannel = channel;
    var mp = panel.gainEditor;
    mp.setSource(channel.inputBus);
    MixerBase<?> channelContext = panel.channelContext;
    ValueHolder request = panel.gainRequest = channelContext.createPortRoute(0, channel);
    MixerSetupPanel.GainListener gainListener = panel.gainListener;
    request.addListener(gainListener);
    // Applies the route's current value once, since addListener alone only reacts to later
    // changes; this binds the phantom and pad buttons immediately.
    gainListener.applyChannel(panel.gainRequest.get());
    return panel;
  }

  @Override
  public Dispatchable getDispatchable() {
    return ((AppComponents)this.database).getDispatchable();
  }

  public Object lookupValue(String key) {
    // Returns dao only when database is a String equal to key. A null database gives null, and a
    // database that is not a String fails on the cast.
    if (this.database == null || !((String)this.database).equals(key)) {
      return null;
    }
    return this.dao;
  }
}
