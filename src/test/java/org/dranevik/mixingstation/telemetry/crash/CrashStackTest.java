package org.dranevik.mixingstation.telemetry.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.lang.reflect.Field;
import org.junit.Test;

public class CrashStackTest {
    private static Object read(Object target, String name) throws Exception {
        Field field = CrashStack.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void namesTheErrorAndStopsALoopingCauseChain() throws Exception {
        IOException first = new IOException("closed");
        RuntimeException second = new RuntimeException((String) null);
        first.initCause(second);
        second.initCause(first);
        CrashStack stack = new CrashStack(first, 0);
        assertEquals("IOException: closed", read(stack, "message"));
        assertEquals("java.io.IOException", read(stack, "className"));
        Object level = stack;
        int depth = 1;
        while (read(level, "innerError") != null) {
            level = read(level, "innerError");
            depth++;
        }
        assertEquals(101, depth);
        assertEquals("RuntimeException", read(read(stack, "innerError"), "message"));
        assertNull(read(level, "innerError"));
    }
}
