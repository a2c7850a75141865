/*
 * Empty KeyFormat type; VariantRegistry's getPresetKeys returns one at high 4.
 */
package blob.registry;

import blob.metering.KeyFormat;

public final class Block4Format extends KeyFormat {
}
