/*
 * Extends the mixer connection panel with a Qu-Drive access choice, stored as the integer
 * preference quConType in the connection's extra settings. applySettings creates the cached
 * preference, listens to allMixesFlag and applies its current value once, then binds the
 * two-choice list. onSettingsSaved pushes the cached value, and release stops listening. When the
 * all-mixes flag is false, the value is forced to 1 and the list is hidden.
 */
package blob.qu;

import blob.binding7.Callback;
import blob.connection.MixerConnectionPanel;
import blob.controls5.BaseListView;
import blob.forwarding.ForwardingDevice;
import blob.geom.Vec2;
import blob.d5.Holder;
import blob.layout4.ColumnLayout;
import blob.layout4.FlowLayout2;
import blob.prefs2.IntPreferenceBinding;
import blob.binding4.CachedValueProperty;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

public final class QuDriveAccessPage extends MixerConnectionPanel implements Callback<Boolean>
{
    public QuDriveAccessPage(ActivityNavigator navigator)
    {
        super(navigator);
        addChild(quDriveSection);
        addChild(accessSlot);
    }

    public final BaseListView quDriveSection = new BaseListView(context);
    public final TextLabel accessSlot = new TextLabel(context, "Qu-Drive access", 1, 2);

    @Override
    public final void layoutExtras(FlowLayout2 parentSection, Vec2 source)
    {
        // The list is placed at the point passed in, then the label and the list are stacked in a
        // column that is added to the parent flow.
        quDriveSection.setPosition(source.x, source.y);
        ColumnLayout section = new ColumnLayout(Dimens.inset * 0f, 0);
        section.alignment = 1;
        section.add(accessSlot);
        section.add(quDriveSection);
        section.asLayout();
        parentSection.add(section);
    }

    public CachedValueProperty<Integer> conTypeProperty;

    @Override
    public final void applySettings(MixerConnectionSettings connectionSettings, ForwardingDevice mixerConnection)
    {
        super.applySettings(connectionSettings, mixerConnection);

        conTypeProperty = new CachedValueProperty<Integer>(
                new IntPreferenceBinding("quConType", connectionSettings.extraSettings, 0));
        ValueHolder allMixesFlag = this.allMixesFlag;
        allMixesFlag.addListener(this);
        // Applies the flag's current state once with this as sender; the flag's value must be a
        // non-null Boolean or unboxing throws.
        onValueChanged((Boolean) allMixesFlag.value, this);

        CachedValueProperty<Integer> model = conTypeProperty;
        // The codes match the values set in onValueChanged: 0 for on, 1 for off.
        final Holder[] items = new Holder[] {
                Holder.withCode(0, "On (use Qu-Pad slot)"),
                Holder.withCode(1, "Off (use Qu-You slot)")
        };
        quDriveSection.bindSourceWithBands(model, items);
    }

    @Override
    public final void onSettingsSaved()
    {
        // Requires applySettings to have run first, since conTypeProperty is created there.
        conTypeProperty.pushValue(this);
    }

    @Override
    public final void onValueChanged(Boolean newValue, Object sender)
    {
        BaseListView section = quDriveSection;
        if(newValue)
        {
            // Only a change from elsewhere resets the choice to 0; the first call from
            // applySettings keeps the stored value.
            if (sender != this)
                conTypeProperty.set(0, this);
            section.setVisible(true);
        }
        else
        {
            // When the flag is off, the choice is forced to 1 whatever the sender, and the list is
            // hidden so it cannot be changed.
            conTypeProperty.set(1, this);
            section.setVisible(false);
        }
    }

    @Override
    public final void release()
    {
        super.release();
        allMixesFlag.removeListener(this);
    }
}
