/*
 * Extends the mixer connection panel with an app address label and a HiQNet address editor limited
 * to 1 to 65535. applySettings creates addressSetting and binds the editor to it, and
 * onSettingsSaved pushes that value, so applySettings must run first. layoutExtras stacks the
 * label and the editor in one column inside the given flow layout.
 */
package blob.mixerpanel;

import blob.binding4.CachedValueProperty;
import blob.binding4.IntStringProperty;
import blob.connection.MixerConnectionPanel;
import blob.delay.StringEditor;
import blob.forwarding.ForwardingDevice;
import blob.geom.Vec2;
import blob.layout4.ColumnLayout;
import blob.layout4.FlowLayout2;
import blob.f0.Dimens;
import blob.prefs2.IntPreferenceBinding;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.validate.NumberRangeValidator;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

/**
 * Connection settings panel with the app and device HiQNet addresses
 */
public final class GlobalSettingsPanel extends MixerConnectionPanel {
    public final TextLabel appAddressField = new TextLabel(context, "App HiQNet address", 1, 2);
    public final StringEditor hiqnetAddressField;
    public CachedValueProperty<String> addressSetting;

    public GlobalSettingsPanel(ActivityNavigator parent) {
        super(parent);
        hiqnetAddressField = new StringEditor(context, "HiQNet address");
        hiqnetAddressField.addValidator(new NumberRangeValidator(1, 65535));
        addChild(appAddressField);
        addChild(hiqnetAddressField);
    }

    @Override
    public void layoutExtras(FlowLayout2 layout, Vec2 p) {
        hiqnetAddressField.setPosition(p.x, p.y);
        // Spacing times 0 gives a zero gap between the label and the editor.
        final ColumnLayout column = new ColumnLayout(Dimens.spacing * 0.0F, 0);
        column.alignment = 1;
        column.addChild(appAddressField);
        column.addChild(hiqnetAddressField);
        column.asLayout();
        layout.addChild(column);
    }

    @Override
    public void applySettings(MixerConnectionSettings settings, ForwardingDevice extraSettings) {
        super.applySettings(settings, extraSettings);
        // The address is read from the key hiqnetAddr in the connection's extra settings, with
        // 1337 passed as the default.
        IntStringProperty addressSetting = new IntStringProperty(1, new IntPreferenceBinding("hiqnetAddr", settings.extraSettings, 1337));
        // Each call makes a new wrapper and rebinds the editor, replacing any wrapper from an
        // earlier call.
        this.addressSetting = new CachedValueProperty<>(addressSetting);
        hiqnetAddressField.bindSource(this.addressSetting);
    }

    @Override
    public void onSettingsSaved() {
        // Throws NullPointerException if applySettings has not run, because addressSetting is only
        // set there.
        this.addressSetting.pushValue(this);
    }
}
