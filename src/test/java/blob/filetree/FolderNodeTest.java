package blob.filetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import blob.settings7.Metadata;
import java.io.File;
import org.junit.Test;

public class FolderNodeTest {
    private static final File ROOT = new File("shows");
    private static final File LIVE = new File(ROOT, "live");

    @Test
    public void nodesAreFoundAddedReplacedAndRemovedByFile() {
        FolderNode<Metadata> root = new FolderNode<>(ROOT);
        FolderNode<Metadata> live = new FolderNode<>(LIVE);
        FileNode<Metadata> song = new FileNode<>(new File(LIVE, "song.scn"));
        assertTrue(root.addChild(new FileNode<>(ROOT), live));
        assertTrue(root.addChild(new FolderNode<>(LIVE), song));
        assertFalse(root.addChild(new FileNode<>(new File("elsewhere")), song));

        assertSame(song, root.findByFile(new File(LIVE, "song.scn")));
        assertSame(root, root.findByFile(ROOT));
        assertSame(live, root.findParent(new FileNode<>(new File(LIVE, "song.scn"))));
        assertNull(root.findParent(root));
        assertEquals("song.scn", song.getName());

        FileNode<Metadata> renamed = new FileNode<>(new File(LIVE, "song.scn"));
        assertTrue(root.replaceNode(renamed));
        assertSame(renamed, live.children.get(0));

        assertTrue(root.removeChild(song));
        assertTrue(live.children.isEmpty());
        assertFalse(root.removeChild(song));
    }
}
