/*
 * Holds one USB player file's index and name, as created by the file-list replies in this package.
 * toString returns only the name. The selected flag is public and is never set here.
 */
package blob.usbplayer4;

import blob.xc.Indexed;
import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public final class UsbFileEntry implements Indexed, IPlayerFile {
    public boolean selected;
    public int index;
    public String name;

    public UsbFileEntry(int index, String name) {
        this.index = index;
        this.name = name;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
