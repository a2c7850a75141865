/*
 * Describes one network interface, or a virtual placeholder built without an interface, whose
 * address data callers fill in. isUsable rejects adapters by their address, name, display name and
 * prefix length. setPrefixLength derives the four-byte IPv4 netmask from the prefix.
 */
package blob.network6;

import blob.license.UsbNetUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;

public final class NetworkAdapter {
  public final NetworkInterface networkInterface;
  public final String name;
  public final String displayName;
  public boolean virtual;
  public InetAddress broadcast;
  public InetAddress[] addresses = new Inet6Address[0];
  public byte[] address;
  public byte[] mac;
  public short prefixLength;
  public byte[] netmask;

  public NetworkAdapter(NetworkInterface networkInterface) {
    this.networkInterface = networkInterface;
    name = networkInterface.getName();
    displayName = networkInterface.getDisplayName();
  }

  /**
   * The placeholder is marked virtual, so isUsable always returns false for it.
   */
  public NetworkAdapter() {
    networkInterface = null;

    name = "app-virtual";
    displayName = "Generic";
    virtual = true;
  }

  public final String describe() {
    return UsbNetUtils.formatAddress(address) + " (" + name + "), bc: " + UsbNetUtils.addressToString(broadcast);
  }

  public final boolean isUsable() {
    // The name filters match whole names, substrings or prefixes as written, so any interface
    // whose name contains p2p is rejected.
    if (address == null || virtual) return false;
    String name = this.name;
    if ("lo".equals(name) || "lo0".equals(name) || name.contains("pdp_ip")
        || name.contains("p2p")) return false;
    String displayName = this.displayName;
    if (displayName.contains("VirtualBox") || displayName.contains("VMware")
        || displayName.contains("Kernel") || displayName.contains("Tunneling")
        || displayName.contains("WAN") || displayName.contains("ISATAP")
        || displayName.contains("docker")) return false;
    if (name.startsWith("rmnet") || name.startsWith("radio")) return false;
    if (name.startsWith("bridge") || name.startsWith("ipsec") || displayName.startsWith("Hyper-V"))
      return false;
    // A zero prefix, which is also the value when setPrefixLength was never called, marks the
    // adapter unusable, and so does a first address byte of zero.
    if(prefixLength == 0) return false;

    return address[0] != 0  ;
  }

  public final void setPrefixLength(short prefixLength) {
    this.prefixLength = prefixLength;
    int prefix = 0;
    for(int i = 0; i < prefixLength; i++) {
      int checkBit = 1 << (31 - i);
      prefix |= checkBit;
    }
    netmask = new byte[4];
    netmask[0] = (byte) (prefix >> 24);
    netmask[1] = (byte) (prefix >> 16);
    netmask[2] = (byte) (prefix >> 8);
    netmask[3] = (byte) (prefix & 0xFF);
  }
}
