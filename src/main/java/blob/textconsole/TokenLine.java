/*
 * Holds the tokens of one line. ConsoleClient reuses a single instance and clears the list after
 * each handler call.
 */
package blob.textconsole;

import blob.util2.StringUtils;

import java.util.ArrayList;

/**
 * A line of tokens received from the console.
 */
public final class TokenLine {
    public final ArrayList<Token> tokens = new ArrayList<>();

    public final static class Token {
        public final String text;
        public final boolean plain;

        public Token(String text) {
            this.text = text;
            // plain is the negation of StringUtils.isNumeric on the text, fixed at construction.
            this.plain = !StringUtils.isNumeric(text);
        }
    }
}
