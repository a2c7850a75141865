/*
 * Node type tied to a position: it keeps an index, fixes its type code and size, and passes the
 * index to its InsertPanel.
 */
package blob.nodetype;

import blob.editor.mixer.BasePanel;
import blob.editor.mixer.InsertPanel;
import blob.screen.ActivityNavigator;

public final class IndexedType extends NodeType {

  public final int index;

  public IndexedType(String name, String id, int index) {
    super(name, 69-1, 8, id);
    this.index = index;
  }

  @Override
  public BasePanel createView(ActivityNavigator ctx) {
    return new InsertPanel(ctx, this, index);
  }
}
