/*
 * Preset manager registered under the singleton name presets. It hands preset serialization and
 * index loading to ThemeSupport. When attached to a console, it registers one IntParam whose
 * changes go to a MixerStateHandler. Removal callbacks enter through the static dispatchRemove,
 * which forwards to the private onRemove.
 */
package blob.presets12;

import blob.console3.ParamLabels;
import blob.items.ThemeSupport;
import blob.singleton.Singleton;
import blob.mixsession.MixerBase;
import blob.param2.IntParam;
import blob.preset5.PresetEntry;
import blob.presets7.PresetManager;
import blob.presets7.PresetSlots;
import blob.surface.MixerStateHandler;
import blob.pref.ValueHolder;

import java.io.IOException;
import java.util.List;

@Singleton("presets")
public class PresetStore extends PresetManager {
	public PresetStore(MixerBase<?> mixerBase, ParamLabels labels, PresetSlots slots) {
		super(mixerBase, labels, slots);
	}

	private void onRemove(Integer id, Object value) {
        // The preset index is the upper 16 bits of id. The arithmetic shift followed by the mask
        // keeps it within 0 to 65535 even for negative ids: 0x00030005 gives 3, and -1 gives
        // 65535. A null id throws on unboxing.
        int presetIndex = (id >> 16) & 65535;
		removeById(presetIndex);
	}

	public static void dispatchRemove(PresetStore store, Integer id, Object value) {
		store.onRemove(id, value);
	}

	@Override
    public final byte[] serialize(PresetEntry presetEntry) throws IOException {
		return ThemeSupport.readData(presetEntry);
	}

	@Override
    public final void parse(String presetDir, String name, int id, List list) throws IOException {
		ThemeSupport.loadIndex(presetDir, name, id, list);
	}

	@Override
	public final void attachToConsole(MixerBase<?> mixerBase, ParamLabels labels) {
        ValueHolder livePerfModePreset = new IntParam(mixerBase.scheduler,
                labels.getTitleName(), 0, 3, null);
		mixerBase.scheduler.put(livePerfModePreset);
		livePerfModePreset.addListener(new MixerStateHandler(7, this));
	}

    public PresetStore(MixerBase mixerBase, ParamLabels labels, PresetSlots slots, int i) {
		super(mixerBase, labels, slots);
	}
}
