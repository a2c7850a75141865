/*
 * Reports a network failure with a message, a cause or both; both transports raise it when opening
 * or connecting fails.
 */
package blob.net3;

import blob.exception.AppException;

public final
class NetException extends AppException
{
    public
    NetException(String message)
    {
        super(message);
    }

    public
    NetException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public
    NetException(Throwable cause)
    {
        super(cause);
    }
}
