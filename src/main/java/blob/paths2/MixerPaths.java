/*
 * Declares the mixer parameter paths a channel strip's path set supplies, on top of the string
 * lookups of StringSource and the EQ band paths of BandBuilder.BandSource. Each method returns a
 * path for the given indices; in FullMixerPaths and PartialMixerPaths an uncovered path comes back
 * as null.
 */
package blob.paths2;

import blob.strips3.BandBuilder;
import blob.lookup.StringSource;

public interface MixerPaths extends StringSource, BandBuilder.BandSource {
	String channelMuteName(int busIdx);

	String channelEnabledPath(int channelIdx);

	String rootPath();

	String channelFaderLevel(int channelIdx);

	String indexedPath(int channelIdx, int send, int param);

	String busLabel(int busIdx);

	String crossPointPath(int busA, int busB);

	String auxLevel(int outputIdx);

	String inputLabel(int channelIdx);

	String routeAssign(int busIdx, int param);

	String dynamicsPath(int busIdx);

	String stereoLinkPath();

	String panPath(int channelIdx, int param);

	String effectParam(int busIdx);

	String busSend(int channelIdx, int param);

	String channelColorPath(int channelIdx);

	String sendGain(int channelIdx, int send);

	String channelLevel(int channelIdx, int send);

	String channelDelay(int channelIdx);

	String balance(int channelIdx, int send);

	String gatePath(int gateIdx);

	String sendPan(int channelIdx, int send);
}
