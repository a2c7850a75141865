package blob.band;

import blob.automation.AutomationSource;
import blob.equalizer3.Band;

/**
 * A band that also exposes its automation settings.
 */
public interface BandSource extends Band {

    AutomationSource getSettings();
}
