/*
 * Persists one mixer session's settings to settings.dson through the base settings loader. Beside
 * the annotated fields it keeps two free-form sub-objects and a default profile name. load reads
 * the file and hands it to applySettings. That method sets the profile name, lets the base class
 * fill the bound fields, then replaces the extra and metering objects and posts an event through
 * the owner. getSettings writes the same extra keys back, and getModelStore supplies the version
 * steps for older files.
 */
package org.dranevik.mixingstation.core.settings.model;

import blob.events.Dispatchable;
import blob.events.EventBus;
import blob.exception.ValidationException;
import blob.devson.DevsonObject;
import blob.settings7.SettingsFileLoader;
import blob.annotations2.FieldBinding;
import blob.ju.MixerConnection;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.upgrade2.UpgradeChain;
import blob.upgrade2.UpgradeStep;
import blob.upgrade2.VersionBucket;
import blob.migrate.FollowSelectSetting;

import java.io.IOException;

import org.dranevik.mixingstation.app.link.AppLinkSettings;
import org.dranevik.mixingstation.core.data.console.surround.SurroundPanSettings;

public class MixerSessionSettings extends SettingsFileLoader
{
	/**
	 * Must be an EventBus, because applySettings casts it before posting; any other Dispatchable
	 * fails there with a ClassCastException.
	 */
	public final Dispatchable owner;
	public MixerConnection storage;
	public DevsonObject extraSettings = new DevsonObject();
	public DevsonObject meteringSettings = new DevsonObject();
	public final StringValue defaultProfile = ValueHolder.createString("default");

	@FieldBinding("surroundPan") public SurroundPanSettings surroundPanSettings = new SurroundPanSettings();
	@FieldBinding("mutegroupLabels") public String[] mutegroupLabels = new String[] {"1","2","3","4","5","6","7","8"};
	@FieldBinding("appLink") public AppLinkSettings appLink = new AppLinkSettings();

	@FieldBinding("didGlobalMigration") public boolean isMigratedToGlobal;

	@FieldBinding("fbtSource") public int fbtDetectionSource = 0;
	@FieldBinding("fbtTarget") public int fbtDetectionTarget = 0;
	@FieldBinding("fbtSensitivity") public float fbtDetectionSensitivity = 2f;

	public MixerSessionSettings(Dispatchable owner)
	{
		super(3);
		this.owner = owner;
	}

	@Override
	public final UpgradeChain getModelStore()
	{
		// Buckets are numbered 1 to 5. Only version 2, with three entries on the knob click keys,
		// and version 5, with one entry on the fcns key, carry steps; the others are empty.
		UpgradeChain chain = new UpgradeChain();
		VersionBucket v1 = new VersionBucket(1);
		chain.addBucket(v1);

		VersionBucket v2 = new VersionBucket(2);
		v2.addEntry(new UpgradeStep.RenameKey("knobClick", 1, 0));
		v2.addEntry(new UpgradeStep.RenameKey("knobDoubleClick", 0, 2));
		v2.addEntry(new UpgradeStep.RenameKey("knobLongClick", 2, 1));
		chain.addBucket(v2);

		VersionBucket v3 = new VersionBucket(3);
		chain.addBucket(v3);

		VersionBucket v4 = new VersionBucket(4);
		chain.addBucket(v4);

		VersionBucket v5 = new VersionBucket(5);
		v5.addEntry(new FollowSelectSetting("fcns"));
		chain.addBucket(v5);

		return chain;
	}

	@Override
	public final DevsonObject getSettings()
	{
		// The base class serializes the bound fields first. The extra, metering and llus entries
		// are then added on top, using the keys applySettings reads back.
		DevsonObject obj = super.getSettings();
		obj.putObject(extraSettings, "extra");
		obj.putObject(meteringSettings, "metering");
		obj.putString("llus", this.defaultProfile.value);
		return obj;
	}

	@Override
	public final String getFileName()
	{
		return "settings.dson";
	}

	@Override
	public final void load() throws IOException
	{
		DevsonObject from = this.readSettingsFile();
		try
		{
			// A validation failure is wrapped, with the original as its cause, so callers of load
			// deal with a single IOException type.
			this.applySettings(from, true);
		}
		catch(ValidationException ex)
		{
			throw new IOException(ex);
		}
	}

	@Override
	public final void applySettings(DevsonObject json, boolean overwriteDefaults) throws ValidationException
	{
		Dispatchable dispatchable = owner;
		// The profile name is set before the base import runs, so it takes effect even when that
		// import throws.
		String profileName = json.getString("llus", "");
		defaultProfile.set(profileName, this);
		// If the base import throws, the catch block still refreshes extra and metering and posts
		// the event before rethrowing. Listeners then see whatever state the failed import left
		// behind.
		try
		{
			super.applySettings(json, true);
		}
		catch(Throwable ex)
		{
			// now post the event with the state after import
			this.extraSettings = json.getObject("extra");

			// A missing key is replaced by an empty object, so the field is never left null after
			// an import.
			if(extraSettings == null)
				extraSettings = new DevsonObject();

			this.meteringSettings = json.getObject("metering");
			if(meteringSettings == null)
				meteringSettings = new DevsonObject();
			
			((EventBus) dispatchable).postDispatch(5, this, this);
			throw ex;
		}

		// now post the event with the state after import
		this.extraSettings = json.getObject("extra");

		if(extraSettings == null)
			extraSettings = new DevsonObject();

		this.meteringSettings = json.getObject("metering");
		if(meteringSettings == null)
			meteringSettings = new DevsonObject();
		
		((EventBus) dispatchable).postDispatch(5, this, this);
	}
}
