package blob.wing3;

import blob.naming.IndexFormatter;

/** Shows a 0-based channel index as its 1-based number. */
public final class OneBasedNamer extends IndexFormatter {

    @Override
    public String channelName(int wingChannel)
    {
        return "" + (wingChannel + 1) + "";
    }
}
