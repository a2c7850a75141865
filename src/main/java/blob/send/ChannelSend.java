package blob.send;

import blob.level.LevelSource;
import blob.param.curve.FloatMapper;

/**
 * One meter point of a module (input, output, send or return bus, or an effect meter). The
 * decoders write the latest level as the console reports it, mostly in dB; the meters read it on
 * every frame, and the peak meter keeps its held peak here.
 */
public class ChannelSend implements LevelSource {
    /**
     * Levels below this floor are stored as the floor.
     */
    public float minLevel = -120f;
    public float level = -120f;
    public float peak = -120f;
    /**
     * How a display turns the level into its own scale; null where the level is shown as it is.
     */
    public FloatMapper mapper;

    public void setValue(float level) {
        this.level = Math.max(level, this.minLevel);
        if (this.level > this.peak) {
            this.peak = this.level;
        }
    }

    /**
     * Sets the value shown until the console reports one: the raw value at which the display reads
     * no change (0 for a point shown as it is, 18 for one whose mapper takes 18 off).
     */
    public void setScale(int rest) {
        this.level = rest;
        this.peak = rest;
    }

    public void setLevel(float level) {
        setValue(level);
    }

    public void set(float level) {
        setValue(level);
    }

    public void apply(float level) {
        setValue(level);
    }

    /**
     * The value shown; a computed meter point overrides it, and the other readers follow it.
     */
    public float getValue() {
        return this.level;
    }

    public float getLevel() {
        return getValue();
    }

    public float read() {
        return getValue();
    }

    public float currentValue() {
        return getValue();
    }

    public float value() {
        return getValue();
    }
}
