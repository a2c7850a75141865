/*
 * Node type built from a type code, size, label and filter; its createView supplies no panel and
 * returns null.
 */
package blob.nodetype;

import blob.editor.mixer.BasePanel;
import blob.screen.ActivityNavigator;

public final class AssignmentType extends NodeType {

  public AssignmentType(int typeCode, int size, String label, Acceptor filter) {
    super(typeCode, size, label, filter);
  }

  @Override
  public BasePanel createView(ActivityNavigator context) {
    return null;
  }
}
