/*
 * Builds the console-wide settings tree during configure: system options, three AES50 link blocks,
 * a talkback section and a monitor group, each backed by preference slots tied to the scheduler.
 * The system tree is published under SettingKeys.preferencesKey, where
 * MixerSessionBase.setupTempFiles later looks up its mgOver slot, and a SlotBank is published
 * under SettingKeys.monitorKey. The inherited configure must run first, and when
 * command.storage.valid is true nothing here is built, so those containers are absent.
 */
package blob.session12;

import blob.bindings3.IndexedChoice;
import blob.talkback.MonitorBuilder;
import blob.talkback.SettingsTree;
import blob.talkback.TalkSection;
import blob.consumer.RackParamConsumer;
import blob.zr.Links;
import blob.dispatch2.Registry;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.fxpanel.ObjectFactory;
import blob.dynamics2.ParamKeys;
import blob.mixsession.SettingKeys;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.net.Binding;
import blob.netheader.MultiFactory;
import blob.automix2.SlotBank;
import blob.pref.PrefFactory;
import blob.binding7.Slot;
import blob.tree.TreeNode;
import blob.wing.WingChannel;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class GlobalSettingsSession extends MixerSessionBase {

    @Override
    public void configure(MixerSessionSettings command) {
        super.configure(command);

        // Returning here leaves preferencesKey unset, so setupTempFiles finds no container and
        // gates no mute switches.
        if (command.storage.valid) return;

        SettingsTree system = new SettingsTree();

        Registry scheduler = this.scheduler;
        PrefFactory dataSource = this.dataSource;
        Slot<Boolean> global = dataSource.booleanPref("io.altsw", false);
        // Slots from the data source are put into the scheduler after creation; string slots from
        // bindStringParam are instead handed the scheduler as an argument.
        scheduler.put(global);
        system.bindValue("gAlt", global).name = "Global Alt Source";

        //solo
        Slot<Boolean> exclusive = dataSource.booleanPref("$ctl.cfg.soloexcl", false);
        exclusive.addListener(new RackParamConsumer(6, this));
        scheduler.put(exclusive);
        system.bindValue("exclSolo", exclusive);

        //clock
        Slot<Float> clkRate = dataSource.scopedFloatPref(
                "$globals.clkrate",
                Integer.valueOf(48000).floatValue(),
                new SteppedSlider("Clock", new Option[]{new Option("48kHz", 0, 48000), new Option("44.1kHz", 1, 44100)})
        );
        scheduler.put(clkRate);
        // The clock rate slot is wrapped in WingChannel(2, ...) before binding, and the node
        // starts collapsed.
        TreeNode clockSpeed = system.bindValue("clock", new WingChannel(2, clkRate));
        clockSpeed.name = "Audio clock";
        clockSpeed.setExpanded(false);

        Slot<String> clkSrc = SettingsTree.bindStringParam("$globals.clksrc", "INT", this, scheduler);
        // optNames is reused: each IndexedChoice gets a fresh array, and every string default
        // ('INT', 'OFF', 'LIVE', '48/48') appears in its own array.
        String[] optNames = new String[]{"INT", "A", "B", "C", "AES", "CRD", "MOD"};

        TreeNode clockSrc = system.bindValue("clockSrc", new IndexedChoice(clkSrc, optNames, new ConsoleSettingsFactory(24).createParameter()));
        clockSrc.name = "Clock source";
        clockSrc.setExpanded(false);

        //other
        Slot<String> mainlink = SettingsTree.bindStringParam("cfg.mainlink", "OFF", this, scheduler);
        optNames = new String[]{"OFF", "2", "2-3", "2-4"};

        TreeNode link = system.bindValue("mainLink", new IndexedChoice(mainlink, optNames, new DataFactory(25).createParameter()));
        link.name = "Main Link";

        // DCA mute and mute-group override default to true, unlike the other boolean prefs here.
        Slot<Boolean> dcaMute = dataSource.booleanPref("cfg.dcamgrp", true);
        TreeNode dcaMuteGroup = system.bindValue("dcaMg", dcaMute);
        dcaMuteGroup.name = "DCA Mute";
        scheduler.put(dcaMute);

        Slot<Boolean> groupOver = dataSource.booleanPref("$ctl.cfg.muteovr", true);
        // The base setupTempFiles looks up this slot by the key "mgOver" in the preferences container.
        // Renaming the key silently disables the mute override gating.
        TreeNode muteGroupOverride = system.bindValue("mgOver", groupOver);
        muteGroupOverride.name = "MuteGrp / SIP Override";
        scheduler.put(groupOver);

        Slot<Boolean> muteOn = dataSource.booleanPref("$globals.startmute", false);
        TreeNode startMute = system.bindValue("mainMute", muteOn);
        startMute.name = "Startup Main Mute";
        scheduler.put(muteOn);

        // Solo mode takes an ObjectFactory(27) directly, while clock source and main link call
        // createParameter on their factories.
        Slot<String> solo = SettingsTree.bindStringParam("cfg.solo.mode", "LIVE", this, scheduler);
        optNames = new String[]{"LIVE", "STUDIO", "SIP"};
        TreeNode soloMode = system.bindValue("soloMode", new IndexedChoice(solo, optNames, new ObjectFactory(27)));
        soloMode.name = "Solo Mode";

        Slot<String> usbCfg = SettingsTree.bindStringParam("$globals.usbacfg", "48/48", this, scheduler);
        optNames = new String[]{"2/2", "8/8", "16/16", "32/32", "48/48"};

        TreeNode usbIo = system.bindValue("usbIo", new IndexedChoice(usbCfg, optNames, new MultiFactory(20)));
        usbIo.name = "USB I/O";

        Slot<String> aflChTap = SettingsTree.bindStringParam("cfg.solo.chtap", "", this, scheduler);
        // The four AFL taps default to an empty string and go through AflPflConverter instead of
        // an option list.
        system.bindValue("chAfl", new SettingsTree.AflPflConverter(aflChTap)).name = "CH AFL";

        Slot<String> aflBusTap = SettingsTree.bindStringParam("cfg.solo.bustap", "", this, scheduler);
        system.bindValue("busAfl", new SettingsTree.AflPflConverter(aflBusTap)).name = "Bus AFL";

        Slot<String> aflMainTap = SettingsTree.bindStringParam("cfg.solo.maintap", "", this, scheduler);
        system.bindValue("mainAfl", new SettingsTree.AflPflConverter(aflMainTap)).name = "Main AFL";

        Slot<String> aflMxTap = SettingsTree.bindStringParam("cfg.solo.mtxtap", "", this, scheduler);
        system.bindValue("mtxAfl", new SettingsTree.AflPflConverter(aflMxTap)).name = "Matrix AFL";

        String names[] = new String[]{"a", "b", "c"};

        // One container per AES50 link; for 'b' the keys become '$globals.harmt.b' and
        // '$globals.custsync.b' and the title 'AES50 B'.
        for (String name : names) {
            DataModelNode aesTap = new DataModelNode();
            TreeNode aesContainer = aesTap.getModel();
            aesContainer.key = name;

            aesContainer.name = "AES50 " + name.toUpperCase();

            Slot<Boolean> ha = dataSource.booleanPref("$globals.harmt." + name, false);
            TreeNode harmonAmp = aesTap.bindValue("aesHa", ha);
            harmonAmp.name = "HA Remote";
            harmonAmp.setExpanded(false);
            scheduler.put(ha);

            Slot<Boolean> cs = dataSource.booleanPref("$globals.custsync." + name, false);
            TreeNode customSync = aesTap.bindValue("aesCs", cs);
            customSync.name = "Cust Sync";
            customSync.setExpanded(false);
            scheduler.put(cs);

            system.addContainerChild(aesTap, false);
        }

        // Category 27 is shared by the system tree, talkback and monitor containers.
        system.getTreeNode().category = 27;
        // It is registered under preferencesKey, which is the container the base setupTempFiles reads.
        document.addNamed(system, SettingKeys.preferencesKey);

        //Talkback

        TalkSection talkSection = new TalkSection(this);
        TreeNode talkContainer = talkSection.getModel();
        talkContainer.name = "Talkback";
        talkContainer.category = 27;
        // Talkback is hidden and collapsed, and placed in the document under the key 'tb'.
        talkContainer.setHidden();
        talkContainer.setExpanded(false);
        TreeNode key = talkSection.getModel();
        key.key = "tb";
        document.addContainerChild(talkSection, false);

        //Monitors

        MonitorBuilder builder = new MonitorBuilder(this);

        MonitorBuilder.MonitorGroup mon = new MonitorBuilder.MonitorGroup();

        // Monitor switches come from MonitorBuilder.bindBoolean on cfg.solo keys, all defaulting
        // to false; mute is bound by its typed key, the rest by name.
        mon.bindTyped(ParamKeys.MUTE, builder.bindBoolean("cfg.solo.mute", false));
        TreeNode dim = mon.bindValue(ParamKeys.DIM.name, builder.bindBoolean("cfg.solo.$dim", false));
        dim.setExpanded(false);
        TreeNode mono = mon.bindValue(ParamKeys.MONO.name, builder.bindBoolean("cfg.solo.$mono", false));
        mono.setExpanded(false);
        TreeNode lrSwap = mon.bindValue("lrSwap", builder.bindBoolean("cfg.solo.$flip", false));
        lrSwap.name = "LR Swap";
        lrSwap.setExpanded(false);

        // Two monitor sections, 0 and 1, are kept in mon.sections and also listed under a 'ch'
        // child list of the group.
        mon.sections = new Links.LinkPair[]{
                builder.buildMonitorSection(0),
                builder.buildMonitorSection(1)
        };

        ListNode listNode = new ListNode();
        TreeNode chKey = listNode.getModel();
        chKey.key = "ch";
        Links.LinkPair[] sections = mon.sections;
        for (Links.LinkPair linkPair : sections) {
            listNode.addContainerChild(linkPair, false);
        }
        mon.addContainerChild(listNode, false);

        MonitorBuilder.MonitorGroup monitor = mon;
        monitor.getTreeNode().category = 27;
        DataModelNode dataContainer = document;
        TreeNode monsKey = monitor.getTreeNode();
        monsKey.key = "monitor";
        dataContainer.addContainerChild(monitor, false);

        // SlotBank receives the meter field, which onLoad fills from createMeterModel; if onLoad
        // has not run, it gets null.
        SlotBank monitors = new SlotBank(this.scheduler, this, this.meter);
        document.addNamed(monitors, SettingKeys.monitorKey);
    }

    /**
     * The constructor only forwards the binding; all tree building waits for configure.
     */
    public GlobalSettingsSession(Binding binding) {
        super(binding);
    }

}
