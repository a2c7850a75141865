/*
 * Looks up display strings in a properties resource that is loaded once on first use, and returns
 * the key itself when no entry is found.
 */
package blob.strings2;

import blob.util2.ParamMarker;
import blob.common2.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class Strings {

    public static Strings instance;

    public final Properties properties;

    public Strings() {
        properties = new Properties();
        try (InputStream in = CommonUtil.environment.openStream(
                "strings.properties")) {
            properties.load(in);
        } catch (IOException ignored) {
        }
    }

    public static String get(@ParamMarker String key) {
        Strings instance = Strings.instance;
        if (instance == null) {
            instance = new Strings();
            Strings.instance = instance;
        }
        // The default argument makes a missing entry, or a resource that failed to load and left
        // the properties empty, yield the key text unchanged.
        return instance.properties.getProperty(key, key);
    }
}
