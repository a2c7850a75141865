/*
 * Matcher-implementing writer of capacity one whose wildcard field starts as an asterisk.
 */
package blob.label2;

import blob.f0.MessageWriter;

public final class WildcardLabel extends MessageWriter implements LabelMatcher {

    public String wildcard = "*";

    public WildcardLabel() {
        super(1);
    }
}
