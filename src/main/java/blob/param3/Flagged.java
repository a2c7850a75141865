/*
 * A marker annotation with no members, kept out of runtime reflection by default.
 */
package blob.param3;

public @interface Flagged {
}
