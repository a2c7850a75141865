package blob.upgrade;

import static org.junit.Assert.assertEquals;

import blob.devson.DevsonObject;
import blob.upgrade2.UpgradeStep;
import org.junit.Test;

public class SettingsMigrationTest {
    @Test
    public void oldGlobalSettingsTakeTheirNewForm() {
        DevsonObject settings = new DevsonObject();
        settings.putInt(1, "peakHolddB");
        settings.putBoolean("invertScroll", true);
        settings.putInt(2, "rtaStyle");
        settings.putBoolean("doubleTapFaderReset", true);
        settings.putInt(3, "fxOrient");
        for (UpgradeStep step : new UpgradeStep[]{new PeakHoldMigration(), new ScrollModeMigration(),
                new RtaStyleMigration(), new DoubleTapFaderMigration(), new FxOrientMigration()}) {
            step.apply(settings);
        }
        assertEquals(4000, settings.getInt(-1, "peakHoldMs"));
        assertEquals(1, settings.getInt(-1, "scrollMode"));
        assertEquals(2, settings.getObject("rta").getInt(-1, "style"));
        assertEquals(4, settings.getInt(-1, "doubleTapFaderAction"));
        assertEquals(0, settings.getInt(-1, "fxOrient"));
    }

    @Test
    public void missingOldSettingsGiveTheDefaults() {
        DevsonObject settings = new DevsonObject();
        settings.putInt(2, "doubleTapFaderAction");
        for (UpgradeStep step : new UpgradeStep[]{new PeakHoldMigration(), new ScrollModeMigration(),
                new RtaStyleMigration(), new DoubleTapFaderMigration()}) {
            step.apply(settings);
        }
        assertEquals(2000, settings.getInt(-1, "peakHoldMs"));
        assertEquals(0, settings.getInt(-1, "scrollMode"));
        assertEquals(0, settings.getObject("rta").getInt(-1, "style"));
        assertEquals(2, settings.getInt(-1, "doubleTapFaderAction"));
    }
}
