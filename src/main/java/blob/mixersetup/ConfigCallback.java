/*
 * Adapts a single consumer callback to several kinds of target. The kind given at construction
 * decides how the stored target is cast and what the passed value does to it. Kinds 0 to 4 write
 * one setting or refresh one view, and every other kind lays out a scroll pane's children inside
 * the frame passed in as the value.
 */
package blob.mixersetup;

import blob.control3.Control;
import blob.scroll.VerticalScrollPane;
import blob.util2.Action;
import blob.textlabel.TextLabel;
import blob.layout4.ColumnLayout;
import blob.uy.AbstractEffectEditor;
import blob.theme3.ControlFactory;
import blob.ui3.Widget;
import blob.widgets2.TextWidget;

import org.dranevik.mixingstation.core.settings.global.RtaSettings;

// Runs one of several callbacks, chosen by kind
public final class ConfigCallback implements Action.Consumer2 {
    public final int kind;
    public final Object target;

    public ConfigCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0: {
                // The value is a strip. Its channel usage is added to the section's mix total,
                // with outputs counted twice because the call is unpaired.
                MixConfigScreen.MixSection section = (MixConfigScreen.MixSection) this.target;
                ((MixConfigScreen.Strip) value).applyOffset(section.mixIndex, false);
                return;
            }
            case 1: {
                RtaSettings settings = (RtaSettings) this.target;
                settings.rtaO = (Float) value;
                return;
            }
            case 2: {
                Control control = (Control) this.target;
                control.paramA = (Integer) value;
                return;
            }
            case 3: {
                TextWidget.TextWidgetView view = (TextWidget.TextWidgetView) this.target;
                view.delegate.setTextSource(view.titleBinding);
                view.delegate.setText(view.module.resolveLabel());
                return;
            }
            case 4: {
                AbstractEffectEditor<?> editor = (AbstractEffectEditor<?>) this.target;
                // Refreshes only while the editor has a parameter.
                if (editor.parameter != null) {
                    editor.onValueChanged(editor, 0, false);
                }
                return;
            }
            default: {
                VerticalScrollPane dashboard = (VerticalScrollPane) this.target;
                Widget frame = (ControlFactory.ThemeSelector) value;
                // The children are stacked at a spacing of 10. The column gets an unbounded height
                // so that all of its content fits, while the pane itself takes the frame's exact
                // bounds.
                ColumnLayout column = new ColumnLayout(10.0F, 0);

                for (Widget child : dashboard) {
                    column.addChild(child);
                }

                column.asLayout();
                column.setBounds(frame.boundsX, frame.boundsY, frame.boundsWidth, Integer.MAX_VALUE);
                dashboard.setBounds(frame.boundsX, frame.boundsY, frame.boundsWidth, frame.boundsHeight);
                return;
            }
        }
    }
}
