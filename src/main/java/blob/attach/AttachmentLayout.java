package blob.attach;

import blob.layout.SectionLayout;

/**
 * Section layout that AttachmentProvider configures; it adds nothing to SectionLayout.
 */
public final class AttachmentLayout extends SectionLayout {
}
