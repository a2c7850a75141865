/*
 * A SendTrack that adds nothing; it only passes its int argument to the parent constructor.
 */
package blob.level;

import blob.mixer15.SendTrack;

public final class LevelControl extends SendTrack {
    public LevelControl(int i) {
        super(i);
    }
}
