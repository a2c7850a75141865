/*
 * Send track created for each member send, tagged with that send's index.
 */
package blob.dca;

import blob.mixer15.SendTrack;

public final class DcaSendLevel extends SendTrack {

    public DcaSendLevel(int index) {
        super(index);
    }
}
