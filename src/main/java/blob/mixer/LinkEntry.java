package blob.mixer;

import blob.binding7.Slot;
import blob.notify.MixService;

/**
 * Status entry for the mixer's own channel links, active while the binding is true and labelled by
 * it. The service is kept for the entry's click action.
 */
public final class LinkEntry extends StatusEntry {
    public final MixService service;

    public LinkEntry(MixService service, Slot<Boolean> binding) {
        super(binding, binding.getLabel(), "link");
        this.service = service;
    }
}
