/*
 * Top-level settings persisted to the file "globalSettings.dson": network APIs, autostart target,
 * UI scale, access users, feature map and mixer history. The user's AppSettings are nested under
 * the key "userAppSettings". getSettings writes that key by hand after the bound fields, and
 * applySettings reads it back only if present. After loading, the feature map is published to
 * LegacyKeyMap and the access settings are made to contain an admin user. getModelStore supplies a
 * single version-1 migration.
 */
package org.dranevik.mixingstation.core.settings.global;

import blob.devson.DevsonObject;
import blob.exception.ValidationException;
import blob.settings7.SettingsFileLoader;
import blob.annotations2.FieldBinding;
import blob.upgrade2.UpgradeChain;
import blob.upgrade2.VersionBucket;
import blob.upgrade.LegacyKeyMap;
import blob.upgrade.ScrollModeMigration;

import java.util.HashMap;
import java.util.Map;

public class GlobalSettings extends SettingsFileLoader
{
    public static boolean             forceDebug;
    @FieldBinding("autostartIp")
    public  String            autostartHostname;
    @FieldBinding("autostartConsoleId")
    public  int               autostartConsoleId         = -1;
    @FieldBinding("windowX")
    @Deprecated
    public  int               windowX;
    @FieldBinding("windowY")
    @Deprecated
    public  int               windowY;
    @FieldBinding("windowWidth")
    @Deprecated
    public  int               windowWidth;
    @FieldBinding("windowHeight")
    @Deprecated
    public  int               windowHeight;
    @FieldBinding("allowDifferentSubnet")
    public  boolean           allowDifferentSubnet;
    @FieldBinding("apiOscEnable")
    public  boolean           oscEnabled;
    @FieldBinding("apiOscPort")
    public  int               oscPort                    = 3000;
    @FieldBinding("apiRestEnable")
    public  boolean           httpApiEnabled;
    @FieldBinding("apiRestPort")
    public  int               httpApiPort                = 8080;
    /**
     * Not bound itself. It is serialized and applied manually under the "userAppSettings" key.
     */
    public final AppSettings      userAppSettings;
    @FieldBinding("scrollMode")
    public  int               scrollMode                 = 0;
    @FieldBinding("font")
    public  String            fontId;
    @FieldBinding("nic")
    public  String            primaryNic;
    @FieldBinding("srnic")
    public  String            preferredSuperRackNic;
    @FieldBinding("powerSavingMode")
    public  int               powerSavingMode            = 1;
    @FieldBinding("launchCounter")
    public  int               launchCounter              = 0;
    @FieldBinding("busProcessing")
    public  boolean           busProcessing              = false;
    @FieldBinding("busFader")
    public  boolean           busFader                   = true;
    @FieldBinding("skipConsoleSync")
    public  boolean           skipConsoleSync            = false;
    @FieldBinding("routeBlockView")
    public  boolean           routingBlockView;
    /**
     * Because applySettings calls getAdminUser after loading, this list holds an "admin" user once
     * settings have been applied.
     */
    @FieldBinding("access")
    public  AccessSettings    access                     = new AccessSettings();
    /**
     * After applySettings, LegacyKeyMap.entries refers to this same map object, so later changes
     * here are visible there.
     */
    @FieldBinding("feat")
    public Map<String, String> features                   = new HashMap<String, String>();
    @FieldBinding("eula")
    public  boolean           eulaAccepted               = false;
    @FieldBinding("updateBranch")
    public  int               updateBranch;
    @FieldBinding("rmDev")
    public  boolean           remoteMixUseDev            = false;
    @FieldBinding("autoRecon")
    public  boolean           autoReconnect              = true;


    @FieldBinding("uiScale")
    public  float             uiScale                    = 1.0f;
    @FieldBinding("mixerHistory")
    public  MixerConnectionHistory mixerHistory          = new MixerConnectionHistory();

    public GlobalSettings() {
        super(3);
        this.userAppSettings = new AppSettings();
    }
    /**
     * Only one bucket exists, version 1, holding ScrollModeMigration.
     */
    @Override
    public final UpgradeChain getModelStore() {
        final UpgradeChain upgradeChain = new UpgradeChain();
        final VersionBucket b1 = new VersionBucket(1);
        b1.addEntry(new ScrollModeMigration());
        upgradeChain.addBucket(b1);
        return upgradeChain;
    }

    @Override
    public final DevsonObject getSettings() {
        // The nested AppSettings are serialized by their own getSettings, so they carry their own
        // manually added keys as well.
        final DevsonObject settings = super.getSettings();
        settings.putObject(this.userAppSettings.getSettings(), "userAppSettings");
        return settings;
    }

    @Override
    public final String getFileName() {
        return "globalSettings.dson";
    }

    @Override
    public final void applySettings(final DevsonObject settings, final boolean isModelValid) throws ValidationException {
        super.applySettings(settings, isModelValid);
        // A missing "userAppSettings" child leaves userAppSettings at its current values. When the
        // child is present, the same isModelValid flag is passed through.
        final DevsonObject child = settings.getObject("userAppSettings");
        if (child != null) {
            this.userAppSettings.applySettings(child, isModelValid);
        }
        // Assigned after the base apply so that the static refers to the features map as loaded.
        LegacyKeyMap.entries = this.features;
        // The return value is ignored. The call is made for its side effect of adding an admin
        // user when none was loaded.
        this.access.getAdminUser();
    }
}
