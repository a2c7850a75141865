/*
 * A ScreenFactory whose compressor source is a ComponentHolder around the key for type 0, and an
 * inherited labeled source tagged comp for any other type.
 */
package blob.mixer.ext;

import blob.factory6.ScreenFactory;
import blob.d5.Holder;
import blob.uihints.AndroidMeterView;
import blob.bandeditor.ListenableModel;

public final class ComponentFactory extends ScreenFactory {
  @Override
  public final ListenableModel createCompSource(Holder<String> key, int type) {
    // For example, type 3 gives createLabeledSource(3, comp, key).
    if (type != 0) return createLabeledSource(type, "comp", key);
    return new ComponentHolder(key);
  }

  public ComponentFactory(AndroidMeterView msgPool) { super(msgPool); }
}
