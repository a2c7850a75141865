/*
 * Signals that TcpTransport.connect was cut short by stop().
 */
package blob.net3;

import blob.exception.AppException;

public final
class NetStoppedException extends AppException
{
}
