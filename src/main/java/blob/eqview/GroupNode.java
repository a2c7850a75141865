/*
 * Combines a filter editor panel, an RTA view and an EQ graph that share one frequency grid.
 * setSource binds the editor and graph to a band set and a selection slot. It sets the RTA range
 * from the mixer's rta slider and the curve's frequency scale, and it resets an out-of-range
 * selected index to 0. updateLayout puts the editor at the bottom when it is visible and the graph
 * in the centre, then fits the RTA onto the graph's plotting area.
 */
package blob.eqview;

import blob.slider.routing.RoutedSlider;
import blob.binding7.Slot;
import blob.console5.ControlHelpers;
import blob.equalizer3.BandSet;
import blob.equalizer3.CurveContext;
import blob.gesture.SimpleActorGroup;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.StackLayout;
import blob.param4.Parameter2;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.mixsession.MixerBase;
import blob.rta3.FrequencyGrid;
import blob.rta3.RtaView;

final public class GroupNode extends SimpleActorGroup {

    public final RtaView header;
    public final FilterEditorPanel body;
    public final EqGraphView footer;
    public final MixerBase<?> source;

    /**
     * When true, setSource hides the editor right after binding it.
     */
    public boolean locked;

    public GroupNode(ActivityNavigator c, MixerBase<?> env, boolean dualView) {
        super(c);
        header = new RtaView(context);
        body = new FilterEditorPanel(context);
        source = env;

        FrequencyGrid dep = new FrequencyGrid(c, true, true);
        // The graph gets 80 as its size argument and the mixer model's strip names.
        footer = new EqGraphView(c, dep, dualView, 80, env.model.stripNames);

        addChild(body);
        addChild(dep.gridBackground);
        addChild(header);
        addChild(dep);
        addChild(footer);
    }

    @Override
    public final void updateLayout() {
        BorderLayout layout = new BorderLayout(Dimens.spacing);
        if(body.visible) layout.bottomChild = new AlignLayout(body);

        StackLayout stack = new StackLayout(1.2f);
        stack.sizeMode = 1;
        stack.addChild(footer);

        layout.centerChild = stack;
        layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

        // Must come after the border layout has set the footer's bounds, because the RTA copies
        // the footer's origin and scale from that pass.
        header.setBounds(footer.originX, footer.originY, footer.scaleX, footer.scaleY);
    }

    /** Bind this node to an EQ driver / parameter / curve */
    public final void setSource(BandSet driver, Slot<Integer> param, CurveContext curve) {
        // A null driver hides the node and keeps the previous bindings.
        if(driver == null) {
            visible = false;
            return;
        }

        body.bindModel(param, driver);
        if(locked) body.visible = false;

        footer.setSelectionSource(param);
        footer.setModel(driver, curve);

        RoutedSlider mon = source.rta;
        Parameter2 scale = curve.getFreqScale();
        header.updateRangeFromSlider(mon, scale);
        // The slot must hold a non-null Integer, or unboxing throws.
        int ref = param.get().intValue();

        // An index at or past the band count falls back to 0. For example, 5 bands and ref 7 give
        // 0.
        final int index = ref < driver.getData().length ? ref : 0;
        ControlHelpers.setIfChanged(index, this, param);

        visible = true;
    }
}
