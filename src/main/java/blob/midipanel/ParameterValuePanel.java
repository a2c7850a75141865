/*
 * Shows an event parameter's label and lets the user type its value as text. The text field has a
 * SignedIntValidator and is bound to textValue. showParameter sets the label and hint.
 * onValueChanged copies the bound Slot's integer into the text, leaving the field empty when the
 * value is negative. getRoot stops listening on that slot.
 */
package blob.midipanel;

import blob.control3.EventType;
import blob.delay.StringEditor;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.validate.SignedIntValidator;
import blob.overlay.Overlay;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.effects.ValueBinding;
import blob.handlers.ConsoleSettingsFactory;

public final class ParameterValuePanel extends SimpleActorGroup implements Callback<Integer>
{
    public final StringEditor valueField;
    public final TextLabel valueText;
    public final StringValue textValue;
    public EventType.EventOption parameterInfo;
    public Slot<Integer> valueSource;

    public ParameterValuePanel(final ActivityNavigator host)
    {
        super(host);
        valueField = new StringEditor(context, "Parameter value");
        valueText = new TextLabel(context, "");
        textValue = ValueHolder.createString("");
        textValue.addListener(new blob.binding.CommandCallback(10, this));
        valueField.setValidators(new SignedIntValidator());
        valueField.bindSource(textValue);
        addChild(valueField);
        addChild(valueText);
    }

    @Override
    public Overlay createDrawable()
    {
        final ColumnLayout result = new ColumnLayout(0.0f, 0);
        result.fill = 1;
        result.addChild(valueText);
        result.addChild(valueField);
        result.asLayout();
        return result;
    }

    public void showParameter(final EventType.EventOption eventInfo)
    {
        parameterInfo = eventInfo;
        // The same text is used as both the field's hint and the label above it, so both show the
        // parameter's name and range.
        final String text = ConsoleSettingsFactory.appendAndBuild(new StringBuilder()
                .append(eventInfo.name).append("(0-"), eventInfo.maxValue, ")");
        valueField.hint = text;
        valueText.setText(text);
    }

    /**
     * Calls with a null observable are ignored. The value is read from valueSource, not from
     * newValue, so valueSource must be set before any non-null call.
     */
    @Override
    public void onValueChanged(final Integer newValue, final Object observable)
    {
        if(observable == null)
        {
            return;
        }
        final int val = valueSource.get();
        // For example, 64 becomes "64", while -1 clears the field.
        if(val >= 0)
        {
            textValue.transfer(String.valueOf(val), null, textValue);
        }
        else
        {
            textValue.transfer("", null, textValue);
        }
    }

    /**
     * valueSource may still be null if it was never assigned, hence the check.
     */
    @Override
    public void getRoot()
    {
        super.getRoot();
        final Slot<Integer> source = valueSource;
        if(source != null)
        {
            source.removeListener(this);
        }
    }
}
