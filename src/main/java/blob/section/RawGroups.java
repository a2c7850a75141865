package blob.section;

import blob.dynamics2.MuteGroups;

/**
 * Group memberships of a strip in the console's own form, kept beside the shown "grp" section as
 * the raw EQ and raw GEQ are kept beside theirs. Strips without one return null from
 * createRawGroups.
 */
public class RawGroups extends MuteGroups {
}
