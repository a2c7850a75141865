package blob.jv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs one test method in a child JVM on the test classpath inside a network namespace of its own
 * (`unshare -rn`), for the jobs that need what this machine's interfaces don't give: multicast or
 * mDNS on a chosen adapter, or an interface with exactly one IPv6 address. Nothing leaves the
 * namespace. A test starts with {@code if (NetworkNamespace.runOutside(getClass(), "name", NetworkNamespace.IPV4)) return;}
 * and does its work only in the child.
 */
public final class NetworkNamespace {

    /** lo, and eth0 (a veth pair) with 10.77.0.2/24, multicast on and a route for 224.0.0.0/4. */
    public static final String IPV4 = "ip link set lo up && ip link add eth0 type veth peer name peer0"
            + " && ip link set peer0 up && ip addr add 10.77.0.2/24 dev eth0 && ip link set eth0 multicast on"
            + " && ip link set eth0 up && ip route add 224.0.0.0/4 dev eth0";

    /** lo, and eth0 carrying the one IPv6 address fd00::10/64 (no link-local), multicast on, a route for ff00::/8. */
    public static final String IPV6 = "ip link set lo up && ip link add eth0 type veth peer name peer0"
            + " && ip link set eth0 addrgenmode none && ip link set peer0 up && ip link set eth0 multicast on"
            + " && ip link set eth0 up && ip addr add fd00::10/64 dev eth0 nodad && ip -6 route add ff00::/8 dev eth0 table local";

    /** lo only, with multicast on and a route for 224.0.0.0/4 on it. */
    public static final String LOOPBACK = "ip link set lo up && ip link set lo multicast on && ip route add 224.0.0.0/4 dev lo";

    private NetworkNamespace() {
    }

    /** True in the namespace's JVM. */
    public static boolean inside() {
        return Boolean.getBoolean("netns");
    }

    /**
     * Outside the namespace: runs the method in a child JVM inside a new namespace set up by the
     * given commands, fails with the child's output when the method fails there, and returns true.
     * Inside it returns false, and the caller goes on with the test.
     */
    public static boolean runOutside(Class<?> testClass, String method, String setup) throws Exception {
        if (inside()) {
            return false;
        }
        List<String> command = new ArrayList<>();
        command.add("unshare");
        command.add("-rn");
        command.add("sh");
        command.add("-c");
        command.add(setup + " && exec \"$0\" \"$@\"");
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-Dnetns=true");
        command.add("-Drobolectric.usePreinstrumentedJars=false");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(NetworkNamespace.class.getName());
        command.add(testClass.getName());
        command.add(method);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> copy(process.getInputStream(), output));
        reader.start();
        if (!process.waitFor(10, TimeUnit.MINUTES)) {
            process.destroyForcibly();
        }
        reader.join(5000);
        String text = output.toString("UTF-8");
        System.out.print(text);
        if (process.exitValue() != 0) {
            throw new AssertionError(testClass.getSimpleName() + "." + method + " failed in its network namespace (exit "
                    + process.exitValue() + "):\n" + text.substring(Math.max(0, text.length() - 6000)));
        }
        return true;
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                synchronized (out) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (java.io.IOException e) {
            // the child has ended
        }
    }

    /** The child JVM's entry: runs one test method and exits 0 when it passed. */
    public static void main(String[] args) throws Exception {
        Result result = new JUnitCore().run(Request.method(Class.forName(args[0]), args[1]));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTestHeader() + ": " + failure.getTrace());
        }
        System.out.println("namespace run: " + result.getRunCount() + " run, " + result.getFailureCount() + " failed");
        System.exit(result.wasSuccessful() && result.getRunCount() > 0 ? 0 : 1);
    }
}
