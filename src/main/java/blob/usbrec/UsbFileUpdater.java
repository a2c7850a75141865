/*
 * Merges incoming file entries into an observable list. If an entry's index falls inside the list,
 * its index, name and selected flag are copied onto the listed entry, which is written back and
 * returned.
 */
package blob.usbrec;

import blob.check.PlayerFileUtil;
import blob.observable.ObservableList;
import blob.usbplayer4.UsbFileEntry;
import blob.xc.Combinable;
import blob.xc.Indexed;

public final class UsbFileUpdater implements Combinable {

    public final ObservableList<UsbFileEntry> files;

    public UsbFileUpdater(ObservableList<UsbFileEntry> files) {
        this.files = files;
    }

    @Override
    public final UsbFileEntry empty() {
        return new UsbFileEntry(0, "");
    }

    @Override
    public final Indexed merge(Indexed other) {
        UsbFileEntry dest = (UsbFileEntry) other;
        dest = updateFile(dest);
        return dest;
    }

    /**
     * After PlayerFileUtil.checkEntry runs, an index below 0 or at least size leaves the list
     * untouched and returns the argument itself. An in-range index returns the listed object
     * instead.
     */
    public final UsbFileEntry updateFile(UsbFileEntry file) {
        UsbFileEntry original = file;
        PlayerFileUtil.checkEntry(original, this, files);

        if (original.index >= 0 && original.index < files.size()) {
            file = files.get(original.index);
            file.index = original.index;
            file.name = original.name;
            file.selected = original.selected;

            files.set(file.index, file);
        }

        return file;
    }
}
