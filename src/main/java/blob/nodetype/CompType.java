/*
 * Node type constructed with a tag, from which NodeType builds the filter; createView returns a
 * SourcePanel bound to this type.
 */
package blob.nodetype;

import blob.editor.mixer.BasePanel;
import blob.editor.mixer.SourcePanel;
import blob.screen.ActivityNavigator;

public final class CompType extends NodeType {

  public CompType(String label, int typeCode, int size, String tag) {
    super(label, typeCode, size, tag);
  }

  @Override
  public BasePanel createView( ActivityNavigator context) {
    return new SourcePanel<>(context, this);
  }
}
