/*
 * Dispatcher subtype with no added members, used as the strips' route table.
 */
package blob.strip6;

import blob.routing21.Dispatcher;

public final class EqualizerSettings extends Dispatcher {
}
