package blob.spec;

import blob.ahnet2.BoxIdentifier;

/**
 * Box identification of a console that needs nothing beyond the base exchange: the version query
 * and the plain box configuration reply (type 4099), with no stereo-mode or card payloads.
 */
public final class SimpleSpec extends BoxIdentifier {
}
