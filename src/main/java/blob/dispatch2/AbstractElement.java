/*
 * Base for Element implementations that holds the channel strip an element was made from.
 */
package blob.dispatch2;

import blob.strips4.ChannelStrip;

public abstract class AbstractElement implements Element {
    public final ChannelStrip<?> source;

    public AbstractElement(ChannelStrip<?> source) {
        this.source = source;
    }
}
