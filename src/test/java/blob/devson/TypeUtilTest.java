package blob.devson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class TypeUtilTest {
    static final class Counts extends HashMap<String, Integer> { }

    static final class Holder {
        Map<String, List<Integer>> byName;
        final int fixed = 1;
        int free;
    }

    @Test
    public void genericArgumentsResolveToRawClassesAndFinalFieldsRefuse() throws Exception {
        Field byName = Holder.class.getDeclaredField("byName");
        assertArrayEquals(new Class<?>[]{String.class, List.class}, TypeUtil.rawClasses(byName.getGenericType()));
        assertArrayEquals(new Class<?>[]{String.class, Integer.class}, TypeUtil.rawClasses(Counts.class));
        assertArrayEquals(new Class<?>[]{Object.class}, TypeUtil.rawClasses(Object.class));
        assertEquals(0, TypeUtil.rawClasses(List.class.getTypeParameters()[0]).length);

        Holder holder = new Holder();
        TypeUtil.FieldAccessor free = new TypeUtil.FieldAccessor();
        free.field = Holder.class.getDeclaredField("free");
        free.set(holder, 5);
        assertEquals(5, free.getValue(holder));
        TypeUtil.FieldAccessor fixed = new TypeUtil.FieldAccessor();
        fixed.field = Holder.class.getDeclaredField("fixed");
        try {
            fixed.set(holder, 2);
            throw new AssertionError("no throw");
        } catch (IllegalAccessError expected) {
        }
    }
}
