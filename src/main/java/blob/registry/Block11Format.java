/*
 * Empty KeyFormat type; VariantRegistry's getSceneLimitKeys returns one at high 11.
 */
package blob.registry;

import blob.metering.KeyFormat;

public final class Block11Format extends KeyFormat {
}
