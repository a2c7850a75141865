/*
 * Final Dispatcher subclass with no members of its own.
 */
package blob.defaultrouting;

import blob.routing21.Dispatcher;

public final class DefaultProcessor extends Dispatcher {
}
