/*
 * Wraps a single held object whose kind depends on the constructor. The no-argument constructor
 * makes a Handler on the main looper, which removeCallback and postDelayed2 use. The two-argument
 * constructor stores any object with a type tag; getWorkSpecs and createCursor read it as a
 * MixerBase, and toString reads it as a String when the tag is 4. Each method casts the object, so
 * calling one that does not match what is held throws ClassCastException.
 */
package blob.f0;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import blob.http.IndexedValue;
import blob.mutegroup.MuteGroupBase;
import blob.dynamics2.MuteGroups;
import blob.mixer.ModuleFactory;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.n.HandlerCompat;
import blob.inject.ScopedRef;
import blob.group.GroupData;
import blob.group.ColumnRef;
import blob.group.Resolver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public final class MainHandler implements ScopedRef, GroupData {
    public final int sdkLevel;
    public final Object handler;

    public void removeCallback(Runnable callback) {
        Handler handler = (Handler) this.handler;
        handler.removeCallbacks(callback);
    }

    @Override
    public boolean hasTriggers(ProcessorModule module) {
        // Depends only on the module: the result is true when it has modulation with at least one
        // mute slot, and false when modulation is null.
        MuteGroups groups = module.modulation;
        boolean out;

        out = false;

        if (groups != null) {
            out = groups.muteSlots.length > 0;
        }

        return out;
    }

    /**
     * Takes the delay first, which is the reverse of the argument order of Handler.postDelayed.
     */
    public void postDelayed2(long delayMs, Runnable runnable) {
        Handler handler = (Handler) this.handler;
        handler.postDelayed(runnable, delayMs);
    }

    @Override
    public ArrayList getWorkSpecs() {
        MuteGroupBase[] groups = ((MixerBase) this.handler).muteGroups;
        ArrayList result = new ArrayList(groups.length);
        boolean enabled;

        for (MuteGroupBase group : groups) {
            enabled = group.enabled;

            // Only disabled groups are returned. For example, groups that are enabled, disabled
            // and disabled give two ColumnRef entries in the same order.
            if (!enabled) {
                result.add(new ColumnRef(group));
            }
        }

        return result;
    }

    @Override
    public Resolver createCursor(int column) {
        return new IndexedValue(column, (MixerBase) this.handler);
    }

    @Override
    public Object get() {
        return this.handler;
    }

    @Override
    public String toString() {
        Object instance;
        String result;
        StringBuilder sb;

        switch (this.sdkLevel) {
            case 4:
                sb = new StringBuilder();
                instance = this.handler;

                sb.append("<");
                sb.append((String) instance);
                sb.append(">");

                result = sb.toString();
                break;

            default:
                result = super.toString();
                break;
        }

        return result;
    }

    public MainHandler() {
        this.sdkLevel = 0;

        Looper looper;
        Handler handler;
        Class<Handler> clazz;

        looper = Looper.getMainLooper();

        // From API 28 the handler comes from HandlerCompat.createAsync. Older releases look up the
        // three-argument Handler constructor by reflection and pass true for its boolean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            handler = HandlerCompat.createAsync(looper);
        } else {
            try {
                clazz = Handler.class;

                Constructor<Handler> constructor =
                        clazz.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);

                handler = constructor.newInstance(looper, null, Boolean.TRUE);
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                // If the constructor cannot be found or called, a plain Handler on the main looper
                // is used instead.
                handler = new Handler(looper);
            } catch (InvocationTargetException e) {
                // A failure thrown inside the constructor is unwrapped and rethrown as its
                // original type.
                Throwable cause = e.getCause();

                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    ModuleFactory.rethrow(cause);
                    throw null;
                }
            }
        }

        this.handler = handler;
    }

    public MainHandler(int type, Object handler) {
        this.sdkLevel = type;
        this.handler = handler;
    }
}
