package blob.recorder;

import blob.binding4.SplitListBinding;
import blob.observable.ObservableList;
import blob.binding7.Slot;
import blob.util2.ArrayUtils;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

/**
 * Split-list binding for track lists whose first element names the playlist.
 * Only applies the track split when the incoming line belongs to the
 * currently selected playlist, without that first element.
 */
public final class PlaylistLineParser extends SplitListBinding<IPlayerFile> {

    public final UsbPlayer owner;

    public PlaylistLineParser(
            UsbPlayer owner,
            Slot source,
            ObservableList target,
            UsbPlayer.StaticFileFactory converter) {
        super(source, target, "\\^", converter);
        this.owner = owner;
    }

    @Override
    public final void applySplit(String[] rec) {
        // An empty split has no playlist name to check, so it is passed on unchanged.
        if (rec.length == 0) {
            super.applySplit(rec);
            return;
        }
        String recParent = rec[0];
        // A line for any other playlist is dropped, so the track list keeps its previous contents.
        // For example, "Live^a.wav^b.wav" yields a.wav and b.wav only while "Live" is current.
        if (!recParent.equals(this.owner.currentPlaylist.value)) return;
        super.applySplit((String[]) ArrayUtils.removeAt(0, rec));
    }
}
