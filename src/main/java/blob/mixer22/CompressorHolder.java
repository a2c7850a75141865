/*
 * A model that keeps its Holder key and returns a new CompressorNode, built from the navigator and
 * that key, on every createView call; the superclass gets a null String.
 */
package blob.mixer22;

import blob.dynamics7.CompressorNode;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompressorHolder extends ListenableModel {
  public CompressorHolder(Holder key) { super((String) null); this.holder = key; }
	@Override
	public final Widget createView(ActivityNavigator a) { return new CompressorNode(a, this.holder); }
	public final Holder holder;
}
