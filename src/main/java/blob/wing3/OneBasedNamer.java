package blob.wing3;

import blob.console5.ControlHelpers;

/** Shows a 0-based channel index as its 1-based number. */
public final class OneBasedNamer extends ControlHelpers {

    @Override
    public String channelName(int wingChannel)
    {
        return "" + (wingChannel + 1) + "";
    }
}
