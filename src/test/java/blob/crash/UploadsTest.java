package blob.crash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import blob.common2.CommonUtil;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.dranevik.ms.android.MsAndroidLauncher;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

/**
 * A crash report and the telemetry of a session reach the backend stand-in: the app's own
 * uncaught-exception handler saves the report, and the upload work that the start schedules sends
 * it and the telemetry files once a network is connected.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest {

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @Test
    public void crashReportAndTelemetryArriveOnceANetworkIsUp() throws Exception {
        Path received = Files.createTempDirectory("backend");
        HttpServer backend = (HttpServer) Class.forName("BackendServer").getMethod("start", int.class, Path.class).invoke(null, 0, received);
        System.setProperty("backendUrl", "http://127.0.0.1:" + backend.getAddress().getPort());
        try {
            android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
            Robolectric.buildActivity(MsAndroidLauncher.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("test crash"));
            // the report is written on its own thread, after the crash dialog
            for (int i = 0; i < 400 && new File(CommonUtil.environment.getName()).list((folder, name) -> name.startsWith("crash-")).length == 0; i++) {
                Thread.sleep(50);
            }
            // telemetry that an earlier session flushed
            Files.writeString(new File(CommonUtil.environment.getName(), ".telemetry/telem-1-1.json").toPath(), "{\"events\":[]}");

            ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
            boolean reported = false;
            String names = "";
            for (int i = 0; i < 400 && !(reported && names.contains("telemetry-")); i++) {
                Thread.sleep(50);
                for (File file : received.toFile().listFiles()) {
                    reported |= file.getName().startsWith("crash-") && Files.readString(file.toPath()).contains("test crash");
                }
                names = Arrays.toString(received.toFile().list());
            }
            assertTrue(names, reported);
            assertTrue(names, names.contains("telemetry-"));
        } finally {
            System.clearProperty("backendUrl");
            backend.stop(0);
        }
    }
}
