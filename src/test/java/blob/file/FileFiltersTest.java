package blob.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;

public class FileFiltersTest {
    @Test
    public void allNeedsEveryFilterAnyNeedsOne() {
        File scene = new File("shows.json/scene.msz");
        File json = new File("scene.json");

        SuffixFileFilter msz = new SuffixFileFilter(".msz");
        assertTrue(msz.accept(scene));
        assertFalse(msz.accept(new File("scene.MSZ")));
        // the name alone counts, not the folder
        assertFalse(new SuffixFileFilter(".json").accept(scene));

        AllFileFilter all = new AllFileFilter();
        AllFileFilter.AnyFileFilter any = new AllFileFilter.AnyFileFilter();
        assertTrue(all.accept(scene));
        assertFalse(any.accept(scene));

        all.filters.add(msz);
        all.filters.add(new SuffixFileFilter("scene.msz"));
        assertTrue(all.accept(scene));
        all.filters.add(new SuffixFileFilter(".json"));
        assertFalse(all.accept(scene));

        any.filters.add(msz);
        any.filters.add(new SuffixFileFilter(".json"));
        assertTrue(any.accept(scene));
        assertTrue(any.accept(json));
        assertFalse(any.accept(new File("scene.txt")));
    }
}
