/*
 * Node type given an explicit filter, whose createView builds a SendsPanel from the navigator and
 * this type.
 */
package blob.nodetype;

import blob.editor.mixer.BasePanel;
import blob.editor.mixer.SendsPanel;
import blob.screen.ActivityNavigator;

public final class SendsType extends NodeType {

  public SendsType(int typeCode, int size, String label, Acceptor filter) {
    super(typeCode, size, label, filter);
  }

  @Override
  public BasePanel createView(ActivityNavigator ctx) {
    return new SendsPanel(ctx, this);
  }
}
