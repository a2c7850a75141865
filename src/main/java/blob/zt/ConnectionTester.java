/*
 * Checks a mixer address given as host or host:port and reports the outcome through
 * ConnectionListener. It resolves the host, finds the local adapter for localIp, and flags a
 * target that lies outside the adapter's subnet or equals the adapter's own address. Each failure
 * ends the run with onError. With ping off, the result goes straight to onSuccess; otherwise it
 * goes to a ping probe.
 */
package blob.zt;

import blob.license.UsbNetUtils;
import blob.handlers2.ConnectionSettingsCallback;
import blob.common2.CommonUtil;
import blob.network6.NetworkAdapter;
import blob.ping.PingProbe;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 Performs the following tests on a given address/port:
 <ol>
 <li>Find if IP is in same subnet as the primary NIC</li>
 <li>Check if IP collides with the primary NIC</li>
 <li>Optionally, ping the IP</li>
 </ol>
 */
public final class ConnectionTester implements Runnable {

  public boolean verbose;
  /**
   * May carry ":port"; run overwrites it with the bare host.
   */
  public String host;
  public boolean pingEnabled;
  public final ConnectionListener callback;
  public final String localIp;

  public ConnectionTester(ConnectionListener callback, String localIp) {
    this.callback = callback;
    this.localIp = localIp;
  }

  @Override
  public final void run() {
    if (host.trim().isEmpty()) {
      callback.onError("No hostname to connect to", null);
      return;
    }
    String[] parts = host.split(":");
    int port = -1;
    if (parts.length == 2) {
      host = parts[0];
      try {
        port = Integer.parseInt(parts[1]);
      }
      catch (NumberFormatException e) {
        // port stays -1
      }
    }

    InetAddress address;
    try {
      // May block on a DNS lookup.
      address = InetAddress.getByName(host);
    }
    catch (UnknownHostException e) {
      callback.onError(e.getMessage(), null);
      return;
    }

    NetworkAdapter adapter;
    try {
      adapter = UsbNetUtils.findAdapter(localIp);
    }
    catch (SocketException e) {
      callback.onError("Primary NIC not found", address);
      return;
    }
    if (adapter == null) {
      callback.onError("Primary NIC not found", address);
      return;
    }

    ConnectionResult result = new ConnectionResult(address, port);

    int iThis = UsbNetUtils.readInt(address.getAddress());
    int iLocal = UsbNetUtils.readInt(adapter.address);
    int iMask = UsbNetUtils.readInt(adapter.netmask);
    for (int i = 0; i < 32; ++i) {
      if ((iMask >> i & 0x1) != 1) {
        continue;
      }
      if ((iLocal >> i) == (iThis >> i)) {
        continue;
      }

      if (!address.isLoopbackAddress()) {
        result.mixerNotInSubnet = true;
      }
      break;
    }
    if (UsbNetUtils.readInt(adapter.address) == UsbNetUtils.readInt(address.getAddress())) {
      result.sameAddress = true;
    }

    // With ping on, completion is left to the ConnectionSettingsCallback built with this tester
    // and the result; only a failure to start the probe is reported here.
    if (!pingEnabled) {
      callback.onSuccess(result);
      return;
    }

    PingProbe probe = CommonUtil.environment.getState();
    try {
      probe.probe(new ConnectionSettingsCallback(9, this, result), address);
    }
    catch (IOException e) {
      callback.onError("Could not ping: " + e.getMessage(), address);
    }
  }

  public interface ConnectionListener {
    void onSuccess(ConnectionResult result);

    void onError(String message, InetAddress address);
  }

  public static final class ConnectionResult {
    public final InetAddress address;
    public final int port;
    public boolean mixerNotInSubnet = false;
    public boolean sameAddress = false;
    public PingProbe.PingStats pingStats;

    public ConnectionResult(InetAddress address, int port) {
      super();
      this.address = address;
      this.port = port;
    }

    public final String getDescription() {
      StringBuilder buf = new StringBuilder();
      if (mixerNotInSubnet) {
        buf.append("Mixer IP not in same subnet as local IP.\n");
      }
      if (sameAddress) {
        buf.append("Your device IP and the mixer IP is the same.\nThis will result in connection issues!\n");
      }
      PingProbe.PingStats s = pingStats;
      if (s != null) {
        // 3 lost of 10 gives 30, which adds the warning before the latency line; 10 of 10 gives
        // 100, reported as unreachable only. With nothing sent, the NaN quotient rounds to 0.
        int lossPercent = (int) Math.round(((double) s.lost) / s.sent * 100);
        if (lossPercent == 100) {
          buf.append("Mixer not reachable (").append(lossPercent).append("% packet loss)\n");
        }
        else {
          if (lossPercent > 20) {
            buf.append("High packet loss: ").append(lossPercent + "%. Please check your wifi connection.\n");
          }
          buf.append("Ping: ").append(pingStats.average).append("ms latency, ").append(pingStats.deviation).append("ms jitter");
        }
      }
      String message = buf.toString();
      return message;
    }
  }

}
