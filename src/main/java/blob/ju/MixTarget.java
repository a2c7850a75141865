/*
 * Holds a mix target's channel code and remembers the code it was built with.
 */
package blob.ju;

public final class MixTarget {
    public final int initialChannel;
    public int channel;

    public MixTarget(int channel) {
        this.channel = channel;
        this.initialChannel = channel;
    }
}
