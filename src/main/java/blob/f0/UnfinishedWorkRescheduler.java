/*
 * invoke creates a fresh instance for each Boolean, so every call works on its own enabled value,
 * and runs it immediately. run then sets the receiver component's state from that value.
 */
package blob.f0;

import android.content.Context;

import androidx.work.impl.background.systemalarm.RescheduleReceiver;

import blob.a3.ResultKt;
import blob.a3.Unit;
import blob.coroutines.Restorable;
import blob.suspend.DebugMetadata;
import blob.f3.SuspendLambda;
import blob.functions.Function2;
import blob.o0.ComponentEnabler;

// Coroutine lambda that enables or disables RescheduleReceiver
@DebugMetadata(c = "androidx.work.impl.UnfinishedWorkListenerKt$maybeLaunchUnfinishedWorkListener$2", f = "UnfinishedWorkListener.kt", l = {}, m = "invokeSuspend")
public final class UnfinishedWorkRescheduler extends SuspendLambda implements Function2 {
    public boolean enabled;
    public final Context context;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is the Boolean and the second is the continuation; create expects
        // them in the reverse order.
        return ((UnfinishedWorkRescheduler) create((Restorable) obj2, ((Boolean) obj).booleanValue())).run(Unit.INSTANCE);
    }

    @Override
    public final Restorable create(Restorable restorable, Object obj) {
        UnfinishedWorkRescheduler coroutine2 = new UnfinishedWorkRescheduler(this.context, restorable);
        coroutine2.enabled = ((Boolean) obj).booleanValue();
        return coroutine2;
    }

    @Override
    public final Object run(Object obj) {
        // A failed result passed in is rethrown before the receiver state is touched.
        ResultKt.throwOnFailure(obj);
        boolean enabled = this.enabled;
        Context context = this.context;
        ComponentEnabler.setComponentEnabled(context, RescheduleReceiver.class, enabled);
        return Unit.INSTANCE;
    }

    public UnfinishedWorkRescheduler(Context context, Restorable<? super UnfinishedWorkRescheduler> restorable) {
        // Arity 2 matches the two-argument invoke.
        super(2, restorable);
        this.context = context;
    }
}
