package blob.crash2;

import android.os.Build;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
 * Snapshot of the device and runtime taken when it is created: build fields, memory, processors,
 * threads and the system properties. writeTo stores it as key/value pairs, each written with
 * DataOutputStream.writeUTF, after a leading entry count.
 */
public final class SystemDump {
    public final long createdAt = System.currentTimeMillis();
    public final String[][] entries;

    public SystemDump() {
        Runtime runtime = Runtime.getRuntime();
        Properties properties = System.getProperties();
        String[][] fixed = {
                {"time", String.valueOf(createdAt)},
                {"brand", Build.BRAND},
                {"manufacturer", Build.MANUFACTURER},
                {"model", Build.MODEL},
                {"product", Build.PRODUCT},
                {"device", Build.DEVICE},
                {"hardware", Build.HARDWARE},
                {"abis", String.join(",", Build.SUPPORTED_ABIS)},
                {"release", Build.VERSION.RELEASE},
                {"sdk", String.valueOf(Build.VERSION.SDK_INT)},
                {"processors", String.valueOf(runtime.availableProcessors())},
                {"maxMemory", String.valueOf(runtime.maxMemory())},
                {"totalMemory", String.valueOf(runtime.totalMemory())},
                {"freeMemory", String.valueOf(runtime.freeMemory())},
                {"threads", String.valueOf(Thread.activeCount())},
        };
        String[][] all = new String[fixed.length + properties.size()][];
        System.arraycopy(fixed, 0, all, 0, fixed.length);
        int i = fixed.length;
        for (Map.Entry<Object, Object> property : properties.entrySet()) {
            // Properties can change between size() and the walk; the array keeps what fits.
            if (i >= all.length) {
                break;
            }
            all[i++] = new String[]{"prop." + property.getKey(), String.valueOf(property.getValue())};
        }
        if (i < all.length) {
            String[][] trimmed = new String[i][];
            System.arraycopy(all, 0, trimmed, 0, i);
            all = trimmed;
        }
        this.entries = all;
    }

    /** Replaces the file's content with the entries; a null value is written as "null". */
    public void writeTo(File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(entries.length);
            for (String[] entry : entries) {
                out.writeUTF(entry[0]);
                out.writeUTF(String.valueOf(entry[1]));
            }
        }
    }
}
