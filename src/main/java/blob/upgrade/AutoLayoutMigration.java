/*
 * Sets an autoLayout flag inside the stored channel strip settings. The flag is true only when the
 * strip holds exactly four items in the order chBtn, pan, mute, fader. A missing channelStrip
 * object, or one that fails to populate, leaves the data untouched.
 */
package blob.upgrade;

import java.util.List;

import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.Populator;
import blob.upgrade2.UpgradeStep;
import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.GlobalChannelStripsConfig;

public final class AutoLayoutMigration implements UpgradeStep {
    @Override
    public final void apply(DevsonObject data) {
        DevsonObject components = data.getObject("channelStrip");
        if (components == null) {
            return;
        }

        ChannelStripsConfig csc = new GlobalChannelStripsConfig();
        try {
            Populator.populate(components, csc, false);
        } catch (DevsonException ignored) {
            return;
        }

        boolean autoLayout = false;
        List<ChsItemConfig> items = csc.items;
        // Any other item count, zero included, leaves autoLayout false; a mismatch at any position
        // also resets it to false and stops the loop.
        if (items.size() == 4) {
            String[] expectedIds = {"chBtn", "pan", "mute", "fader"};
            for (int i = 0; i < 4; i++) {
                if (!expectedIds[i].equals(items.get(i).id)) {
                    autoLayout = false;
                    break;
                }
                autoLayout = true;
            }
        }

        // Writes into the channelStrip object itself, not into the top-level data.
        components.putBoolean("autoLayout", autoLayout);
    }
}
