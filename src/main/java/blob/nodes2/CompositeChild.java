/*
 * CompositeNode with no members of its own; all child handling is inherited.
 */
package blob.nodes2;

public final class CompositeChild extends CompositeNode {

}
