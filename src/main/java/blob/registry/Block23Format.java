/*
 * KeyFormat type with a count field; VariantRegistry's getLinkKeys returns one at high 23.
 */
package blob.registry;

import blob.metering.KeyFormat;

public final class Block23Format extends KeyFormat {
    public int count;
}
