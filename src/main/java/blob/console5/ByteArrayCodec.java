package blob.console5;

import blob.binary.BinaryBuffer;
import blob.cancel.CancelState;
import blob.cancel.CompletedState;
import blob.cancel.Sentinel;
import blob.codecs.ValueCodec;
import blob.continuation.Continuation;
import blob.continuation.PacketSink;
import blob.coroutines.CoroutineContext;
import blob.coroutines.EmptyContext;
import blob.coroutines.Restorable;
import blob.errors.Errors;
import blob.f0.MainHandler;
import blob.items.ThemeSupport;
import blob.layer.Log2;
import blob.mixer25.ChannelModuleBase;
import blob.mixsession.MixerBase;
import blob.handlers2.PresetLibraryPage;
import blob.processor.Loader;
import blob.reader.ByteReader;
import blob.resume.ContextSupport;
import blob.resume.ResumableState;
import blob.resume.Undecided;
import blob.scope.ScopedCoroutine;
import blob.screen.ActivityNavigator;
import blob.surface.PaflFactory;
import blob.runtime.FunctionTypeCheck;
import blob.functions.Function2;
import blob.util2.ListUtils;
import blob.util2.StringUtils;
import blob.e3.ValidatingAdapter;
import blob.e3.ValidatingNode;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Opens the preset library page as a Loader and codes byte arrays with a two-byte length prefix.
 * It also holds static helpers.
 */
public class ByteArrayCodec implements Loader, ValueCodec {

    @Override
    public void process(ActivityNavigator navigation, ChannelModuleBase unitHost, int inputIndex, final MixerBase input) {
        // Page 104 must be a PresetLibraryPage, or the cast throws.
        final PresetLibraryPage page = (PresetLibraryPage) navigation.app.getComponent(104);
        page.channelIndex = inputIndex;
        navigation.navigate(page);
    }

    @Override
    public int getId() {
        return 8;
    }

    @Override
    public Object fromObject(Object object) {
        // Any value that is not a byte array, null included, maps to null.
        if (object instanceof byte[]) {
            return (byte[]) object;
        }
        return null;
    }

    @Override
    public int sizeOf(Object value) {
        byte[] b = (byte[]) value;
        // The two bytes of the length prefix are added to the data length, so a 10-byte array
        // takes 12.
        return b.length + 2;
    }

    @Override
    public void write(Object value, BinaryBuffer output) {
        byte[] bytes = (byte[]) value;
        // The length goes out as a short and comes back as an unsigned short, so only lengths up
        // to 65535 round-trip.
        output.writeShort(bytes.length);
        output.writeRange(bytes, 0, bytes.length);
    }

    @Override
    public Object read(BinaryBuffer input) {
        return input.readBytes(input.readUShort());
    }

    // Escapes control characters, quotes and backslashes and wraps the result in double quotes
    public static String quoteJson(String json) {
        StringBuilder sb = new StringBuilder(json);
        // offset counts the characters inserted so far, so sb index i + offset is json index i.
        int offset = 0;
        for (int i = 0; i < json.length(); i++) {
            char curr = json.charAt(i);
            int escapeChar = 0;
            switch (curr) {
                case '\b':
                    // escapeChar holds the ASCII code of the letter written after the backslash,
                    // for example 98 for b.
                    escapeChar = 98;
                    break;
                case '\t':
                    escapeChar = 116;
                    break;
                case '\n':
                    escapeChar = 110;
                    break;
                case '\f':
                    escapeChar = 102;
                    break;
                case '\r':
                    escapeChar = 114;
                    break;
                case '\"':
                    escapeChar = 34;
                    break;
                case '\\':
                    // The original backslash stays, and a second one is inserted before it.
                    sb.insert(i + offset, "\\");
                    offset++;
                    break;
                default:
                    // Other control characters become a backslash, u and four hex digits. ORing
                    // with 0x10000 forces five hex digits, and dropping the first leaves four: 0x1
                    // gives 10001, then u0001.
                    if (Character.isISOControl(curr)) {
                        sb.setCharAt(offset + i, '\\');
                        offset++;
                        final String ctrl = Integer.toHexString(curr | 0x10000);
                        String padded = "u" + ctrl.substring(1);
                        sb.insert(offset + i, padded);
                        offset += padded.length() - 1;
                        break;
                    }
                    break;
            }

            // A backslash is inserted first, then the original character is overwritten with the
            // escape letter, so a newline becomes a backslash and n.
            if (escapeChar != 0) {
                sb.insert(offset + i, "\\");
                offset++;
                sb.setCharAt(i + offset, (char) escapeChar);
            }
        }

        return "\"" + sb.toString() + "\"";
    }

    // Reverses the backslash escapes, including four-digit \\u sequences
    public static String unescapeJson(String json) {
        StringBuilder sb = new StringBuilder(json);
        // offset goes down by one for each deleted character, so sb index i + offset is json index
        // i.
        int offset = 0;
        // chState is 0 in plain text, 1 just after a backslash, and 2 to 5 while reading the four
        // hex digits.
        int chState = 0;
        int value = 0;
        for (int i = 0; i < json.length(); i++) {
            char curr = json.charAt(i);
            if (curr == '\\') {
                // On a second backslash, that backslash is deleted and the first is kept as a
                // literal backslash.
                if (chState != 1) {
                    chState = 1;
                } else {
                    sb.deleteCharAt(i + offset);
                    offset--;
                    chState = 0;
                }
                continue;
            }

            switch (chState) {
                case 0:
                    continue;
            }

            // Deletes the character before this one: the backslash of a simple escape, or the u or
            // previous digit of a unicode escape.
            sb.deleteCharAt(i + offset - 1);
            offset--;
            int usState = chState - 2;
            if (usState >= 0) {
                // Each digit fills four bits from the top, shifting by 12, 8, 4, then 0, so 0041
                // gives 0x41. The fourth digit writes the result.
                value |= Character.digit(curr, 16) << (12 - 4 * usState);
                if (usState != 3) {
                    chState++;
                } else {
                    sb.setCharAt(i + offset, (char) value);
                    chState = 0;
                }
                continue;
            }

            // Unlisted letters, such as a quote, keep only the letter, since their backslash is
            // already deleted.
            chState = 0;
            switch (curr) {
                case 'n':
                    sb.setCharAt(i + offset, '\n');
                    break;
                case 'b':
                    sb.setCharAt(i + offset, '\b');
                    break;
                case 'f':
                    sb.setCharAt(i + offset, '\f');
                    break;
                case 'r':
                    sb.setCharAt(i + offset, '\r');
                    break;
                case 't':
                    sb.setCharAt(i + offset, '\t');
                    break;
                case 'u':
                    chState = 2;
                    // value is reset so each unicode escape starts from zero.
                    value = 0;
                    break;
            }
        }
        return sb.toString();
    }

    public static String join(Object... args) {
        return StringUtils.join(".", ListUtils.newArrayList(args));
    }

    /**
     * Runs the block with ctx installed for this thread. The finally block restores the previous
     * context even when the block throws.
     */
    public static final Object executeSuspend(CoroutineContext ctx, Object receiver, Object threadState, Function2 suspendingBlock, Continuation completion) {
        Object oldCtx = ContextSupport.updateContext(ctx, threadState);
        Object usResult;
        try {
            Restorable safeCont = new ScopedCoroutine<>(ctx, completion);
            // On this branch the block gets a wrapping continuation: ValidatingAdapter for an
            // empty context, ValidatingNode otherwise. On the other branch it gets safeCont
            // itself.
            if (!PaflFactory.isNotNull(suspendingBlock)) {
                suspendingBlock.getClass();
                CoroutineContext context = safeCont.captureContext();
                PacketSink handler;
                if (context == EmptyContext.EMPTY) {
                    handler = new ValidatingAdapter(safeCont);
                    if (safeCont.captureContext() != EmptyContext.EMPTY) {
                        Errors.illegalState("Coroutines with restricted suspension must have EmptyCoroutineContext");
                        throw null;
                    }
                } else {
                    handler = new ValidatingNode(safeCont, context);
                }
                // The block must take two arguments, the receiver and the continuation.
                FunctionTypeCheck.checkArity(2, suspendingBlock);
                usResult = suspendingBlock.invoke(receiver, handler);
            } else {
                FunctionTypeCheck.checkArity(2, suspendingBlock);
                usResult = suspendingBlock.invoke(receiver, safeCont);
            }
        } finally {
            ContextSupport.restoreContext(ctx, oldCtx);
        }
        return usResult;
    }

    // Takes over a reusable state held by the continuation, or creates a fresh one
    public static final CancelState claimContinuation(Restorable cont) {
        // A continuation that is not a ResumableState always gets a new CancelState built with 1.
        if (!(cont instanceof ResumableState)) {
            return new CancelState<>(1, cont);
        }
        ResumableState resumableState = (ResumableState) cont;
        AtomicReferenceFieldUpdater updater = ResumableState.updater;
        CancelState claimed = null;
        CancelState cleanup;
        outer:
        while (true) {
            Object oldResumeState = updater.get(resumableState);
            MainHandler claimedMarker = Undecided.VALUE;
            if (oldResumeState == null) {
                updater.set(resumableState, claimedMarker);
                cleanup = null;
                break;
            }
            if (oldResumeState instanceof CancelState) {
                do {
                    if (updater.compareAndSet(resumableState, oldResumeState, claimedMarker)) {
                        cleanup = (CancelState) oldResumeState;
                        break outer;
                    }
                } while (updater.get(resumableState) == oldResumeState);
                continue;
            }
            // The marker or a Throwable is read again until it changes. Any other value is
            // reported through failWithContext.
            if (oldResumeState != claimedMarker && !(oldResumeState instanceof Throwable)) {
                ThemeSupport.throwWithValue(oldResumeState, "Inconsistent state ");
                return null;
            }
        }

        if (cleanup != null) {
            AtomicReferenceFieldUpdater stateUpdater = CancelState.stateUpdater;
            Object state = stateUpdater.get(cleanup);
            // A completed state with a cause can not be reused
            if (state instanceof CompletedState && ((CompletedState) state).cause != null) {
                cleanup.detach();
            } else {
                // The reused state is reset so it carries nothing from its previous use.
                CancelState.counter.set(cleanup, 536870911);
                stateUpdater.set(cleanup, Sentinel.EMPTY);
                claimed = cleanup;
            }
            if (claimed != null) {
                return claimed;
            }
        }
        // Reached when the slot was empty or the held state was detached. The new state is built
        // with 2.
        return new CancelState<>(2, cont);
    }

    /**
     * Reads bytes from start up to end, exclusive, as a string, then calls nextByte on the reader.
     */
    public static String readBytes(ByteReader reader, int start, int end) {
        reader.position = start;
        // An end below start throws NegativeArraySizeException.
        byte[] buf = new byte[end - start];
        byte[] buffer = (byte[]) reader.data;
        int len = buf.length;
        int offset = 0;
        // start + len must be below the data length, so the range must end before the last byte.
        // Otherwise an error is reported and null returned.
        if (!(start + len >= buffer.length)) {
            for (int i = 0; i < len; i++) {
                buf[i] = buffer[reader.position++];
            }
            offset = len;
        }

        if (offset == len) {
            reader.nextByte();
            // Decodes with the platform default charset.
            return new String(buf);
        }

        Log2.reportError("Could not read all data");
        return null;
    }
}
