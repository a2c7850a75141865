package blob.propertychain;

import static org.junit.Assert.assertEquals;

import blob.binding7.Slot;
import blob.dispatch2.Registry;
import blob.pref.ValueHolder;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class PropertyChainTest {
    /** On a locked chain (a stereo link), a change from the console is copied to the partner without sending it. */
    @Test
    public void aConsoleChangeOnALockedChainIsNotSentForThePartner() {
        List<Slot<?>> sent = new ArrayList<>();
        Registry registry = new Registry() {
            @Override
            public <T> void register(Slot<T> slot) {
                sent.add(slot);
            }
        };
        ValueHolder<Boolean> left = new ValueHolder<>(registry, "left", false, null);
        ValueHolder<Boolean> right = new ValueHolder<>(registry, "right", false, null);
        PropertyChain<Boolean> chain = new PropertyChain<>(left, right);
        chain.locked = true;
        chain.start(false, false);
        left.set(true, null);
        assertEquals(true, right.get());
        assertEquals(List.of(), sent);
    }
}
