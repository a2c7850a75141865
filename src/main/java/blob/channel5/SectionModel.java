package blob.channel5;

import blob.sections.SectionLayout;

/**
 * Adds no members of its own to SectionLayout.
 */
public final class SectionModel extends SectionLayout {
}
