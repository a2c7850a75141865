/*
 * Builds a stepped slider named Source with one option per tap of a channel section, labelled with
 * the tap's group name and using the tap's position as both index and value; a section with no
 * taps gives no options.
 */
package blob.scales;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.SinkSection;

public final class SourceSelectList extends SteppedSlider {
    public SourceSelectList(ChannelSection section) {
        super("Source", null);
        SinkSection[] taps = section.taps;
        Option[] options = new Option[taps.length];
        for (int i = 0; i < options.length; i++) {
            SinkSection tap = taps[i];
            options[i] = new Option(tap.groupName, i, i);
        }
        setOptions(options);
    }
}
