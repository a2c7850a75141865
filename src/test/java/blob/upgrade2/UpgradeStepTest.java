package blob.upgrade2;

import static org.junit.Assert.assertEquals;

import blob.devson.DevsonObject;
import org.junit.Test;

public class UpgradeStepTest {
    @Test
    public void renameKeyReplacesOnlyTheOldValue() {
        DevsonObject settings = new DevsonObject();
        UpgradeStep.RenameKey rename = new UpgradeStep.RenameKey("mode", 3, 7);
        settings.putInt(3, "mode");
        rename.apply(settings);
        assertEquals(7, settings.getInt(-1, "mode"));
        settings.putInt(5, "mode");
        rename.apply(settings);
        assertEquals(5, settings.getInt(-1, "mode"));
    }
}
