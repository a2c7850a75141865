/*
 * Declares three counts: tracks, buses and sends.
 */
package blob.limits;

public interface ChannelLimits {

	int getTrackCount();

	int getBusCount();

	int getSendCount();
}
