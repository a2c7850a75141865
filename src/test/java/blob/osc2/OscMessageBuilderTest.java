package blob.osc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The argument count a message declares when it is started. */
public class OscMessageBuilderTest {

    @Test
    public void aMessageTakesExactlyTheDeclaredNumberOfArguments() {
        OscMessageBuilder builder = new OscMessageBuilder();
        builder.reset(1, "/snapshot/recall");
        builder.addInt(4);
        try {
            builder.addInt(5);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Too much arguments: Maximum of 1 allowed", e.getMessage());
        }
        try {
            builder.build();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Argument count missmatch: 1!=2", e.getMessage());
        }

        builder.reset(2, "/snapshot/recall");
        builder.addInt(4);
        try {
            builder.build();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Argument count missmatch: 2!=1", e.getMessage());
        }
    }
}
