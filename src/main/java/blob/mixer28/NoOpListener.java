/*
 * Implements every ModelListener callback with an empty body, for theme loads whose progress,
 * result, errors and cancellation are all ignored.
 */
package blob.mixer28;

import blob.presets11.Message;
import blob.presets11.ModelListener;

public final class NoOpListener implements ModelListener
{
    @Override
    public final void onProgress(final int n)
    {
    }

    @Override
    public final void onError(final Message message)
    {
    }

    @Override
    public final void onComplete(final Message message)
    {
    }

    @Override
    public final void onCancel()
    {
    }
}
