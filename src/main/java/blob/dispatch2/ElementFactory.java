/*
 * Builds an element of a chosen Element type from a channel strip.
 */
package blob.dispatch2;

import blob.strips4.ChannelStrip;

public interface ElementFactory<T extends Element> {
    T create2(ChannelStrip<?> source);
}
