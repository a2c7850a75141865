package blob.catalog;

import blob.layouts3.ControlParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The default layout sets that the setup wizard offers, one per index that
 * CustomLayoutManager.createDefaultLayouts builds: a button label and the string key of the hint.
 */
public final class LayoutPresets {

    public static List<ControlParam> all() {
        ArrayList<ControlParam> presets = new ArrayList<>();
        // 0: mixer, SOF bar and layer bar; 1: mixer with channel strip; 2: the "MixPad Mixer" and
        // "MixPad Channel" layouts; 3: the "X32-Mix Mixer" layout.
        presets.add(new ControlParam("Default", 0, "wizard.layout.default"));
        presets.add(new ControlParam("Mixer + Channel Strip", 1, "wizard.layout.mixerStrip"));
        presets.add(new ControlParam("MixPad", 2, "wizard.layout.mixPad"));
        presets.add(new ControlParam("X32-Mix", 3, "wizard.layout.x32Mix"));
        return presets;
    }
}
