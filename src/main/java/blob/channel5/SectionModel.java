package blob.channel5;

import blob.routing21.Dispatcher;

/**
 * Adds no members of its own to Dispatcher.
 */
public final class SectionModel extends Dispatcher {
}
