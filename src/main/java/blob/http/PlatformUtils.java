/*
 * Thin static wrappers: the first entry of a LocaleList, a ZipOutputStream with UTF-8 entry names
 * over a file stream, and an SNIHostName built from a host string.
 */
package blob.http;

import android.os.LocaleList;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SNIHostName;

public final class PlatformUtils {
    public static Locale firstLocale(LocaleList locales) {
        return locales.get(0);
    }

    public static ZipOutputStream zipOutput(FileOutputStream fos) {
        return new ZipOutputStream(fos, StandardCharsets.UTF_8);
    }

    public static SNIHostName toSniName(String str) {
        return new SNIHostName(str);
    }
}
