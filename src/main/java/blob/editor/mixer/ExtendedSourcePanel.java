/*
 * Source panel variant whose processor widget is a GroupStrip in place of the dynamics strip that
 * SourcePanel builds; binding and layout are inherited unchanged.
 */
package blob.editor.mixer;

import blob.equalizer7.EqualizerBase;
import blob.layout.ProcessorListener;
import blob.nodetype.NodeType;
import blob.screen.ActivityNavigator;
import blob.track.GroupStrip;
import blob.ui3.Widget;

public final class ExtendedSourcePanel<T extends Widget & ProcessorListener<EqualizerBase>> extends SourcePanel<T> {
    public ExtendedSourcePanel(ActivityNavigator context, NodeType config) {
        super(context, config);
    }

    @Override
    public final T createProcessor() {
        //noinspection unchecked
        return (T) new GroupStrip(context, 2);
    }
}
