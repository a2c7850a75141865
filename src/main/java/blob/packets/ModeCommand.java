/*
 * The mode is fixed at construction. process sets payload.readPos absolutely rather than relative
 * to its current value, to 514 for mode 0 and 26 for any other mode. payload must therefore be set
 * before process runs.
 */
package blob.packets;

import blob.scene3.PayloadRecord;

/**
 * Maps a mode to the payload's read position when processed.
 */
public final class ModeCommand extends PayloadRecord {
    public final int mode;

    public ModeCommand(int value) {
        mode = value;
    }

    @Override
    public final void process() {
        int kind;
        switch (mode) {
            case 0: {
                kind = 514;
                break;
            }
            default: {
                kind = 26;
            }
        }

        payload.readPos = kind;
    }
}
