/*
 * Declares a final, empty subclass of PreampControl that adds no behavior.
 */
package blob.preamp2;

import blob.mixsession.PreampControl;

public final class ChannelStateImpl extends PreampControl
{
}
