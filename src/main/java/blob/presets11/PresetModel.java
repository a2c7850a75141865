package blob.presets11;

import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.devson.DevsonObject;
import blob.channel.ParamFactory;
import blob.library.VersionMismatchException;
import blob.version.VersionCheck;
import blob.settings7.SettingsException;
import blob.upgrade2.UpgradeChain;
import lombok.SneakyThrows;

/**
 * Versions its preset objects: createMeta combines createSettings with modelVersion and a
 * consoleMeta block naming the console, and load runs the upgrade chain on a stored object before
 * applyMeta takes it. applyMeta throws VersionMismatchException when the version check marks the
 * object incompatible.
 */
public abstract class PresetModel
	extends ParameterRestorer
	implements PresetFinder
	
{

	/**
	 * Set true to cancel: ScopedPresetBase.restore checks it before each strip and returns.
	 */
	public volatile boolean loading;
	
	public PresetModel(MixerBase<?> mixer, CompositeListener listener)
	{
		super(mixer, mixer.createMixRouting(), listener);
	}
	
	public VersionCheck buildMeta()
	{
		return new VersionCheck(createUpgradeChain().maxVersion);
	}
	
	/**
	 * Migrations that bring a stored preset up to this model's version; none by default.
	 */
	public UpgradeChain createUpgradeChain()
	{
		return new UpgradeChain();
	}
	
	/**
	 * Upgrades the stored object in place, then takes it as metaData through applyMeta.
	 */
	public final void load(DevsonObject data) throws SettingsException
	{
		createUpgradeChain().apply(data);
		applyMeta(data);
	}
	
	public final DevsonObject createMeta()
	{
		DevsonObject consoleMeta = new DevsonObject();
		
		Binding info = owner.context;
		consoleMeta.putString("model", info.getName());
		consoleMeta.putInt(info.index, "modelId");
		consoleMeta.putInt(info.nameTable.getConsoleId(), "id");

		
		DevsonObject jsoncontainer = createSettings();
		VersionCheck versionCheck = buildMeta();
		jsoncontainer.putInt(versionCheck.version, "modelVersion");
		jsoncontainer.putObject(consoleMeta, "consoleMeta");
		return jsoncontainer;
	}

	
	@Override
	@SneakyThrows
	public final void applyMeta(DevsonObject meta) throws SettingsException
	{
		// Stored before the check, so even an incompatible object stays as metaData.
		metaData = meta;
		VersionCheck versionCheck = buildMeta();
		versionCheck.read(meta);
		if (versionCheck.incompatible)
			throw new VersionMismatchException();
	}


	@Override
	public PresetInfo find(String name)
	{
		return ParamFactory.findPath(this, name);
	}
}
