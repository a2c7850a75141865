/*
 * Keeps a list of mix targets and answers channel lookups on it, using -1 as the code for an
 * unassigned target. Builds such a list from plain channel codes. Turns a channel-code list into a
 * short label text by mapping codes to label indices and joining runs of neighbouring indices into
 * ranges.
 */
package blob.ju;

import blob.d5.Holder;
import blob.util2.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class MixTargetList extends ArrayList<MixTarget> {
    public boolean allowed;

    /**
     * True if any target still has -1, the code fromChannels gives an empty input.
     */
    public final boolean hasUnassigned() {
        for (final MixTarget mixTarget : this) if (mixTarget.channel == -1) return true;
        return false;
    }

    public final boolean containsChannel(int channelCode) {
        for (final MixTarget mixTarget : this) if (mixTarget.channel == channelCode) return true;
        return false;
    }

    public static MixTargetList fromChannels(List<Integer> list) {
        final MixTargetList result = new MixTargetList();
        result.allowed = false;
        for (final int channel: list) result.add(new MixTarget(channel));
        // An empty input gives one unassigned target instead of an empty list, so hasUnassigned
        // reports true for it.
        if (list.isEmpty()) result.add(new MixTarget(-1));
        return result;
    }

    public static String describe(List<Integer> list, Holder<String>[] channelLabels) {
        if (list.isEmpty()) return "FoH Mode";
        final ArrayList<Integer> indices = new ArrayList<>();
        // Each code maps to the first label index whose Holder code equals it; a code with no
        // matching label adds nothing.
        for (final Integer channel: list) for (int i = 0; i < channelLabels.length; ++i) {
            final Holder<String> item = channelLabels[i];
            if (item.code == channel.intValue()) {
                indices.add(i);
                break;
            }
        }
        // Consecutive label indices are collapsed into ranges.
        final ArrayList<String> res = new ArrayList<>();
        int start = -1, prev = -1;
        int used = 0;
        for (final Integer result : indices) {
            if (result == -1) return "FoH Mode";
            ++used;
            if (start == -1) {
                start = result;
                prev = result;
            } else if (result - prev != 1) {
                res.add(formatRange(start, prev, channelLabels));
                start = result;
                prev = result;
            } else {
                prev = result;
            }
        }
        // Reached when no code matched any label.
        if (used == 0) return "FoH Mode";
        res.add(formatRange(start, prev, channelLabels));

        // Example: indices 0,1,2,5,7 give ranges "0-2", "5", "7"; only the first two are joined,
        // followed by " and more".
        return res.size() > 2 ? StringUtils.join(", ", res.subList(0, 2)) + " and more" : StringUtils.join(", ", res);
    }

    public static String formatRange(int start, int end, Holder<String>[] channelLabels) {
        final String startLabel = channelLabels[start].getValue();

        return end != start ? startLabel + "-" + channelLabels[end].getValue() : startLabel;
    }
}
