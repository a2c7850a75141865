/*
 * Settings page that registers three mixer preferences with the sink: a resource value at
 * /-prefs/haflags, and integer clock rate and clock source preferences that default to 0.
 */
package blob.settings4;

import blob.dispatch2.Sink;
import blob.handlers.SourceFactory;
import blob.mixer.ModuleFactory;
import blob.x322.CoreMixerSession;

public class ClockSettings extends SettingsPage {
  public ClockSettings(CoreMixerSession session, Sink mixAPI) {
    super(session, mixAPI);
    mixAPI.put(haFlags = session.dataSource.resourcePref(0, "/-prefs/haflags"));
    mixAPI.put(clockRate = session.dataSource.intPref("/-prefs/clockrate", 0, new ModuleFactory(24)));
    mixAPI.put(clockSource = session.dataSource.intPref("/-prefs/clocksource", 0, new SourceFactory(27)));
  }
}
