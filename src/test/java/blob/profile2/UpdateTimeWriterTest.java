package blob.profile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.pm.PackageInfo;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateTimeWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesTheUpdateTimeAsOneLongAndSwallowsFailures() throws Exception {
        PackageInfo info = new PackageInfo();
        info.lastUpdateTime = 1234567890123L;
        File directory = folder.getRoot();
        UpdateTimeWriter.writeUpdateTime(info, directory);
        File file = new File(directory, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
        assertEquals(8, file.length());
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            assertEquals(1234567890123L, in.readLong());
        }
        File missing = new File(directory, "missing");
        UpdateTimeWriter.writeUpdateTime(info, missing);
        assertFalse(missing.exists());
    }
}
