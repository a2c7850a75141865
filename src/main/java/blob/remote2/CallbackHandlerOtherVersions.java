package blob.remote2;

/*
 * A case of another version that the shrinker had merged into CallbackHandler and that nothing
 * selects. Every creator of CallbackHandler passes a constant kind (0, 1, 2, 3, 5, 6, 7, 8): none
 * passes kind 4, so case 4 of onIntChanged is never reached. Its types stand in no file. It stays
 * out of the build (README).
 */

import blob.equalizer3.Applicable;
import blob.equalizer3.Band;
import blob.equalizer3.BandSet;
import blob.eqview.GroupNode;
import blob.batchedit.PeqPanel;
import blob.util.Caches;

final class CallbackHandlerOtherVersions {
	// CallbackHandler.onIntChanged(int), switch (kind):
 void cases0(int kind) {
     switch (kind) {
			case 4: {
				PeqPanel.Entry entry = (PeqPanel.Entry)this.target;
				Caches.Store store = (Caches.Store)this.argument;
				PeqPanel panel = entry.owner;
				// Index 0 applies every stored band to the entry. Any other index applies the
				// group's current selection. Missing data does nothing.
				if (index == 0) {
					BandSet bands = (BandSet)store.get(panel.bandKey);
					if (bands != null) {
						Band[] data = bands.getData();
						for (Band band : data) {
							band.applyTo(entry);
						}
					}
				} else {
					GroupNode node = panel.groupNode;
					Applicable selected = node.selector.getSelected();
					if (selected != null) {
						selected.apply(node);
					}
				}
				return;
			}
     }
 }
}
