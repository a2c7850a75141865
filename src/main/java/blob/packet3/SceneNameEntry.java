/*
 * A named message whose data section is fixed at 34 bytes, the size of one SceneNamesReply entry.
 */
package blob.packet3;

import blob.message2.NamedMessage;

public final class SceneNameEntry extends NamedMessage {
    @Override
    public final int getDataLength() {
        return 34;
    }
}
