/*
 * Declares a final PreampControl subtype that adds no members or behavior of its own.
 */
package blob.routes2;

import blob.mixsession.PreampControl;

public final class EmptyRoute extends PreampControl
{
}
