package blob.dsp2;

import blob.routing21.Dispatcher;

/**
 * Adds nothing to Dispatcher and only gives the route table of RouteBuilder its own type.
 */
public final class AttachmentLayout extends Dispatcher {
}
