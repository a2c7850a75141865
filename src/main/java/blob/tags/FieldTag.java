package blob.tags;

import java.lang.annotation.Annotation;

/**
 * A TagAnnotation made in code, for field descriptors that are built without reflection.
 */
public final class FieldTag implements TagAnnotation {
    public final int tag;

    public FieldTag(int tag) {
        this.tag = tag;
    }

    @Override
    public int tag() {
        return tag;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return TagAnnotation.class;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TagAnnotation && ((TagAnnotation) other).tag() == tag;
    }

    @Override
    public int hashCode() {
        // As java.lang.annotation.Annotation defines it for a single int member.
        return (127 * "tag".hashCode()) ^ tag;
    }

    @Override
    public String toString() {
        return "@" + TagAnnotation.class.getName() + "(tag=" + tag + ")";
    }
}
