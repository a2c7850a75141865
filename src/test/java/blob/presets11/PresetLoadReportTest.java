package blob.presets11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;

public class PresetLoadReportTest {
    @Test
    public void errorsThenWarningsAndOnlyPresetFilesAreRead() {
        assertEquals("Errors:\na\nb\n---------\nWarnings:\nc",
                new PresetLoadException(List.of("a", "b"), List.of("c")).getMessage());
        assertEquals("Errors:\na", new PresetLoadException(List.of("a"), List.of()).getMessage());
        assertEquals("Warnings:\nc", new PresetLoadException(List.of(), List.of("c")).getMessage());
        assertEquals("", new PresetLoadException(List.of(), List.of()).getMessage());

        JsonPresetFilter filter = new JsonPresetFilter();
        assertTrue(filter.accept(null, "vocals.json"));
        assertFalse(filter.accept(null, "preset_meta_info.json"));
        assertFalse(filter.accept(null, "vocals.JSON"));
        assertFalse(filter.accept(null, "vocals.json.bak"));
    }
}
