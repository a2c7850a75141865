/*
 * Supplier whose kind picks how source is read: 0 returns a macro's name, 1 a channel strip
 * preset's name, and 2 a control's eventType. Any other kind reads a Slot and returns its value as
 * a Boolean.
 */
package blob.channelactions;

import blob.binding7.Slot;
import blob.macro.MacroController;
import blob.util2.Supplier;
import blob.control3.Control;
import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripPreset;

public final class PresetValueSource implements Supplier {
    public final int kind;
    public final Object source;


    public PresetValueSource(int i, Object target) {
        kind = i;
        source = target;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                MacroController cue = (MacroController) source;
                return cue.name;
            }
            case 1: {
                ChannelStripPreset banner = (ChannelStripPreset) source;
                return banner.name;
            }
            case 2: {
                Control view = (Control) source;
                return view.eventType;
            }
        }
        // Every kind other than 0, 1 and 2 reaches this line, so source must then be a Slot
        // holding a Boolean.
        Slot layout = (Slot) source;
        return (Boolean) layout.get();
    }
}
