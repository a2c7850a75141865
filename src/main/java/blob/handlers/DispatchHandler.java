package blob.handlers;

import blob.layer3.Layer;
import blob.layers.LayerEditorPanel;
import blob.listeners.IntListener;
import blob.slider.listener.NameFilter;

/**
 * Dialog results of the layer editor; the kind fixed by the constructor selects the job:
 * 10 renames the layer given as value to the entered text, 11 removes every item from the
 * editor's selected layer (the confirmed "Reset layer").
 */
public final class DispatchHandler implements NameFilter, IntListener {
    public final int kind;
    public final Object target;
    public final Object value;

    public DispatchHandler(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public boolean accepts(String name) {
        LayerEditorPanel editor = (LayerEditorPanel) target;
        ((Layer) value).setName(name);
        // The name button shows the new name at once; the list panel is null while detached.
        if (editor.listPanel != null) {
            editor.listPanel.nameField.setText(name);
        }
        return true;
    }

    @Override
    public void onIntChanged(int which) {
        LayerEditorPanel editor = (LayerEditorPanel) target;
        editor.selection.layer.clear();
        editor.selection.notifyChanged();
    }
}
