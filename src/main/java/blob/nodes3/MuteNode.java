/*
 * Declares a final BaseNode subclass that adds no members.
 */
package blob.nodes3;

import blob.stage.BaseNode;

public final class MuteNode extends BaseNode {}
