/*
 * Turns a Wing channel index into the name shown for that channel.
 */
package blob.wing3;

public interface ChannelNamer {
    String channelName(int wingChannel);
}
