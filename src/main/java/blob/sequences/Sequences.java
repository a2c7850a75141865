package blob.sequences;

import java.util.Collections;
import blob.choices.Choices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Sequences extends SequenceBase {

    public static List toList(
            Sequence sequence) {
        // iterator is called once, so a OnceSequence passed here is used up.
        Iterator iterate = sequence.iterator();
        // No elements give the shared empty list and one a singleton list; only two or more
        // build a new ArrayList.
        if (!iterate.hasNext()) {
            return Collections.EMPTY_LIST;
        } else {
            Object next = iterate.next();
            if (!iterate.hasNext()) {
                return Collections.singletonList(next);
            } else {
                ArrayList list = new ArrayList();
                list.add(next);
                while (iterate.hasNext()) {
                    list.add(iterate.next());
                }
                return list;
            }
        }
    }
}
