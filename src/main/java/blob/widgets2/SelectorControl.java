/*
 * Shows a send-level meter element. createWidget wraps a linear-scale RangeMeter in a
 * SelectorPresenter. On each state sync, the presenter feeds the meter from the bound parameter's
 * payload when that payload is a ChannelSend and hides the meter otherwise. The settings offer
 * only the layout fields.
 */
package blob.widgets2;

import blob.send.ChannelSend;
import blob.param.curve.ParamCurveSet;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.meter4.RangeMeter;
import blob.f0.Dimens;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.e4.ObservingInfo;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class SelectorControl extends Element {


    public SelectorControl(ItemLabels labels) {
        super(labels);
    }

    @Override
    public final PanelControl<?, ?> createWidget(ActivityNavigator host, boolean forEditor, Object options) {
        RangeMeter switchButton = new RangeMeter(host, ParamCurveSet.LINEAR_SCALE);
        SelectorPresenter switchView = new SelectorPresenter(host, this, switchButton);
        return switchView;
    }

    @Override
    public final Vec2[] getHandlePositions() {
        // Two identical handles, each one selector size wide and eight selector sizes tall.
        return new Vec2[]{
            new Vec2(Dimens.selectorSize, Dimens.selectorSize * 8), new Vec2(Dimens.selectorSize, Dimens.selectorSize * 8)
        };
    }

    @Override
    public final FormGroupList createSettingsPanel(ObservingInfo cg) {
        FormGroupList formGroupList = new FormGroupList();

        FormGroup layout = new FormGroup("Layout");
        addEditorFields(layout, cg, false);
        formGroupList.add(layout);

        return formGroupList;
    }

    public static final class SelectorPresenter extends StateWidget.StateViewBase<RangeMeter> {

        public SelectorPresenter(ActivityNavigator host, Element model, RangeMeter widget) {
            super(host, model, widget);
        }

        @Override
        public final void syncState() {
            // Assumes a parameter is bound. Targets that are not an ChannelSend cannot be
            // shown, so the meter is hidden.
            final Object target = parameter.getPayload();
            if (target instanceof ChannelSend) {
                delegate.setSource((ChannelSend) target);
            } else
                delegate.visible = false;
        }
    }
}
