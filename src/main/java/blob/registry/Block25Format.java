/*
 * Empty KeyFormat type; VariantRegistry's getChannelKeys returns one at high 25.
 */
package blob.registry;

import blob.metering.KeyFormat;

public final class Block25Format extends KeyFormat {
}
