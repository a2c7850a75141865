/*
 * Node type given an explicit filter, whose createView builds a MixerPanel from the navigator and
 * this type.
 */
package blob.nodetype;

import blob.editor.mixer.BasePanel;
import blob.editor.mixer.MixerPanel;
import blob.screen.ActivityNavigator;

public final class ConfigType extends NodeType {

  public ConfigType(int typeCode, int size, String label, Acceptor filter) {
    super(typeCode, size, label, filter);
  }

  @Override
  public BasePanel createView(ActivityNavigator ctx) {
    return new MixerPanel(ctx, this);
  }
}
