/*
 * Processor panel whose processor is always a ProfileScreen built with strip type 2;
 * createProcessor casts it to T unchecked, so T must be a type that ProfileScreen satisfies.
 */
package blob.groups;

import blob.equalizer7.EqualizerBase;
import blob.editor.mixer.ProcessorPanel;
import blob.nodetype.NodeType;
import blob.layout.ProcessorListener;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class PanelHolder<T extends Widget & ProcessorListener<EqualizerBase>> extends ProcessorPanel<T> {

    public PanelHolder(ActivityNavigator context, NodeType nodeType) {
        super(context, nodeType);
    }

    @Override
    public final T createProcessor() {
        return (T) new ProfileScreen(this.context, 2);
    }
}
