/*
 * A dispatcher with no added members; all behaviour comes from Dispatcher.
 */
package blob.mixer21;

import blob.routing21.Dispatcher;

public final class Module extends Dispatcher {
}
