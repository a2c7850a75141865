/*
 * One comparator for three element types, chosen by mode: 0 sorts cue items by display number
 * ascending, 1 sorts telemetry files newest first, and any other value sorts groups by key.
 */
package blob.presets7;

import java.util.Comparator;

import blob.e4.Group;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.show.CmnetCueList;
import org.dranevik.mixingstation.telemetry.Telemetry;

public final class SortComparator implements Comparator {
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
       switch (mode) {
            case 0: {
                // Elements of the wrong type for the mode throw a ClassCastException.
                CmnetCueList.CueItem item1 = (CmnetCueList.CueItem) first;
                CmnetCueList.CueItem item2 = (CmnetCueList.CueItem) second;
                return item1.getDisplayNumber() - item2.getDisplayNumber();
            }
            case 1: {
                // Newest first.
                Telemetry.TelemetryFile event1 = (Telemetry.TelemetryFile) first;
                Telemetry.TelemetryFile event2 = (Telemetry.TelemetryFile) second;
                // Arguments are swapped, so a later timestamp sorts first.
                return Long.compare(event2.timestamp, event1.timestamp);
            }
            default: {
                Group entry1 = (Group) first;
                Group entry2 = (Group) second;
                // Relies on the keys' own ordering; a null key in the first argument throws.
                return entry1.key.compareTo(entry2.key);
            }
        }
    }
}
