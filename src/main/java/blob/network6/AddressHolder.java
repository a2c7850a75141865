/*
 * Pairs an address with an index, which is -1 when none is given; NamedAddress carries a name and
 * a null address instead.
 */
package blob.network6;

import java.net.InetAddress;

public class AddressHolder {
  public final InetAddress address;
  public int index;

  public AddressHolder(InetAddress address, int index) {
    this.address = address;
    this.index = index;
  }

  public AddressHolder(InetAddress address) {
    this.index = -1;
    this.address = address;
  }

  public final static class NamedAddress extends AddressHolder {
    public final String name;

    public NamedAddress(String name) {
      super(null);
      this.name = name;
    }
  }
}
