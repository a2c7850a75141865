/*
 * Builds gate-style editors whose controls are bound to a DynamicsPlugin. Each control pairs one
 * of the plugin's rawRoutes, chosen by index, with a curve from the plugin's table. The full
 * editor binds seven routes, including a named accent curve and a five-way ratio choice. The
 * nested CompactEditor binds five routes and reports a fixed band count. Mode changes and band
 * queries are forwarded to the plugin, so editor and plugin stay paired.
 */
package blob.dynamics10;

import blob.send.ChannelSend;
import blob.binding4.FloatIntBinding;
import blob.console5.ControlHelpers;
import blob.dynamics2.ParamKeys.CompressorKeys;
import blob.eq3.EqChannelModel;
import blob.eq3.RoutingSection;
import blob.bindings3.FieldFactory;
import blob.model.TypedKey;
import blob.param4.Parameter2;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class DynamicsEditor extends blob.dynamics2.Gate {
    /**
     * Key under which route 5's accent binding is registered by bindTyped in the constructor.
     */
    public static final TypedKey<Float> ACCENT_PARAM = TypedKey.floatKey("acc");
    /**
     * Held so setMode and supportsBand can forward to the plugin; the calls dispatch to the
     * DynamicsPlugin overrides.
     */
    public final EqChannelModel plugin;

    public DynamicsEditor(DynamicsPlugin plugin) {
        // The plugin's store goes to the base class. automation gets its own separate
        // ChannelSend.
        super(plugin.store);
        this.settings = new ChannelSend();
        this.settings.mapper = new ControlHelpers();
        this.plugin = plugin;
        DynamicsPlugin dynamicsPlugin = plugin;
        setEnabled(dynamicsPlugin.onParam);
        DynamicsPlugin dynamicsPlugin2 = plugin;
        // Routes 0 through 6 are read by position, so the plugin needs at least seven rawRoutes or
        // this constructor throws ArrayIndexOutOfBoundsException.
        FieldFactory fieldFactory = dynamicsPlugin2.rawRoutes[0];
        blob.param.curve.ParamCurveSet paramCurveSet = dynamicsPlugin2.table;
        Parameter2 parameter2 = paramCurveSet.thresholdCurve;
        setThreshold(new FloatValueBinding(fieldFactory, parameter2));
        DynamicsPlugin dynamicsPlugin3 = plugin;
        FieldFactory fieldFactory2 = dynamicsPlugin3.rawRoutes[1];
        Parameter2 parameter22 = paramCurveSet.ratioCurve;
        setRange(new FloatValueBinding(fieldFactory2, parameter22));
        DynamicsPlugin dynamicsPlugin4 = plugin;
        FieldFactory fieldFactory3 = dynamicsPlugin4.rawRoutes[2];
        Parameter2 parameter23 = paramCurveSet.rateCurve;
        setAttack(new FloatValueBinding(fieldFactory3, parameter23));
        DynamicsPlugin dynamicsPlugin5 = plugin;
        FieldFactory fieldFactory4 = dynamicsPlugin5.rawRoutes[3];
        Parameter2 parameter24 = paramCurveSet.attackCurve;
        // Hold takes the table's attackCurve and release, next, takes speedCurve, so each control
        // follows the curve picked here rather than the one its setter name suggests.
        setHold(new FloatValueBinding(fieldFactory4, parameter24));
        DynamicsPlugin dynamicsPlugin6 = plugin;
        FieldFactory fieldFactory5 = dynamicsPlugin6.rawRoutes[4];
        Parameter2 parameter25 = paramCurveSet.speedCurve;
        setRelease(new FloatValueBinding(fieldFactory5, parameter25));
        FieldFactory fieldFactory6 = plugin.rawRoutes[5];
        // The accent curve is found by name rather than through a field, so the table must hold a
        // curve called accent.
        Parameter2 parameter26 = paramCurveSet.getCurve("accent");
        bindTyped(ACCENT_PARAM, new FloatValueBinding(fieldFactory6, parameter26));
        FieldFactory fieldFactory7 = plugin.rawRoutes[6];
        // Five ratio labels, so the choice's index runs 0 to 4, with 4 being the gate entry.
        String[] strArr = new String[5];
        strArr[0] = "1:1.5";
        strArr[1] = "1:2";
        strArr[2] = "1:3";
        strArr[3] = "1:4";
        strArr[4] = "gate";
        FieldFactory.CaseInsensitiveChoice choice = fieldFactory7.createChoice(strArr, "Ratio", 1.0f);
        FloatIntBinding floatIntBinding = new FloatIntBinding(choice);
        // The same binding is kept as level and bound under CompressorKeys.RATIO, so both refer to
        // one object.
        this.level = floatIntBinding;
        bindTyped(CompressorKeys.RATIO, floatIntBinding);
        RoutingSection routingSection = plugin.routeSection;
        // With no routing section, setFilter is skipped and the filter stays as the base class
        // leaves it.
        if (routingSection != null) {
            setFilter(routingSection);
        }
    }

    /**
     * Smaller variant on routes 0 to 4 with the same threshold, range, attack and release
     * pairings. Hold comes from the curve named dh, there is no accent or ratio binding, and
     * setMode goes to a field typed as DynamicsPlugin.
     */
    public static final class CompactEditor extends blob.dynamics2.Gate {
        public final DynamicsPlugin plugin;

        public CompactEditor(DynamicsPlugin plugin) {
            super(plugin.store);
            this.settings = new ChannelSend();
            this.settings.mapper = new ControlHelpers();
            this.plugin = plugin;
            setEnabled(plugin.onParam);
            DynamicsPlugin dynamicsPlugin = plugin;
            FieldFactory fieldFactory = dynamicsPlugin.rawRoutes[0];
            blob.param.curve.ParamCurveSet paramCurveSet = dynamicsPlugin.table;
            Parameter2 parameter2 = paramCurveSet.thresholdCurve;
            setThreshold(new FloatValueBinding(fieldFactory, parameter2));
            DynamicsPlugin dynamicsPlugin2 = plugin;
            FieldFactory fieldFactory2 = dynamicsPlugin2.rawRoutes[1];
            Parameter2 parameter22 = paramCurveSet.ratioCurve;
            setRange(new FloatValueBinding(fieldFactory2, parameter22));
            DynamicsPlugin dynamicsPlugin3 = plugin;
            FieldFactory fieldFactory3 = dynamicsPlugin3.rawRoutes[2];
            Parameter2 parameter23 = paramCurveSet.rateCurve;
            setAttack(new FloatValueBinding(fieldFactory3, parameter23));
            DynamicsPlugin dynamicsPlugin4 = plugin;
            FieldFactory fieldFactory4 = dynamicsPlugin4.rawRoutes[3];
            Parameter2 parameter24 = paramCurveSet.getCurve("dh");
            setHold(new FloatValueBinding(fieldFactory4, parameter24));
            DynamicsPlugin dynamicsPlugin5 = plugin;
            FieldFactory fieldFactory5 = dynamicsPlugin5.rawRoutes[4];
            Parameter2 parameter25 = paramCurveSet.speedCurve;
            setRelease(new FloatValueBinding(fieldFactory5, parameter25));
            RoutingSection routingSection = plugin.routeSection;
            if (routingSection == null) {
                return;
            }
            setFilter(routingSection);
        }
        @Override
        public final void setMode(int i) {
            plugin.setMode(i);
        }
        @Override
        public final int getBandCount() {
            return 4;
        }
    }

    @Override
    public final void setMode(int mode) {
        plugin.setMode(mode);
    }
    @Override
    public final boolean supportsBand(int i) {
        return plugin.supportsBand(i);
    }
}
