/*
 * An immutable triple of vendor ID, product ID and interface class; note that the constructor
 * takes vendor before product.
 */
package blob.usbmidi;

public final class DeviceFilter
{
    public final int productId;
    public final int vendorId;
    public final int interfaceClass;

    public DeviceFilter(int vendorId,int productId, int interfaceClass)
    {
        this.vendorId = vendorId;
        this.interfaceClass = interfaceClass;
        this.productId  = productId;
    }

}
