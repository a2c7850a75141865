/*
 * Node type with an explicit filter that shows a LayoutPanel and reports a larger fixed height for
 * modules that support sidechain, otherwise the size given at construction.
 */
package blob.nodetype;

import blob.editor.mixer.BasePanel;
import blob.editor.mixer.LayoutPanel;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;

public final class OverviewType extends NodeType {

  public OverviewType(int typeCode, int size, String label, Acceptor filter) {
    super(typeCode, size, label, filter);
  }

  @Override
  public BasePanel createView(ActivityNavigator ctx) {
    return new LayoutPanel(ctx, this);
  }

  @Override
  public int heightFor(ProcessorModule source) {
    if (source.supportsSidechain()) return 69;
    return size;
  }
}
