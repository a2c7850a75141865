/*
 * Declares the per-channel path getters a strip exposes on top of the StringSource text lookups.
 */
package blob.paths3;

import blob.e4.Pair2;
import blob.lookup.StringSource;

/**
 * Per-channel path lookups implemented by {@link ScenePaths}.
 */
public interface ChannelPaths extends StringSource {
    String bankInfoPath();

    String channelLinkPath();

    String muteGroupPath();

    /**
     * Pairs a send path for index with a flag; ScenePaths returns null for the whole pair.
     */
    Pair2<String, Boolean> sendPathWithFlag(int index);

    String fxPath();

    String matrixPath();

    String setupPath();

    String filtersPath();

    String headAmpPath();

    String gatePath();

    String matrixSendPath();

    String mixSendPath();

    String mixPath();

    String muteAssignmentPath();

    String panRoutingPath();

    String toStereoPath();

    String channelPath();
}
