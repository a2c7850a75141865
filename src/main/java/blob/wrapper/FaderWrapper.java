/*
 * An exception type carrying license data; all its behaviour comes from WrapperBase.
 */
package blob.wrapper;

import blob.license4.LicenseData;

public final class FaderWrapper extends WrapperBase
{
    public FaderWrapper( LicenseData bridge )
    {
        super( bridge );
    }
}
