package blob.proto;

import blob.common2.CommonUtil;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.mixers.Mixer;
import blob.tree.BranchNode;
import blob.tree.TreeNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Reads a mixer model's name table, the devson resource "trees/TYPE.json", into a tree of
 * BranchNode. Each group holds the fields that TreeNode.readFields reads; every entry whose value
 * is a group is a child under that entry's key (its "k" wins), and several groups under one key
 * become children "0", "1", ... of a branch with that key. A missing table throws IOException.
 */
public final class ProtoDecoder {
    private static final List<String> FIELDS = Arrays.asList("k", "n", "cat", "replaces", "fl", "order", "vt", "at", "modelRef", "modelIds");

    /** When set, an entry that is neither a node field nor a group throws IOException. */
    public boolean strictMode = true;

    public TreeNode parse(Mixer nameTable) throws IOException {
        DevsonObject root;
        try (Reader reader = new BufferedReader(new InputStreamReader(CommonUtil.environment.open("trees/" + nameTable.getType() + ".json"), StandardCharsets.UTF_8))) {
            root = new Devson().readReader(reader);
        }
        BranchNode node = new BranchNode();
        this.readNode(node, root);
        return node;
    }

    private void readNode(BranchNode node, DevsonObject group) throws IOException {
        node.readFields(group);
        for (Map.Entry<String, DevsonValue> entry : group) {
            String key = entry.getKey();
            List<Object> values = entry.getValue().values;
            if (values.isEmpty() || !(values.get(0) instanceof DevsonObject)) {
                if (this.strictMode && !FIELDS.contains(key)) {
                    throw new IOException("Unknown name table entry: " + key);
                }
                continue;
            }
            BranchNode parent = node;
            if (values.size() > 1) {
                parent = new BranchNode();
                parent.key = key;
                node.addChild(parent);
            }
            for (int i = 0; i < values.size(); i++) {
                BranchNode child = new BranchNode();
                child.key = values.size() > 1 ? String.valueOf(i) : key;
                this.readNode(child, (DevsonObject) values.get(i));
                parent.addChild(child);
            }
        }
    }
}
