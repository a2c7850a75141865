/*
 * Declares a final subclass of FilterSection that adds no members.
 */
package blob.dynamics16;

import blob.sections.FilterSection;

public final class CompressorChain
    extends FilterSection {
}
