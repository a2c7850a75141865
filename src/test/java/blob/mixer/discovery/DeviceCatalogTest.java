package blob.mixer.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;
import org.junit.Test;

public class DeviceCatalogTest {
    @Test
    public void modelIndexIsThePositionAndEachCallBuildsANewList() {
        ArrayList devices = DeviceCatalog.listDevices();
        assertEquals(14, devices.size());
        for (int i = 0; i < devices.size(); i++) {
            assertEquals(i, ((DeviceCatalog.DeviceEntry) devices.get(i)).modelIndex);
        }
        devices.clear();
        assertNotSame(devices, DeviceCatalog.listDevices());
        assertEquals(14, DeviceCatalog.listDevices().size());
    }
}
