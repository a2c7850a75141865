/*
 * Empty KeyFormat type; VariantRegistry's getGeneralKeys returns one at high 21.
 */
package blob.registry;

import blob.metering.KeyFormat;

public final class Block21Format extends KeyFormat {
}
