package blob.limiter;

import blob.editor.mixer.BasePanel;
import blob.editor.mixer.ExtendedSourcePanel;
import blob.nodetype.NodeType;
import blob.screen.ActivityNavigator;

/**
 * Node type of the channel limiter, built like the gate and EQ node types.
 */
public final class LimiterSpec extends NodeType {
    public final int variant;

    public LimiterSpec(int id, int group, String name, String title, int variant) {
        super(name, id, group, title);
        this.variant = variant;
    }

    @Override
    public final BasePanel createView(ActivityNavigator frame) {
        // Variant 0 has no editor panel; every other variant opens the panel whose GroupStrip binds
        // the limiter section.
        switch (variant) {
            case 0:
                return null;

            default:
                return new ExtendedSourcePanel<>(frame, this);
        }
    }
}
