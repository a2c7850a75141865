package blob.graph;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.send.ChannelSend;

import java.util.ArrayList;

/**
 * A meter point that switches set: each point pairs a level with a boolean slot. The level is that
 * of the first point whose slot is on, or the floor while none is, so a section's meter can show
 * whether it is enabled.
 */
public class Graph extends ChannelSend implements Callback<Boolean> {
    public final ArrayList<Float> levels = new ArrayList<>();
    public final ArrayList<Slot<Boolean>> switches = new ArrayList<>();

    public final void addPoint(float level, Slot<Boolean> slot) {
        levels.add(level);
        switches.add(slot);
        slot.addListener(this);
        update();
    }

    /**
     * The level while no point is on.
     */
    public final void setFloor(float floor) {
        this.minLevel = floor;
        update();
    }

    public final void update() {
        float value = this.minLevel;
        for (int i = 0; i < switches.size(); i++) {
            if (Boolean.TRUE.equals(switches.get(i).get())) {
                value = levels.get(i);
                break;
            }
        }
        this.level = value;
        this.peak = value;
    }

    @Override
    public final void onValueChanged(Boolean value, Object source) {
        update();
    }
}
