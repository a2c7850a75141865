/*
 * Describes a reverb effect by reporting its category, display name and subtitle key, and by
 * binding parameters on reset. Reset casts the module to FxProcessor, binds its mixLevel as the
 * mix parameter, and binds 31 sends to named keys in the fixed order 0 to 30. Stepped parameters
 * take the static string tables below as their choice labels. Continuous ones wrap their send in a
 * FloatValueBinding with a scale object that carries the parameter's label.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxProcessor;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.helpers.ScaleHelper;
import blob.param.curve.TextLabel;
import blob.param.curve.FormattedLabel;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class Vss3Reverb extends FxBase {
	/**
	 * Choice labels for the preset parameter on send 0, in the order they are offered.
	 */
	public static final String[] roomNames = { "Build", "Small Booth", "Home Room", "Dialog Alley", "Small Wood Room", "A Small Room", "Intimate Studio"
			, "Small Room", "Tight & Natural", "Room Conversation", "Furnished Room 2", "Studio 20x20 ft", "Drew Room", "Piano Close", "Clear Guitar Room",
		"Wide Ambient Chamber", "Small Dense Hall", "Slap Hall", "Acoustic Gtr Ambience", "Clear Room", "Livingroom", "Band Rehearsal Room", "The Studio",
		"In The Room", "Studio 40x40 ft", "Hit Room", "Ambient Hall", "Stage and Hall", "Acoustic Guitar Space", "Medium Vocal Hall", "Bright Theatre ",
		"Big Empty Club", "Venue Warm 1", "Concert 1", "Bright Guitar Hall", "Concert Arena", "Concert Piano", "Piano Hall 1st Row", "Empty Arena",
		"Ballad Vocal Hall", "Grand Vocal Hall", "Large Warm Hall", "Back There", "WoodHall", "Church", "Sound Col", "5000 Hall", "Cathedral", "Large Church",
		"Medium Church", "Warm Cathedral", "Cologne Cathedral", "Drum Plate Stuff", "Drum Wood Plate", "Piano Plate", "Stairway Plate", "Slapback Plate",
		"Ambient Plate", "Silky Gold Plate", "Gold Plate", "EMT 141", "Leader Of The Band", "VocalDry", "Vocal Room", "VocalWet", "Slapback Vox 1",
		"Vocal Hall 1", "Vocal Chamber", "Bright Male Vox", "Vocal Bright", "Vocal Deep", "Vocal Female", "Vocal Deep Male", "Large Vocal Hall",
		"Kick & Bass Ambience", "Drum Room", "Small Perc Room", "Drum Room Xpander", "Bright Shoe Gaze Snare", "Snare Room Bright", "Tom-Tom Reverb",
		"Bossa Nova Perc Room", "Hard Drum Space", "Puk Drum Ambience", "Overhead Mics", "Dance Snare", "Drum Perc Soft 1", "Perc Straight Tail",
		"Store Room", "Studio Small", "The Alley", "Near The Wall", "WoodFlr", "Large Office", "Conference Room", "Dance Studio", "Forest 2", "StoneWall",
		"Venue 1", "Small Stairway", "Forest 1", "Airport PA", "Small Tower Hall", "On The Street", "Dark Tunnel", "Empty Nightclub", "Parking Garage",
		"Parking Distant", "Long Swimmingpool" };
	/**
	 * This table and the ones after it supply the choice labels for sends 3, 4, 5, 10, 11 and 28
	 * in reset, each in the order its choices are offered.
	 */
	public static final String[] erTypes = { "ROYAL", "THEATRE", "CHURCH", "GAS", "CONCERT", "ROYAL2", "V1-NEAR", "V2-HARD", "V3-SPREAD", "V4-BUILD",
		"V5-RANDOM", "SLAP", "CAR", "PHONEBTH", "BATHROOM", "CONFRM9", "CONFRM30", "GARAGE", "SWIMSTDM", "AIRPORT", "STREET", "ALLEY", "PIAZA", "FOREST" };
	public static final String[] erSizes = { "SML", "MED", "LRG" };
	public static final String[] erPositions = { "NEAR", "DIST" };
	public static final String[] revTypes = { "SMOOTH", "NATURAL", "ALIVE", "FAST", "X-WIDE", "ALIVE2" };
	public static final String[] revWidths = { "NARROW", "NORMAL", "WIDE", "X-WIDE" };
	public static final String[] modTypes = { "A", "B", "C", "D", "E", "F" };
	@Override
	public final EffectType getCategory () {
		return EffectType.REVERB;
	}
	@Override
	public final String getSubtitle () {
		return "wing_fx_vss3_sm";
	}
	@Override
	public final void reset () {
		// Mix is bound through bindTyped under the shared MIX constant, while every other
		// parameter uses bindValue with a literal key.
		bindTyped(blob.dynamics2.ParamKeys.MIX, ( (FxProcessor) module ).mixLevel);
		// Each key stays paired with its send index through the rest of this method; moving a key
		// to another send changes which module value it drives.
		bindValue("preset", ( (FxProcessor) module ).sends[0].createChoice(roomNames, "Preset", 0));
		// the load trigger is not kept with the stored values
		bindValue("load", ( (FxProcessor) module ).sends[1].wrapState(null, 1)).setExpanded(false);
		// Pre-delay is the only scale built by ScaleHelper, from the label and the send itself,
		// rather than constructed directly.
		bindValue("erPdly", new FloatValueBinding(( (FxProcessor) module ).sends[2], ScaleHelper.forParam("ER Pre Dly", ( (FxProcessor) module ).sends[2])));
		bindValue("erType", ( (FxProcessor) module ).sends[3].createChoice(erTypes, "ER Type", 0));
		bindValue("erSize", ( (FxProcessor) module ).sends[4].createChoice(erSizes, "ER Size", 0));
		bindValue("erPos", ( (FxProcessor) module ).sends[5].createChoice(erPositions, "ER Pos", 0));
		// ER Bal, Rev Balance and Mod Rate reuse RoomReverb's FeedbackParam, and ER Lo-Cut reuses
		// HallReverbFx's LoCutParam, each with its own label, so changing those classes changes
		// these parameters too.
		bindValue("erBal", new FloatValueBinding(( (FxProcessor) module ).sends[6], new RoomReverb.FeedbackParam("ER Bal")));
		bindValue("erLcut", new FloatValueBinding(( (FxProcessor) module ).sends[7], new HallReverbFx.LoCutParam("ER Lo-Cut")));
		// Every binding gets a newly constructed scale object on each reset, so no scale instance
		// is shared between parameters or between resets.
		bindValue("erCol", new FloatValueBinding(( (FxProcessor) module ).sends[8], new TextLabel(-40, 40, 1, "", 0, "ER Color", 0)));
		bindValue("erLvl", new FloatValueBinding(( (FxProcessor) module ).sends[9], new ErLevel()));
		bindValue("revType", ( (FxProcessor) module ).sends[10].createChoice(revTypes, "Rev Type", 0));
		bindValue("revWid", ( (FxProcessor) module ).sends[11].createChoice(revWidths, "Rev Width", 0));
		bindValue("revPdly", new FloatValueBinding(( (FxProcessor) module ).sends[12], new TextLabel(0, 200, 1, " ms", 0, "Rev Pre Dly", 0)));
		// The decay scale is kept in a local so its selectedIndex can be set to 2 before the
		// binding is made; it is the only scale changed after construction.
		FormattedLabel decayScale = new FormattedLabel(0.1f, 20, 280, " s", 2, "Decay", 0);
		decayScale.selectedIndex = 2;
		bindValue("decay", new FloatValueBinding(( (FxProcessor) module ).sends[13], decayScale));
		bindValue("diffuse", new FloatValueBinding(( (FxProcessor) module ).sends[14], new TextLabel(-50, 50, 1, "", 0, "Diffuse", 0)));
		bindValue("revBal", new FloatValueBinding(( (FxProcessor) module ).sends[15], new RoomReverb.FeedbackParam("Rev Balance")));
		bindValue("revLvl", new FloatValueBinding(( (FxProcessor) module ).sends[16], new RevLevel()));
		// The four band decays use identical scale arguments and differ only in label and send (17
		// to 20).
		bindValue("loDcy", new FloatValueBinding(( (FxProcessor) module ).sends[17], new TextLabel(0.1f, 2.5f, 0.1f, "", 1, "Lo Decay", 0)));
		bindValue("loMidDcy", new FloatValueBinding(( (FxProcessor) module ).sends[18], new TextLabel(0.1f, 2.5f, 0.1f, "", 1, "Lo-Mid Decay", 0)));
		bindValue("hiMidDcy", new FloatValueBinding(( (FxProcessor) module ).sends[19], new TextLabel(0.1f, 2.5f, 0.1f, "", 1, "Hi-Mid Decay", 0)));
		bindValue("hiDecay", new FloatValueBinding(( (FxProcessor) module ).sends[20], new TextLabel(0.1f, 2.5f, 0.1f, "", 1, "Hi Decay", 0)));
		bindValue("hiSoft", new FloatValueBinding(( (FxProcessor) module ).sends[21], new TextLabel(-50, 50, 1, "", 0, "Hi Soft", 0)));
		bindValue("loXO", new FloatValueBinding(( (FxProcessor) module ).sends[22], new FormattedLabel(20, 500, 112, " Hz", 0, "Lo X-Over", 0)));
		bindValue("midXO", new FloatValueBinding(( (FxProcessor) module ).sends[23], new FormattedLabel(200, 2000, 80, " Hz", 0, "Mid X-Over", 0)));
		bindValue("hiXO", new FloatValueBinding(( (FxProcessor) module ).sends[24], new FormattedLabel(500, 20000, 104, " Hz", 0, "Hi X-Over", 0)));
		bindValue("loShv", new FloatValueBinding(( (FxProcessor) module ).sends[25], new FormattedLabel(20, 200, 80, " Hz", 0, "Lo-Shelf", 0)));
		bindValue("loDamp", new FloatValueBinding(( (FxProcessor) module ).sends[26], new TextLabel(0, -18, 0.5f, " dB", 1, "Lo Damp", 0)));
		bindValue("hi", new FloatValueBinding(( (FxProcessor) module ).sends[27], new FormattedLabel(20, 20000.002f, 240, " Hz", 0, "Hi-Cut", 0)));
		// The mod settings use sends 28 to 30, the highest index read, so the module needs at
		// least 31 sends or reset throws ArrayIndexOutOfBoundsException.
		bindValue("modType", ( (FxProcessor) module ).sends[28].createChoice(modTypes, "Mod Type", 0));
		bindValue("modRate", new FloatValueBinding(( (FxProcessor) module ).sends[29], new RoomReverb.FeedbackParam("Mod Rate")));
		bindValue("modWidth", new FloatValueBinding(( (FxProcessor) module ).sends[30], new TextLabel(0, 200, 1, "", 0, "Mod Width", 0)));
	}
	@Override
	public final String getName () {
		return "VSS3";
	}
	/**
	 * The constructor does no cast; reset casts module to FxProcessor on each access, so a module
	 * of another type fails there with ClassCastException.
	 */
	public Vss3Reverb(EffectModule module_) {
		super(module_);
	}
}
