/*
 * Empty KeyFormat type; VariantRegistry's getMainKeys returns one at high 9.
 */
package blob.registry;

import blob.metering.KeyFormat;

public final class Block9Format extends KeyFormat {
}
