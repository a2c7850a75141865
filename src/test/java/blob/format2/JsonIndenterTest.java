package blob.format2;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import org.junit.Test;

public class JsonIndenterTest {
    @Test
    public void writesOneTabPerLevel() throws Exception {
        JsonIndenter indenter = new JsonIndenter();
        StringWriter out = new StringWriter();
        indenter.indent();
        indenter.indent();
        indenter.writeIndent(out);
        indenter.writeComma(out);
        indenter.outdent();
        indenter.writeNewline(out);
        indenter.writeIndent(out);
        assertEquals("\t\t,\n\t", out.toString());
    }
}
