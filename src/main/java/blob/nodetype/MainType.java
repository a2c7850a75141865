/*
 * Node type given an explicit filter, whose createView builds a ChainPanel from the navigator and
 * this type.
 */
package blob.nodetype;

import blob.editor.mixer.BasePanel;
import blob.editor.mixer.ChainPanel;
import blob.screen.ActivityNavigator;

public final class MainType extends NodeType {

  public MainType(int typeCode, int size, String label, Acceptor filter) {
    super(typeCode, size, label, filter);
  }

  @Override
  public BasePanel createView(ActivityNavigator ctx) {
    return new ChainPanel(ctx, this);
  }
}
