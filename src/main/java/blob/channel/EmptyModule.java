/*
 * Parameter that has no value, no name, no settings and no output. Every accessor returns zero, an
 * empty string or false, and every setter and persistence method does nothing.
 */
package blob.channel;

import blob.devson.DevsonObject;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;

public final class EmptyModule
        extends AbstractParameter
{
    @Override
    public final float readFloat()
    {
        return 0.0F;
    }

    @Override
    public final String getVariableName()
    {
        return "";
    }

    @Override
    public final String getValueText()
    {
        return "";
    }

    @Override
    public final void loadSettings(DevsonObject devson, boolean compact) {}

    @Override
    public final void setObjectValue(Object idx)
    {

    }

    @Override
    public final void saveSettings(DevsonObject devson) {}

    @Override
    public final boolean computeOutput(Object idx, boolean compact)
    {
        return false;
    }

    @Override
    public final void setMode(int set)
    {

    }

    @Override
    public final String getName2()
    {
        return "";
    }

    @Override
    public final boolean hasValue() {
        return false;
    }

    @Override
    public final void notifyValue(float fvalue, Object value) {}

    /**
     * Only the id and host are passed on to the base class; the module adds no state of its own.
     */
    public EmptyModule(String id, final AppComponents host)
    {
        super(id, host);
    }
}
