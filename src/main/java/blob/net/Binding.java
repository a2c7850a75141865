/*
 * Holds a name table, an index that is named through it, and per-instance settings, and checks a
 * firmware version against the subclass's validators in bind.
 */
package blob.net;

import blob.devson.DevsonObject;
import blob.mixers.FirmwareTooNewException;
import blob.mixers.FirmwareTooOldException;
import blob.mixers.Mixer;
import blob.mixers.UnsupportedFirmwareException;
import blob.mixsession.MixerBase;
import blob.version.Version;
import blob.version.VersionFormat;

public abstract class Binding {
	
	public final Mixer nameTable;
	
	/** Binding instance specific data. */
	public final DevsonObject settings;
	
	public final int index;
	public VersionFormat source; // set by bind()
	
	public Binding(Mixer nameTable, int binding) {
		this.settings = new DevsonObject();
		this.index = binding;
		this.nameTable = nameTable;
	}
	
	public final String getName() {
		return nameTable.formatValue(index);
	}
	public final void bind(VersionFormat version) throws UnsupportedFirmwareException, FirmwareTooNewException, FirmwareTooOldException {
		// The version is stored before checking, so it stays set even when bind throws.
		this.source = version;
		int direction = 0;
		for (VersionFormat v : getValidators()) {
			// A result of 0 accepts at once; the first nonzero result fixes the direction, and a
			// later different one throws UnsupportedFirmwareException. For example, results 1, 1
			// throw FirmwareTooNewException, -1 then 0 returns, and 1 then -1 is unsupported.
			int curRange = ((Version) v).compare(version);
			
			// Version accepted by this validator
			if (curRange == 0) {
				return;
			}
			else if (direction == 0) {
				direction = curRange;
			}
			else if (direction != curRange) {
				throw new UnsupportedFirmwareException(this);
			}
		}
		// With no validators, direction stays 0 and bind returns without throwing.
		if (direction == 1) {
			throw new FirmwareTooNewException(null);
		}
		else if (direction == -1) {
			throw new FirmwareTooOldException();
		}
	}
	
	public abstract MixerBase<?> getDescriptor();
	public abstract VersionFormat[] getValidators();
}
