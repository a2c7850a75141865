/*
 * Opens the layer editor at a given index: onIntValue fetches app component 20, sets its
 * layerIndex and navigates to it.
 */
package blob.panel2;

import blob.layers.LayerEditorPanel;
import blob.mixer14.LayoutPanel;
import blob.screen.ActivityNavigator;
import blob.listeners.IntValueListener;

/// Panel that opens the layer editor for a chosen layer index.
public final class ChannelSend
        extends LayoutPanel
        implements IntValueListener {
    public ChannelSend(ActivityNavigator navigator) {
        super(navigator);
    }

    @Override
    public final void onIntValue(int index) {
        ActivityNavigator navigator = this.context;
        // Component 20 must be a LayerEditorPanel, or this cast throws.
        LayerEditorPanel panel = (LayerEditorPanel) navigator.app.getComponent(20);
        panel.layerIndex = index;
        navigator.navigate(panel);
    }
}
