package blob.nodes2;

import static org.junit.Assert.assertEquals;

import blob.stage.BaseNode;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class NodeTreeTest {
    static final class Recorder extends BaseNode {
        final String name;
        final List<String> log;

        Recorder(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        @Override public void release() { log.add(name + ".release"); }
        @Override public void complete() { log.add(name + ".complete"); }
        @Override public String toString() { return name; }
    }

    @Test
    public void compositesPassCallsToChildrenAndResetEmptiesThem() {
        List<String> log = new ArrayList<>();
        CompositeChild group = new CompositeChild();
        assertEquals("CompositeChild()", group.toString());
        group.children.add(new Recorder("x", log));
        group.children.add(new Recorder("y", log));
        assertEquals("CompositeChild(x, y)", group.toString());

        group.complete();
        group.reset();
        assertEquals(List.of("x.complete", "y.complete", "x.release", "y.release"), log);
        assertEquals(0, group.children.size);

        // index 0 routes reset to release; a pooled group's release empties it
        PooledGroup pooled = new PooledGroup();
        pooled.children.add(new Recorder("z", log));
        pooled.reset();
        assertEquals(0, pooled.children.size);

        List<String> stages = new ArrayList<>();
        IndexedNode first = new IndexedNode(0) {
            @Override public void release() { stages.add("release"); }
            @Override public void finish() { stages.add("finish"); }
        };
        first.reset();
        first.complete();
        IndexedNode other = new IndexedNode(1) {
            @Override public void release() { stages.add("release1"); }
            @Override public void finish() { stages.add("finish1"); }
        };
        other.reset();
        other.complete();
        assertEquals(List.of("release", "finish"), stages);
    }
}
