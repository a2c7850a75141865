package org.dranevik.mixingstation.core.settings.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class MixerConnectionHistoryTest {
    private static MixerConnectionSettings mixer(String host, boolean favourite, Integer... mixes) {
        MixerConnectionSettings settings = new MixerConnectionSettings();
        settings.consoleId = 3;
        settings.hostname = host;
        settings.isFavorite = favourite;
        settings.mixTargets.addAll(List.of(mixes));
        return settings;
    }

    private static List<String> hosts(MixerConnectionHistory history) {
        List<String> hosts = new ArrayList<>();
        for (MixerConnectionSettings entry : history.entries) {
            hosts.add(entry.hostname);
        }
        return hosts;
    }

    @Test
    public void recentConnectionsComeFirstAfterTheFavourites() {
        MixerConnectionHistory history = new MixerConnectionHistory();
        history.addEntry(mixer("a", false));
        history.addEntry(mixer("fav", true));
        history.addEntry(mixer("b", false, 1, 2));
        assertEquals(List.of("fav", "b", "a"), hosts(history));

        MixerConnectionSettings first = history.entries.get(2);
        history.addEntry(mixer("a", false));
        assertEquals(List.of("fav", "a", "b"), hosts(history));
        assertSame(first, history.entries.get(1));

        // the same mixes in another order are the same connection; other mixes are a new one
        history.addEntry(mixer("b", false, 2, 1));
        history.addEntry(mixer("fav", true));
        history.addEntry(mixer("b", false, 1));
        assertEquals(List.of("fav", "b", "b", "a"), hosts(history));
    }

    @Test
    public void onlyTheTenLatestNonFavouritesAreKept() {
        MixerConnectionHistory history = new MixerConnectionHistory();
        history.addEntry(mixer("fav", true));
        for (int i = 0; i < 12; i++) {
            history.addEntry(mixer("host" + i, false));
        }
        List<String> hosts = hosts(history);
        assertEquals(11, hosts.size());
        assertEquals("fav", hosts.get(0));
        assertEquals("host11", hosts.get(1));
        assertEquals("host2", hosts.get(10));
    }
}
