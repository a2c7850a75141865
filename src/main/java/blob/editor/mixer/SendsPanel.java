package blob.editor.mixer;

import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.nodetype.NodeType;
import blob.screen.ActivityNavigator;

/**
 * Panel of the sends node type: the tab showing config.label, shown only for a slot whose main
 * strip has sends.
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
        // hasInserts reads the main strip's sends array.
        visible = slot.hasInserts();
    }
}
