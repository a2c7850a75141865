package blob.editor.mixer;

import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.nodetype.NodeType;
import blob.screen.ActivityNavigator;

/**
 * Panel that is only the tab showing config.label, with no model data bound.
 */
public final class SendsPanel extends BasePanel {
    public SendsPanel(ActivityNavigator context, NodeType config) {
        super(context, config);
        tabView.setText(config.label);
        tabView.textLabel.visible = true;
    }

    @Override
    public final void updateLayout() {
        tabView.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final void bindModel(ProcessorModule slot, MixerBase<?> binding) {
        boolean accepted = acceptSlot(slot);
        if (!accepted) return;
        // Shown for every slot the filter accepts.
        visible = true;
    }

}
