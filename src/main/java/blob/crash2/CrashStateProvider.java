/*
 * Builds the string map of device, license, network, rendering, MIDI, layout, console and OS
 * details that CrashHandler.handleCrash copies into a crash event. collectReportData reads
 * everything through the host's launcher delegate and its config, and skips sections whose source
 * is null. It also reads the telemetry singleton and then calls clear() on it.
 */
package blob.crash2;

import android.os.Build;

import blob.annotation.Keep;
import blob.device5.Device;
import blob.launcher.AppController;
import blob.launcher.DeviceIdentity;
import blob.items2.MidiDeviceManager;
import blob.host.LauncherDelegate;
import blob.mixer28.AbstractMixerScreen;
import blob.licensing.LicenseManager;
import blob.failure.NamedItem;
import blob.license4.LicenseData;
import blob.license.UsbNetUtils;
import blob.network6.NetworkAdapter;
import blob.util2.StringUtils;
import blob.notify.MixService;
import blob.events.StageView;
import blob.screen.ActivityNavigator;
import blob.orientation.AbstractScreen;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.handlers.DataFactory;
import blob.connection2.StateMachine;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;

import java.net.SocketException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dranevik.mixingstation.telemetry.Telemetry;

public abstract class CrashStateProvider {

  /** The application whose state is collected for crash reports. */
  public final @Keep AppController host;

  public CrashStateProvider(AppController host) {
    this.host = host;
  }

  /**
   * Returns a mutable map because handleCrash later adds "crashType" and "stderr" to it. Any
   * exception thrown here, such as a failed cast, propagates, and handleCrash catches and prints
   * it.
   */
  public final HashMap collectReportData() {
    LicenseManager model;
    HashMap<String, String> state = new HashMap<>();

    LauncherDelegate delegate = host.context;
    // Assumes the delegate's context is an AbstractMixerScreen; anything else throws
    // ClassCastException before any key is stored.
    AbstractMixerScreen ctx = (AbstractMixerScreen) delegate.context;
    // Collect model/status info
    model = ctx.createScreenModel();
    if (model != null) {
      DeviceIdentity inf = (DeviceIdentity) model.deviceInfo;

      String hid;
      // If hashing throws NamedItem, "n" is stored instead, the same placeholder used for a
      // missing license uid.
      try {
        hid = inf.hashedAndroidId();
      } catch (NamedItem e) {
        hid = "n";
      }
      state.put("hid", hid);

      String dn = inf.deviceName();
      state.put("dn", dn);

      String lui = "n";
      // Only the first active license's uid is recorded; with no licenses "lui" stays "n".
      for (LicenseData d : (Iterable<LicenseData>) model.activeLicenses) {
        lui = d.uid;
        break;
      }
      state.put("lui", lui);
    }

    {
      // Add network adapter MAC addresses
      try {
        // One "nic-<name>" entry per adapter, holding its MAC as spaced hex; adapters with the
        // same name overwrite each other. A SocketException skips the whole section.
        ArrayList<NetworkAdapter> nics = UsbNetUtils.listAdapters(false, false);
        for (NetworkAdapter i : nics) {
          DateFormat dateFormat = StringUtils.dateFormat;
          String hwAddress1 = StringUtils.toHexSpaced(i.mac, i.mac.length);
          state.put("nic-" + i.name, hwAddress1);
        }
      } catch (SocketException ignore) {}
    }


    MixService config = delegate.config;

    {

      StageView v = delegate.renderer;
      if (v != null) {
        ActivityNavigator loader = v.getLoader();
        if (loader != null) {
          AbstractScreen a = loader.currentActivity;
          if (a != null) {
            state.put("activity", "" + a.screenId);
          }
        }
      }
    }

    // Raw static frame counters; frameCount is the same counter the watchdog compares between
    // checks.
    state.put("frameTime", String.valueOf(LauncherDelegate.lastNanos));
    state.put("desiredFrameTime", String.valueOf(LauncherDelegate.startTime));
    state.put("frameCount", String.valueOf(LauncherDelegate.createCount));

    // Without a config, app state, MIDI, layout and console keys are all absent.
    if (config != null) {
      StateMachine bomb = config.stateMachine;
      state.put("appState", bomb.current.toString());
      state.put("appStatePrevious", bomb.initial.toString());


      state.put("usbMidi", String.valueOf(config.globalSettings.userAppSettings.midiMode));
      MidiDeviceManager midiDeviceManager = config.midiDriver;
      if (midiDeviceManager != null) {
        CopyOnWriteArrayList<Device> devices = midiDeviceManager.devices;
        // Copying to an array gives stable indices even if devices are added or removed during the
        // loop.
        Device[] snapshot = devices.toArray(new Device[0]);
        for (int i = 0; i < snapshot.length; i++) {
          state.put(DataFactory.concatWithNumber(i, "midi-"), snapshot[i].name);
        }
      }

      CustomLayoutManager customLayouts = config.customLayouts;
      if (customLayouts != null) {
        ArrayList<CustomLayout> layouts = customLayouts.layouts;
        // Every layout overwrites "mixerLayout", so only the last one decides. For example, a
        // custom layout followed by a template yields "ootb", and an empty list adds no key.
        for (CustomLayout i : layouts) {
          if (!i.settings.isTemplate() && i.settings.behavior == 1) {
            state.put("mixerLayout", "custom");
          } else {
            state.put("mixerLayout", "ootb");
          }
        }
      }
      final MixerBase mixer = config.currentSession;
      if (mixer != null) {
        Binding c = mixer.context;
        String model2 = c.getName();
        // When the binding has no name, it falls back to "<type>-<index>" built from its name
        // table and index.
        if (model2 == null) {
          model2 = c.nameTable.getType() + "-" + c.index;
        }
        state.put("consoleModel", model2);
        state.put("sendsOnlyMode", String.valueOf(mixer.mixerState.valid));
      }
    }
    // Stored as "Android <release>|<sdk level>".
    state.put("os", "Android " + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT);
    state.put("java", "N/A");
    state.put("home", System.getProperty("user.home"));
    state.put("isPro", String.valueOf(ctx.shouldHideSettings()));

    Telemetry instance = (Telemetry) Telemetry.getInstance();
    // The payload is captured before clear() is called, so this report holds what was collected up
    // to now.
    String json2 = instance.buildPayload();
    state.put("telemetry", json2);
    instance.clear();

    return state;
  }
}
