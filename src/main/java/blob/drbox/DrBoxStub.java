/*
 * An AppException subtype with no members of its own.
 */
package blob.drbox;

import blob.exception.AppException;

public final class DrBoxStub extends AppException
{
}
