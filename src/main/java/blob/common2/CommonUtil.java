/*
 * Collects unrelated helpers: closing a stream while preserving an earlier error, a
 * letter-and-digit rotation, checks over parallel slot arrays, a single-value-or-list accumulator,
 * and zlib inflate and deflate, plus static environment state set up by init. The instance side
 * fills three roles through Loader, ViewFactory and ScopedRef. process opens a presets panel whose
 * level comes from toPriorityLevel. get builds a SchedulerConfig that must cover every Priority.
 * createView picks the panel for an effect. The three static fields are assigned by init and stay
 * null until it has run.
 */
package blob.common2;

import blob.a3.CoreUtils;
import blob.binding.Effect;
import blob.d4.SettingsCodec;
import blob.delaymods.MultiBandCompModule;
import blob.cache2.FileCache;
import blob.effects16.EffectTypeAdapter;
import blob.executor.ExecutorFacade;
import blob.mutegroup.MuteGroupBase;
import blob.items.ThemeSupport;
import blob.model.Priority;
import blob.mixer25.ChannelModuleBase;
import blob.mixsession.MixerBase;
import blob.processor.Loader;
import blob.processor.ViewFactory;
import blob.inject.ScopedRef;
import blob.screen.ActivityNavigator;
import blob.strip2.ChannelStrip;
import blob.surface.PaflFactory;
import blob.timer2.BlinkDriver;
import blob.tracking.TrackerDelegate;
import blob.presets14.MixerPresetsPanel;
import blob.scheduling2.ConfigValue;
import blob.scheduling2.SchedulerConfigBase;
import blob.scheduling2.SchedulerConfig;
import blob.fxpanel3.BaseMenuPanel;
import blob.fxpanel3.ListPanel;
import blob.view3.EqPanel;
import blob.binding7.Slot;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CommonUtil implements Loader, ViewFactory, ScopedRef {
    /**
     * Assigned last in init, from the environment's settings.
     */
    public static FileCache config;
    public static ExecutorFacade environment;
    /**
     * Rebuilt on every init around the new environment's executor.
     */
    public static BlinkDriver store;

    /**
     * A null closeable is ignored. With no pending cause, a close failure propagates normally.
     * With a cause, the close failure is attached to that cause instead of being thrown, so the
     * caller's original error stays the one reported.
     */
    public static final void closeWithSuppressed(Closeable closeable, Throwable cause) throws IOException {
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable closeError) {
                CoreUtils.addSuppressed(cause, closeError);
            }
        }
    }

    /**
     * Rotates ASCII letters within their case by shift mod 26 and digits by shift mod 10, copying
     * everything else unchanged. Example with shift 3 on "Az9": 'A' becomes 0+3 = 3, giving 'D';
     * 'z' becomes 25+3 = 28, and 28 % 26 = 2 gives 'c'; '9' becomes 9+3 = 12, and 12 % 10 = 2
     * gives '2'.
     */
    public static String caesarShift(int shift, String text) {
        int textLength = text.length();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < textLength; index++) {
            char ch = text.charAt(index);
            if (!Character.isLetter(ch)) {
                if (ch >= '0' && ch <= '9') {
                    int digit = (ch - '0') + shift;
                    // Java's % keeps the dividend's sign, so negative results are lifted first:
                    // '0' with shift -1 gives -1, then 9, and so '9'.
                    while (digit < 0) {
                        digit += 10;
                    }
                    sb.append((char) ((digit % 10) + 48));
                } else {
                    sb.append(ch);
                }
            } else if (Character.isUpperCase(ch)) {
                int upper = (ch - 'A') + shift;
                // Same lift for letters: 'A' with shift -1 gives -1, then 25, and so 'Z'.
                while (upper < 0) {
                    upper += 26;
                }
                sb.append((char) ((upper % 26) + 65));
            } else {
                int lower = (ch - 'a') + shift;
                while (lower < 0) {
                    lower += 26;
                }
                sb.append((char) ((lower % 26) + 97));
            }
        }
        return sb.toString();
    }

    /**
     * Replaces the global environment. Order matters: the old environment is handed to the new one
     * before the field is overwritten, and the tracker backend is set before the metrics are sent.
     */
    public static void init(ExecutorFacade env) {
        ExecutorFacade previous = environment;
        // On a repeated init, the previous environment is registered as the new one's listener.
        if (previous != null) {
            env.setListener(previous);
        }
        store = new BlinkDriver(env.getExecutor());
        environment = env;
        // Assigned ahead of the sendMetric calls below.
        TrackerDelegate.backend = env.getLog();
        TrackerDelegate.sendMetric(0, 4);
        TrackerDelegate.sendMetric(1, 2);
        TrackerDelegate.sendMetric(2, 2);
        TrackerDelegate.sendMetric(3, 1);
        TrackerDelegate.sendMetric(5, 1);
        TrackerDelegate.sendMetric(4, 3);
        TrackerDelegate.sendMetric(6, 3);
        config = env.getSettings();
    }

    /**
     * Returns true at the first index where the source slot and the group's mute param are both
     * true; empty arrays give false. groupArr is indexed by sourceArr's length, so it must be at
     * least as long.
     */
    public static boolean anyBothTrue(Slot[] sourceArr, MuteGroupBase[] groupArr) {
        for (int i = 0; i < sourceArr.length; i++) {
            boolean sourceOn = ((Boolean) sourceArr[i].get()).booleanValue();
            boolean muted = groupArr[i].muteParam.get().booleanValue();
            if (sourceOn && muted) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any index has the first slot on and the matching second slot off; otherwise,
     * including for empty arrays, false.
     */
    public static boolean anyFirstOnly(Slot[] sourceArr, Slot[] otherArr) {
        for (int i = 0; i < sourceArr.length; i++) {
            boolean firstOn = ((Boolean) sourceArr[i].get()).booleanValue();
            boolean secondOn = ((Boolean) otherArr[i].get()).booleanValue();
            if (firstOn && !secondOn) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a collection lazily: null plus a gives a; a plus b gives a new two-element ArrayList
     * [a, b]; [a, b] plus c appends in place and returns the same list.
     */
    public static final Object appendToList(Object current, Object item) {
        if (current == null) {
            return item;
        }
        if (current instanceof ArrayList) {
            ((ArrayList) current).add(item);
            return current;
        }
        ArrayList arrayList = new ArrayList(4);
        arrayList.add(current);
        arrayList.add(item);
        return arrayList;
    }

    /**
     * Decompresses length bytes of data starting at offset. nowrap selects raw deflate data
     * without the zlib header and checksum.
     */
    public static byte[] inflate(byte[] data, int offset, int length, boolean nowrap) throws DataFormatException {
        // The capacity is only an initial guess; the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) (length * 1.3d));
        Inflater inflater = new Inflater(nowrap);
        try {
            inflater.setInput(data, offset, length);
            byte[] buffer = new byte[512];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // Producing nothing while needing input or a dictionary means the data ended early
                // or needs a preset dictionary, and looping again would spin forever.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("Incomplete compressed data");
                }
                out.write(buffer, 0, count);
            }
        } finally {
            // Releases the inflater's native memory even when decompression throws.
            inflater.end();
        }
        return out.toByteArray();
    }

    /**
     * Compresses the first length bytes of data at default compression level (-1), raw when nowrap
     * is true.
     */
    public static byte[] deflate(int length, boolean nowrap, byte[] data) {
        Deflater deflater = new Deflater(-1, nowrap);
        deflater.setInput(data, 0, length);
        // finish() must come before the loop, otherwise finished() never turns true.
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    /**
     * Opens the presets panel for the channel at index, using the module's screenId mapped through
     * toPriorityLevel.
     */
    @Override // blob.processor.Loader
    public void process(ActivityNavigator activityNavigator, ChannelModuleBase channelModuleBase, int index, MixerBase mixerBase) {
        new MixerPresetsPanel(activityNavigator, mixerBase.channels[index], mixerBase, toPriorityLevel(channelModuleBase.screenId)).show();
    }

    /**
     * Maps screen type codes to levels: 40 gives 6, 9 to 12 give 3, 4, 5 and 7, and any other
     * code, including 0, gives 1.
     */
    public int toPriorityLevel(int typeCode) {
        if (typeCode == 40) {
            return 6;
        }
        switch (typeCode) {
            case 9:
                return 3;
            case 10:
                return 4;
            case 11:
                return 5;
            case 12:
                return 7;
            default:
                return 1;
        }
    }

    /**
     * Builds the scheduler config from three priority entries. The VERY_LOW entry alone carries
     * the DEVICE_IDLE flag.
     */
    @Override
    public Object get() {
        SettingsCodec settingsCodec = new SettingsCodec();
        HashMap configs = new HashMap();
        Set noFlags = Collections.EMPTY_SET;
        // Collections.EMPTY_SET is never null, so every nested check passes and execution always
        // reaches the size check.
        if (noFlags != null) {
            ConfigValue defaultConfig = new ConfigValue(30000L, 86400000L, noFlags);
            configs.put(Priority.DEFAULT, defaultConfig);
            if (noFlags != null) {
                ConfigValue highestConfig = new ConfigValue(1000L, 86400000L, noFlags);
                configs.put(Priority.HIGHEST, highestConfig);
                if (noFlags != null) {
                    Set idleFlags = Collections.unmodifiableSet(new HashSet(Arrays.asList(SchedulerConfigBase.Flag.DEVICE_IDLE)));
                    if (idleFlags != null) {
                        ConfigValue veryLowConfig = new ConfigValue(86400000L, 86400000L, idleFlags);
                        configs.put(Priority.VERY_LOW, veryLowConfig);
                        // DEFAULT, HIGHEST and VERY_LOW are three distinct keys, so this passes
                        // only when Priority has exactly three constants. Otherwise
                        // throwIllegalState is called.
                        if (configs.keySet().size() >= Priority.values().length) {
                            new HashMap();
                            return new SchedulerConfig(settingsCodec, configs);
                        }
                        ThemeSupport.throwIllegalState("Not all priorities have been configured");
                        return null;
                    }
                    PaflFactory.failNull("Null flags");
                    return null;
                }
                PaflFactory.failNull("Null flags");
                return null;
            }
            PaflFactory.failNull("Null flags");
            return null;
        }
        PaflFactory.failNull("Null flags");
        return null;
    }

    /**
     * Converts the 0-based index to 1-based: index 0 pairs the packed key with 1.
     */
    public String keyFor(int index) {
        return EffectTypeAdapter.pairKey(EffectTypeAdapter.packIndex(0, 162), index + 1);
    }

    /**
     * A MultiBandCompModule effect gets an EqPanel backed by a fresh ChannelStrip. Every other
     * effect, including null, gets a ListPanel.
     */
    @Override // blob.processor.ViewFactory
    public BaseMenuPanel createView(Effect effect, ActivityNavigator navigator) {
        if (effect instanceof MultiBandCompModule) {
            return new EqPanel(navigator, new ChannelStrip(navigator));
        }
        return new ListPanel(navigator);
    }
}
