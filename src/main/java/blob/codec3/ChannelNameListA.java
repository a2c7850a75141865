/*
 * Concrete subtype that inherits all of ChannelNameList's behaviour unchanged.
 */
package blob.codec3;

public final class ChannelNameListA extends ChannelNameList {
}
