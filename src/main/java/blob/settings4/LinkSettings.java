/*
 * Holds four boolean link preferences under /config/linkcfg for preamp, EQ, dynamics and
 * fader/mute. Each defaults to true and is routed to the sink on route 1. A ConfigStore for the
 * whole path feeds indexed values back, and indices 1 to 4 update those slots in that order.
 */
package blob.settings4;

import blob.config.Listener;
import blob.config.ConfigStore;
import blob.dispatch2.Sink;
import blob.effects16.EffectTypeAdapter;
import blob.singleton.Singleton;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;

@Singleton("linkSet")
public class LinkSettings implements Listener {
  private static final String LINK_CONFIG_PATH = "/config/linkcfg";
  public final Slot<Boolean> preamp;
  public final Slot<Boolean> eq;
  public final Slot<Boolean> dynamics;

  public final Slot<Boolean> faderMute;

  public LinkSettings(MixerBase<?> mixer, Sink mixAPI) {
    preamp = mixer.dataSource.booleanPref("/config/linkcfg/hadly", true);
    mixAPI.route(1, preamp);
    eq = mixer.dataSource.booleanPref("/config/linkcfg/eq", true);
    mixAPI.route(1, eq);
    dynamics = mixer.dataSource.booleanPref("/config/linkcfg/dyn", true);
    mixAPI.route(1, dynamics);
    faderMute = mixer.dataSource.booleanPref("/config/linkcfg/fdrmute", true);
    mixAPI.route(1, faderMute);
    // The store is registered after all four slots are assigned, so onIndexedValue never meets a
    // null slot.
    mixAPI.put(new ConfigStore("/config/linkcfg", this));
  }

  @Override
  public final void onIndexedValue(int index, String value) {
    // Indices outside 1 to 4 are ignored.
    switch (index) {
      case 1:
        EffectTypeAdapter.putByKey(value, preamp, null);
        break;
      case 2:
        EffectTypeAdapter.putByKey(value, eq, null);
        break;
      case 3:
        EffectTypeAdapter.putByKey(value, dynamics, null);
        break;
      case 4:
        EffectTypeAdapter.putByKey(value, faderMute, null);
        break;
    }
  }
}
