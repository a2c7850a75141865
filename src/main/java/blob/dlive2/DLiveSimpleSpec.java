/*
 * Adds nothing to AhnetConfigCodec, so all of its behaviour comes from that base class.
 */
package blob.dlive2;

import blob.avantis.AhnetConfigCodec;

public final class DLiveSimpleSpec extends AhnetConfigCodec {
}
