package blob.configmigration;

import static org.junit.Assert.assertEquals;

import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

public class ConfigMigrationTest {
    private static DevsonObject ints(Object... keysAndValues) {
        DevsonObject object = new DevsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.putInt((Integer) keysAndValues[i + 1], (String) keysAndValues[i]);
        }
        return object;
    }

    private static DevsonObject with(String key, DevsonObject child) {
        DevsonObject object = new DevsonObject();
        object.putObject(child, key);
        return object;
    }

    /** The keys and int values of an object, sorted, e.g. "{a=1, b=2}". */
    private static String show(DevsonObject object) {
        Map<String, Integer> sorted = new TreeMap<>();
        for (Map.Entry<String, DevsonValue> entry : object) {
            sorted.put(entry.getKey(), entry.getValue().getInt(-1));
        }
        return sorted.toString();
    }

    @Test
    public void channelKeysLoseTheirRawPrefixes() {
        DevsonObject root = new DevsonObject();
        root.putObject(with("mixer", ints("rawGate.thr", 1)), "gate");
        root.putObject(with("mixer", ints("rawDyn.thr", 2, "raw.gain", 3)), "dyn");
        DevsonObject eq = with("preampFilters", ints("filters.low.freq", 4));
        eq.putObject(ints("peq.1.gain", 5, "rawEq.2.gain", 6, "flat", 7), "generic");
        eq.putObject(ints("rawEq.f", 8), "mixer");
        root.putObject(eq, "eq");

        new ChannelKeyMigration().apply(root);

        assertEquals("{thr=1}", show(root.getObject("gate").getObject("mixer")));
        assertEquals("{raw*gain=3, thr=2}", show(root.getObject("dyn").getObject("mixer")));
        DevsonObject migrated = root.getObject("eq");
        assertEquals("{low*freq=4}", show(migrated.getObject("preampFilters")));
        assertEquals("{flat=7, peq*1*gain=5}", show(migrated.getObject("generic")));
        assertEquals("{f=8}", show(migrated.getObject("mixer")));
    }

    @Test
    public void insertKeysMoveToNumberedSlotsWithReturnSources() {
        DevsonObject sources = ints("ins.src", 1, "ins.srcGrp", 2, "insb.src", 3, "postIns.on", 4, "mode", 5);
        DevsonObject returns = ints("ins.ret", 1, "ins.retGrp", 2);
        DevsonObject insert = with("mixer", sources);
        insert.putObject(returns, "generic");

        new InsertKeyMigration().apply(with("insert", insert));

        assertEquals("{insX.0.rtn.src=1, insX.0.rtn.srcGrp=2, insX.1.on=4, insX.1.rtn.src=3, mode=5}", show(sources));
        assertEquals("{insX.0.rtn.src=1, insX.0.rtn.srcGrp=2}", show(returns));
    }

    @Test
    public void thirdFilterBandOfConsoleSixGetsTheNewTypeCode() {
        for (int console : new int[]{6, 7}) {
            DevsonValue bands = new DevsonValue();
            bands.addValue(ints("filterType", 1));
            bands.addValue(ints("filterType", 1));
            bands.addValue(ints("filterType", 2));
            DevsonObject filters = new DevsonObject();
            filters.putValues(bands, "bands");
            DevsonObject root = with("eq", with("preampFilters", filters));
            root.putObject(ints("id", console), "consoleMeta");

            new EqBandFilterMigration().apply(root);

            DevsonObject[] migrated = bands.getObjects();
            assertEquals(1, migrated[1].getInt(-1, "filterType"));
            assertEquals(console == 6 ? 1002 : 2, migrated[2].getInt(-1, "filterType"));
        }
    }

    @Test
    public void routingValuesMoveToTheirNewKeys() {
        RoutingKeyMigration.keyRenames.put("test.old", "test.new");
        try {
            DevsonObject routing = ints("test.old", 3, "kept", 4);
            new RoutingKeyMigration().apply(with("routing", with("mixer", routing)));
            assertEquals("{kept=4, test.new=3}", show(routing));
        } finally {
            RoutingKeyMigration.keyRenames.remove("test.old");
        }
    }
}
