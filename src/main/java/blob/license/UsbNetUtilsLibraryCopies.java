package blob.license;

/*
 * Code that the shrinker had merged into UsbNetUtils and that nothing of the app calls: a library
 * copy (a Kotlin coroutine start helper; only the left-out format/SerialHelperLibraryCopies calls
 * it) whose connection and stream helper types stand in no file. It stays out of the build (README).
 */

import blob.action.ResultCallback;
import blob.effects.EffectUtils;
import blob.protocol.PacketSink;
import blob.a3.Result;
import blob.a3.Unit;
import blob.stream.StreamUtils;
import blob.usb.UsbConnection;

public final class UsbNetUtilsLibraryCopies {

    /**
     * A failure is reported to ctx as a Result.Failure and then rethrown, so both the callback and
     * the caller see it. This method does not call ctx on success.
     */
    public static void writeUsbBlock(final UsbConnection device, final ResultCallback callback, ResultCallback ctx) {
        try {
            final Object result = ((PacketSink) device).send(ctx, callback);
            StreamUtils.consume(EffectUtils.getCachedInstance(result), Unit.INSTANCE);
        } catch (Throwable th) {
            ctx.onResult(new Result.Failure(th));
            throw th;
        }
    }
}
