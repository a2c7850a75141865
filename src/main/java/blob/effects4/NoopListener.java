/*
 * Callback whose onValueChanged ignores both arguments; FxProcessor attaches one to each send.
 */
package blob.effects4;

import blob.binding7.Callback;

public final class NoopListener
    implements Callback
{
    @Override
    public final void onValueChanged(Object second, Object source) {
    }

}
