/*
 * Listens for the Yes button of the preset delete dialog. It removes the preset and its channel
 * strip items from the manager by uuid, then passes the value on to the wrapped callback, so that
 * callback runs after the removal.
 */
package blob.layouts;

import blob.listeners.IntListener;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripPreset;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;

public final class PresetRemovalListener implements IntListener {

  public final CustomLayoutManager list;
  public final ChannelStripPreset preset;
  public final IntListener callback;

  public PresetRemovalListener(CustomLayoutManager list, ChannelStripPreset preset, IntListener r) {
    this.list = list;
    this.preset = preset;
    this.callback = r;
  }

  @Override public final void onIntChanged(int newIndex) {
    list.presets.remove(preset.uuid);
    list.channelStripItems.remove(preset.uuid);
    callback.onIntChanged(newIndex);
  }
}
