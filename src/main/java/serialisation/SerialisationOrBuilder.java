package serialisation;

import blob.x2.w;

/**
 * Declares no members of its own; everything comes from w.
 */
public interface SerialisationOrBuilder extends w {
}
