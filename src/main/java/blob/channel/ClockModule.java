/*
 * Shows the current time and/or date as a text value, using formats picked from two option menus
 * and a seconds toggle. The chosen keys are persisted by saveSettings and loadSettings, and
 * activate turns them into a java.text DateFormat. activate then starts a ScheduledWorker whose
 * callback is this module, and fire dispatches this module so listeners can re-read getValueText.
 * getValueText formats the current system time with whatever formatter the last activate built.
 * Settings changed after activation take effect only at the next activate, because only activate
 * rebuilds the formatter.
 */
package blob.channel;

import blob.devson.DevsonObject;
import blob.settings7.NamedList;
import blob.settings7.Option;
import blob.channeltree.ChannelNode;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.scheduler.ScheduledWorker;
import blob.timing.Tickable;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ClockModule
        extends AbstractParameter
        implements Tickable
{
    /**
     * Key of the chosen time style: "tcl" (locale), "t12n", "t12", "t24" or "off"; the same keys
     * are offered as key3 values in the "Time Format" menu.
     */
    public String timeFormat = "tcl";
    /**
     * Key of the chosen date style; it matches a key3 in the "Date Format" menu, and "off" omits
     * the date.
     */
    public String dateFormat = "off";
    public boolean showSeconds = true;
    /**
     * Started in activate and stopped in deactivate; the constructor makes this module its
     * callback.
     */
    public final ScheduledWorker ticker;
    /**
     * Null until the first activate, and getValueText returns "" while it is null.
     */
    public DateFormat formatter;

    @Override
    public final NamedList<ChannelNode> getLabelSource()
    {
        // Extends the inherited menu list with two choice menus and a toggle; each node's path is
        // the same key that saveSettings writes, so a menu pick lands in the matching field.
        NamedList<ChannelNode> nl = super.getLabelSource();
        ChannelNode rootMenu = ChannelNode.createWithName("Date Format");
        rootMenu.path = "dateFormat";
        ChannelNode defItem = ChannelNode.createWithName("Current Locale");
        defItem.key3 = "tcl";
        rootMenu.addChild(defItem);
        ChannelNode off = ChannelNode.createWithName("Day.Month.Year");
        off.key3 = "dmy";
        rootMenu.addChild(off);
        ChannelNode at24 = ChannelNode.createWithName("Day/Month/Year");
        at24.key3 = "ymdSl";
        rootMenu.addChild(at24);
        ChannelNode t2 = ChannelNode.createWithName("Day.Month");
        t2.key3 = "dm";
        rootMenu.addChild(t2);
        ChannelNode t12 = ChannelNode.createWithName("Year-Month-Day");
        t12.key3 = "ymd";
        rootMenu.addChild(t12);
        ChannelNode t24 = ChannelNode.createWithName("Month/Day/Year");
        t24.key3 = "mdy";
        rootMenu.addChild(t24);
        ChannelNode t12new = ChannelNode.createWithName("Month/Day");
        t12new.key3 = "md";
        rootMenu.addChild(t12new);
        ChannelNode offNew = ChannelNode.createWithName("Off");
        offNew.key3 = "off";
        rootMenu.addChild(offNew);
        nl.add(rootMenu);

        rootMenu = ChannelNode.createWithName("Time Format");
        rootMenu.path = "timeFormat";
        defItem = ChannelNode.createWithName("Current Locale");
        defItem.key3 = "tcl";
        rootMenu.addChild(defItem);
        t12 = ChannelNode.createWithName("12h");
        t12.key3 = "t12n";
        rootMenu.addChild(t12);
        at24 = ChannelNode.createWithName("12h+am/pm");
        at24.key3 = "t12";
        rootMenu.addChild(at24);
        t24 = ChannelNode.createWithName("24h");
        t24.key3 = "t24";
        rootMenu.addChild(t24);
        offNew = ChannelNode.createWithName("Off");
        offNew.key3 = "off";
        rootMenu.addChild(offNew);
        nl.add(rootMenu);

        // The "sec" path has no children, so it acts as an on/off item for showSeconds.
        ChannelNode showSecondsField = ChannelNode.createWithName("Show seconds");
        showSecondsField.path = "sec";
        nl.add(showSecondsField);
        return nl;
    }

    @Override
    public final float readFloat()
    {
        return 0.0F;
    }

    @Override
    public final String getVariableName()
    {
        return "Time";
    }

    @Override
    public final String getValueText()
    {
        // Reads the field into a local once, so the null check and the format call use the same
        // object.
        Format fmt = this.formatter;
        return fmt == null ? "" : fmt.format(System.currentTimeMillis());
    }

    @Override
    public final void loadSettings(DevsonObject devson, boolean compact)
    {
        // Missing keys fall back to the field initialisers: no date, locale time, seconds shown.
        dateFormat = devson.getString("dateFormat", "off");
        timeFormat = devson.getString("timeFormat", "tcl");
        showSeconds = devson.getBoolean("sec", true);
    }

    @Override
    public final void setObjectValue(Object idx)
    {

    }

    @Override
    public final void saveSettings(DevsonObject devson)
    {
        devson.putString("dateFormat", dateFormat);
        devson.putString("timeFormat", timeFormat);
        devson.putBoolean("sec", showSeconds);
    }

    @Override
    public final boolean computeOutput(Object idx, boolean compact)
    {
        return false;
    }

    @Override
    public final void deactivate()
    {
        // The ticker stops before the module is marked inactive, so no further callbacks arrive
        // while it is off.
        ticker.stop();
        this.setActive(false);
    }

    @Override
    public final void notifyValue(float fvalue, Object value) {}

    @Override
    public final void fire()
    {
        // Dispatches this module itself as the changed object; the value is read back through
        // getValueText.
        dispatch(false, true, false, this, 0);
    }

    @Override
    public final void activate()
    {
        DateFormat fmt;
        // The locale-driven formats apply only when neither setting asks for a fixed pattern. For
        // example, time "tcl" with date "dmy" skips all three branches and ends in the pattern
        // builder, which gives "tcl" the 24-hour "HH:mm".
        if (timeFormat.equals("tcl") && dateFormat.equals("tcl"))
        {
            fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
        }
        else if (timeFormat.equals("off") && dateFormat.equals("tcl"))
        {
            fmt = DateFormat.getDateInstance(DateFormat.SHORT);
        }
        else if (dateFormat.equals("off") && timeFormat.equals("tcl"))
        {
            fmt = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        }
        else
        {
            // Each date key maps to a fixed pattern. Any other key, including "off" and "tcl" when
            // the time key is not "tcl" or "off", gives an empty date part.
            String dmPattern;
            switch (dateFormat)
            {
                case "dmy":
                    dmPattern = "dd.MM.yyyy";
                    break;
                case "dm":
                    dmPattern = "dd.MM";
                    break;
                case "md":
                    dmPattern = "MM/dd";
                    break;
                case "mdy":
                    dmPattern = "MM/dd/yyyy";
                    break;
                case "ymd":
                    dmPattern = "yyyy-MM-dd";
                    break;
                case "ymdSl":
                    dmPattern = "dd/MM/yyyy";
                    break;
                default:
                    dmPattern = "";
            }

            if (timeFormat.equals("off"))
            {
                // With time off, the date pattern is used alone; if the date is also off, the
                // pattern is empty.
                fmt = new SimpleDateFormat(dmPattern, Locale.US);
            }
            else
            {
                // The separating space is added only when a date part exists, so a time-only
                // pattern has no leading blank.
                if (!dmPattern.isEmpty())
                {
                    dmPattern = dmPattern + " ";
                }

                String pattern;
                // Only "t12n" and "t12" use the 1–12 hour field "hh"; "t24" and "tcl" use "HH".
                if (!this.timeFormat.equals("t12n") && !this.timeFormat.equals("t12"))
                {
                    pattern = dmPattern + "HH:mm";
                }
                else
                {
                    pattern = dmPattern + "hh:mm";
                }

                if (this.showSeconds)
                {
                    pattern = pattern + ":ss";
                }

                String fmtString;
                // Only "t12" adds the am/pm marker. For example, dmy + t12 with seconds gives
                // "dd.MM.yyyy hh:mm:ss a".
                if (this.timeFormat.equals("t12"))
                {
                    fmtString = pattern + " a";
                }
                else
                {
                    fmtString = pattern;
                }

                // Locale.US is used for every explicit pattern, so the am/pm marker is always in
                // English.
                fmt = new SimpleDateFormat(fmtString, Locale.US);
            }
        }

        // The formatter is stored before the ticker starts, so the first tick formats with the new
        // pattern.
        this.formatter = fmt;
        ticker.start();
        setActive(true);
    }

    @Override
    public final void setMode(int set)
    {

    }

    @Override
    public final boolean hasValue() {
        return false;
    }

    @Override
    public final String getName2() {
        return "Time";
    }

    public ClockModule(final AppComponents host) {
        super("device", host);
        // The worker is built in the constructor and kept final, so activate and deactivate only
        // start and stop it and never replace it.
        this.ticker = new ScheduledWorker(0, 1000);
        ticker.callback = this;
    }
}
