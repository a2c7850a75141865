/*
 * Holds launcher settings stored in a DSON file, with the annotated fields handled by the base
 * class and a free-form extra object kept under the "extra" key. load reads that object after the
 * base load, and serialize writes it back beside the base output.
 */
package org.dranevik.mixingstation.core.settings.launcher;

import codeBlob.annotation.SerialName;
import codeBlob.dson.DsonObject;
import codeBlob.migration.MigrationChain;
import codeBlob.migration.VersionMigration;
import codeBlob.migration.steps.InitialMigrationStep;
import codeBlob.serialization.DeserializationException;
import codeBlob.settings.VersionedSettings;

import java.util.ArrayList;
import java.util.List;

public class LauncherSettings extends VersionedSettings {
    @SerialName(value = "defaultIPAddress")
    public String defaultHostname = "192.168.1.5";
    @SerialName(value = "mixAccess")
    public List<Integer> mixAccess = new ArrayList<>();
    /**
     * Not annotated, so load and serialize move it under the "extra" key by hand.
     */
    public DsonObject extraSettings = new DsonObject();

    // Deprecated settings
    @Deprecated
    @SerialName(value = "powerSavingMode")
    public int depPowerSavingMode = 1;

    @Deprecated
    @SerialName(value = "busProcessing")
    public boolean depBusProcessing = false;

    @Deprecated
    @SerialName(value = "skipConsoleSync")
    public boolean depSkipConsoleSync = false;

    @Deprecated
    @SerialName(value = "autoRecon")
    public boolean depAutoReconnect = true;

    public LauncherSettings() {
        super(6);
    }

    @Override
    public final void load(DsonObject settings, boolean shouldDecrypt) throws DeserializationException {
        super.load(settings, shouldDecrypt);

        extraSettings = settings.getObject("extra");
        // If getObject returns null, an empty object is used instead, so extraSettings is never
        // null after load.
        if (extraSettings == null) {
            extraSettings = new DsonObject();
        }
    }

    @Override
    public final MigrationChain createMigrations() {
        MigrationChain migrations = new MigrationChain();
        VersionMigration version = new VersionMigration(1);
        // The chain registers a single version, 1, with only an initial step.
        version.addStep(new InitialMigrationStep());
        migrations.addVersion(version);
        return migrations;
    }

    @Override
    public final DsonObject serialize() {
        DsonObject serialized = super.serialize();
        // Written under the same "extra" key that load reads back.
        serialized.put("extra", extraSettings);
        return serialized;
    }

    @Override
    public final String getFileName() {
        return "launcherSettings.dson";
    }
}
