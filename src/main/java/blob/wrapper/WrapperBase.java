/*
 * An exception base that keeps the given license data in target, relying on the implicit
 * no-argument superclass constructor.
 */
package blob.wrapper;

import blob.exception.AppException;
import blob.license4.LicenseData;

public class WrapperBase extends AppException
{
    public final LicenseData target;

    public WrapperBase( LicenseData bridge )
    {
        this.target = bridge;
    }
}
