/*
 * Callback that ActionItem registers on the result of scheduleActivate(); when it fires, it paints
 * the item's header with the parameter's colour and display label and then schedules the
 * parameter's deactivation.
 */
package blob.customization;

import blob.util2.Action;
import blob.strip5.SourceStrip;
import blob.mixer6.MixerColor;
import blob.param3.AbstractParameter;

public final class ActionCallback implements Action.Consumer2 {
    public final ActionTimeline.ActionItem owner;
    public final AbstractParameter action;
    public ActionCallback(ActionTimeline.ActionItem item, AbstractParameter param) {
        owner = item;
        action = param;
    }
    @Override
    public final void accept(Object ptr) {
        Void result = (Void)ptr;

        ActionTimeline.ActionItem item = owner;
        AbstractParameter t = item.action;
        SourceStrip header = item.header;

        // The colour style is applied only when the waveform holds a colour, but the text is
        // always set.
        MixerColor color = t.getWaveform().get();
        if (color!=null)
            header.setColorStyle(color.colorKey);
        header.setText(t.getDisplayLabel());

        action.scheduleDeactivate();
    }
}
