/*
 * Groups operations that each cast the shared context object to a different type. MixerBase is
 * used for copying channels, Storage for scene files, and a tagged DeviceIdentity for serializing
 * license data. apply copies per-module settings from one channel, or from a fixed gain preset, to
 * another channel. saveScene walks the mixer property tree into a flat list of key/value records
 * and writes it with a time and name. renameScene moves a saved file and rewrites the name stored
 * inside it. Both save and rename name files through sceneFile, so a scene name always maps to the
 * same file.
 */
package blob.scene4;

import blob.handlers.DataFactory;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.e4.CommaSeparator;
import blob.layer.Log2;
import blob.launcher.DeviceIdentity;
import blob.license4.LicenseData;
import blob.mixer19.ParameterBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.param4.Parameter2;
import blob.propertytree.NamedValue;
import blob.propertytree.ParameterEntry;
import blob.propertytree.PropertyWalker;
import blob.binding7.Slot;
import blob.storage2.Storage;
import blob.util2.StringUtils;
import blob.failure.Tagged;
import blob.pref.ValueHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.TreeMap;
import lombok.SneakyThrows;

public class SceneStore {
	public final Object context;

	public SceneStore(Object context) {
		this.context = context;
	}

	public static ParameterBase createGainSetting(ProcessorModule module, float gain) {
		// The gain is first normalized by the module's fader parameter, then converted with
		// fromLinear. Only the value slot of the returned setting is filled.
		Parameter2 parameter = module.main.fader.getParameter();
		gain = parameter.normalize(gain);
		float level = parameter.fromLinear(gain);
		ValueHolder value = ValueHolder.createNumeric(level, parameter);
		return new ParameterBase(null, value, null, null, null);
	}

	@SneakyThrows
	public String serialize(LicenseData data) {
		DeviceIdentity deviceInfo = (DeviceIdentity) (Tagged) this.context;
		// The fields below are set on the object returned by copy, not on the argument.
		data = data.copy();
		if (data.hwid != null) {
			// keep the previous hwid
			data.oldHwid = data.hwid;
		}
		data.hwid = deviceInfo.hashedAndroidId();
		data.deviceName = deviceInfo.deviceName();
		DevsonObject object = new DevsonObject();
		data.writeTo(object);
		Devson codec = new Devson();
		codec.parser = new CommaSeparator();
		return codec.writeToString(object);
	}

	/**
	 * Copies settings from channel A to channel B for every module without sidechain support. The
	 * target channel is switched off first, and it stays off even when the exception is
	 * thrown.
	 */
	public void apply(int channelIndexA, int channelIndexB) throws SceneException {
		MixerBase mixer = (MixerBase) context;
		ProcessorModule targetModule = mixer.getChannel(channelIndexB);
		if (targetModule == null) {
			throw new SceneException(DataFactory.concatWithNumber(channelIndexB, "Target mix not found "));
		}
		// The target is switched off before any copying, with this store as the change source.
		targetModule.main.on.set(false, this);
		boolean success = false;
		ParameterBase sourceModule;
		for (ProcessorModule module : mixer.channels) {
			if (module.supportsSidechain()) {
				continue;
			}
			// The sentinels MIN_VALUE+1 and MIN_VALUE+2 select the gain presets -128 and 0 instead
			// of a source channel.
			if (channelIndexA == Integer.MIN_VALUE + 1) {
				// low gain
				sourceModule = createGainSetting(module, -128f);
			} else if (channelIndexA == Integer.MIN_VALUE + 2) {
				// unity gain
				sourceModule = createGainSetting(module, 0f);
			} else {
				// otherwise read from the source channel
				sourceModule = mixer.resolveTarget(module, channelIndexA, false, false);
				// An empty source is treated like a missing one, so that module is skipped.
				if (sourceModule.isEmpty()) {
					sourceModule = null;
				}
			}
			if (sourceModule == null) {
				continue;
			}
			ParameterBase targetModule2 = mixer.resolveTarget(module, channelIndexB, false, false);
			if (targetModule2.isEmpty()) {
				continue;
			}
			// Each field is copied only when it exists on both sides; the tap also needs both
			// configs to be present.
			if (targetModule2.enabled != null && sourceModule.enabled != null) {
				targetModule2.enabled.set(sourceModule.enabled.get(), this);
			}
			if (targetModule2.config != null && sourceModule.config != null
					&& targetModule2.config.tap != null && sourceModule.config.tap != null) {
				targetModule2.config.tap.set(sourceModule.config.tap.get(), this);
			}
			if (targetModule2.value != null && sourceModule.value != null) {
				targetModule2.value.set(sourceModule.value.get(), this);
			}
			if (targetModule2.intensity != null && sourceModule.intensity != null) {
				targetModule2.intensity.set(sourceModule.intensity.get(), this);
			}
			// Success means at least one module had both a usable source and a usable target.
			success = true;
			try {
				// The loop pauses 15 ms after each copied module; an interruption is swallowed and
				// the thread's interrupt flag is not restored.
				Thread.sleep(15);
			} catch (InterruptedException ignored) {
			}
		}
		// Reached only when no module was copied; the target channel stays off.
		if (!success) {
			throw new SceneException("Source and Target not compatible");
		}
	}

	public File sceneFile(String name) {
		// The file name is the slugified scene name plus ".scene".
		return ((Storage) context).file(StringUtils.slugify(name) + ".scene");
	}

	public void renameScene(NamedValue item, String newName) throws FileNotFoundException {
		Storage context = (Storage) this.context;
		File current = context.file(item.value);
		File destination = sceneFile(newName);
		// An existing destination other than the current file is deleted before the move. If
		// that delete fails, nothing is changed.
		if (!destination.equals(current) && destination.exists() && !destination.delete()) {
			Log2.warn("Could not delete old file");
			return;
		}
		// The file is read before the rename, while the current path still exists.
		DevsonObject object = new Devson().readFile(current);
		object.putString("name", newName);
		// If the rename fails, the method returns before item is updated.
		if (!current.renameTo(destination)) {
			Log2.warn("Could not rename file");
			return;
		}
		// The moved file is rewritten so its stored name matches newName.
		new Devson().writeFile(object, destination);
		item.name = newName;
		item.value = destination.getName();
	}

	public NamedValue saveScene(MixerBase module, String name) throws FileNotFoundException {
		long time = System.currentTimeMillis();
		File file = sceneFile(name);
		// Existence is checked before the write, because the write creates the file.
		boolean exists = file.exists();
		TreeMap<Integer, Map<Slot<?>, ParameterEntry>> cache = new TreeMap<>();
		PropertyWalker.PropertyCollector collector = new PropertyWalker.PropertyCollector(cache);
		// The walk starts at the mixer with an empty prefix and fills cache, grouped by an integer
		// key.
		PropertyWalker.walkHierarchy(collector, module, 0, "", 100000);
		DevsonObject root = new DevsonObject();
		DevsonValue array = new DevsonValue();
		root.putValues(array, "values");
		// TreeMap keeps the order groups sorted, so files come out in a stable order.
		for (Map.Entry<Integer, Map<Slot<?>, ParameterEntry>> entry : cache.entrySet()) {
			for (ParameterEntry item : entry.getValue().values()) {
				Slot<?> slot = (Slot<?>) item.first;
				DevsonObject record = new DevsonObject();
				String key = ((Slot<?>) item.first).getKey();
				// Entries with no key or a null value are left out of the file.
				if (key == null) {
					continue;
				}
				Object value = slot.get();
				if (value == null) {
					continue;
				}
				// The record is added before its fields are set, so a value that is not a Float,
				// Integer, Boolean or String leaves a record holding only "k".
				array.addValue(record);
				record.putString("k", key);
				if (value instanceof Float) {
					record.putFloat((Float) value, "v");
				} else if (value instanceof Integer) {
					record.putInt((Integer) value, "v");
				} else if (value instanceof Boolean) {
					record.putBoolean("v", (Boolean) value);
				} else if (value instanceof String) {
					record.putString("v", (String) value);
				}
			}
		}
		DevsonObject rootObj = new DevsonObject();
		rootObj.putLong("time", time);
		rootObj.putString("name", name);
		rootObj.putObject(root, "data");
		new Devson().writeFile(rootObj, file);
		// A new NamedValue is returned only for a new file; overwriting an existing scene returns
		// null.
		if (!exists) {
			return new NamedValue(name, time, file.getName());
		}
		return null;
	}
}
