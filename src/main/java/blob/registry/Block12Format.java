/*
 * Empty KeyFormat type; VariantRegistry's getSlotKeys returns one at high 12.
 */
package blob.registry;

import blob.metering.KeyFormat;

public final class Block12Format extends KeyFormat {
}
