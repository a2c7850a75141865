/*
 * Declares a Dispatcher subtype in this package that adds no members.
 */
package blob.channel7;

import blob.routing21.Dispatcher;

public final class ChannelConfigPage extends Dispatcher
{
}
