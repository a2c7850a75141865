package blob.a3;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import org.junit.Test;

public class ResultTest {
    @Test
    public void aFailureCarriesItsExceptionOtherValuesPass() {
        IOException io = new IOException("lost");
        Result.Failure failure = new Result.Failure(io);
        assertSame(io, Result.exceptionOrNull(failure));
        assertNull(Result.exceptionOrNull("value"));
        assertNull(Result.exceptionOrNull(null));

        ResultKt.throwIfFailure("value");
        ResultKt.throwIfFailure(null);
        try {
            ResultKt.throwIfFailure(failure);
            throw new AssertionError("no throw");
        } catch (Throwable thrown) {
            assertSame(io, thrown);
        }
    }
}
