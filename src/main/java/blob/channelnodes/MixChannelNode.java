/*
 * Places a StripWidget on a layout; getMaxCount returns 1. The settings panel holds only the
 * shared layout fields.
 */
package blob.channelnodes;

import blob.config.Config2;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.e4.ObservingInfo;
import blob.screen.ActivityNavigator;
import blob.stripnav.StripWidget;
import blob.f0.Dimens;

public final class MixChannelNode extends Element {

    public MixChannelNode(ItemLabels labels)
    {
        super(labels);
    }

    @Override
    public final PanelControl<?,?> createWidget(ActivityNavigator host, boolean editing, Object profile)
    {
        Config2 config = null;
        int mode = 0;
        // Mode selection: a Config2 profile gives mode 2 with that config; otherwise the config is
        // app component 8 and mode stays 0; editing then overrides either case to 1. E.g. a
        // Config2 profile while editing yields that profile with mode 1.
        if (profile instanceof Config2)
        {
            config = (Config2)profile;
            mode = 2;
        }
        if (config == null)
            config = (Config2)host.app.getComponent(8);

        if (editing) mode = 1;

        StripWidget strip = new StripWidget(host, config, mode);

        return new PanelControl<>(host, this, strip);
    }

    @Override
    public final int getMaxCount()
    {
        return 1;
    }

    @Override
    public final Vec2 getMinSize()
    {
        return new Vec2(Dimens.cellWidth * 5, Dimens.cellHeight * 4);
    }

    @Override
    public final Vec2[] getHandlePositions()
    {
        return new Vec2[]{new Vec2(Dimens.cellWidth * 8, Dimens.cellHeight * 6)};
    }

    @Override
    public final FormGroupList createSettingsPanel(ObservingInfo info)
    {
        FormGroupList groups = new FormGroupList();

        FormGroup layout = new FormGroup("Layout");
        addEditorFields(layout, info, false);
        groups.add(layout);

        return groups;
    }

}
