package blob.attach;

import blob.routing21.Dispatcher;

/**
 * Route table that AttachmentProvider configures; it adds nothing to Dispatcher.
 */
public final class AttachmentLayout extends Dispatcher {
}
