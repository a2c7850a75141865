/*
 * Adds no members to DelaySection; it only gives the view its own type.
 */
package blob.eq3;

import blob.dynamics2.DelaySection;

public final class EqChannelView extends DelaySection {
}
