/*
 * Supplies the tab bar for the network settings panel, which NetworkScreen.NetworkPanel hands to
 * its ContentLayout parent. getItems returns four tabs, General, Monitor, Network and Security,
 * each with a numeric id, a title, a key and an icon name. The constructor only forwards to
 * MixerSetupModule.
 */
package blob.network3;

import blob.uihints.AndroidMeterView;
import blob.mixer25.MixerSetupModule;
import blob.tabs.TabSpec;

public final class NetworkItems extends MixerSetupModule {

    public NetworkItems(AndroidMeterView name) {
        super(name);
    }

    /**
     * Builds new TabSpec objects on every call, so a caller that changes one tab does not affect
     * tabs built by other calls.
     */
    public static TabSpec[] getItems() {
        TabSpec consoleTab = new TabSpec(75, "General", "consoleSetup");
        consoleTab.icon = "gear";
        TabSpec monitorTab = new TabSpec(65, "Monitor", "monitor");
        monitorTab.icon = "wing_ch_0602";
        TabSpec networkTab = new TabSpec(202, "Network", "network");
        networkTab.icon = "ether";
        TabSpec securityTab = new TabSpec(103, "Security", "sec");
        securityTab.icon = "lock";
        return new TabSpec[]{consoleTab, monitorTab, networkTab, securityTab};
    }
}
