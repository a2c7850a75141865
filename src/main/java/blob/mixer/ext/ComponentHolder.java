/*
 * A model that keeps its Holder key and, on each createView call, builds a new CompFactory from
 * that key and returns the widget it creates; the superclass gets a null String.
 */
package blob.mixer.ext;

import blob.deess.CompFactory;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class ComponentHolder extends ListenableModel {
  public ComponentHolder(Holder key) { super((String) null); this.holder = key; }
	@Override
	public final Widget createView(ActivityNavigator a) { return new CompFactory(this.holder).createView(a); }
	public final Holder holder;
}
