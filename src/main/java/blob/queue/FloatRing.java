/*
 * Fixed-size ring of floats, with every slot filled with an initial value. push() writes forward
 * and wraps to 0 after the last slot. pop() reads backward from readIndex and wraps to the last
 * slot after 0. After each push the listener is notified; by default the listener is the ring
 * itself, which does nothing.
 */
package blob.queue;

import java.util.Arrays;

public final class FloatRing implements Updatable {
    public int readIndex;
    public Updatable listener = this;
    public final float[] values;
    public int writeIndex;

    public FloatRing(float initial, int size) {
        this.values = new float[size];
        // Starting at size-1 makes the first push write slot 0. For example, with size 4 pushes
        // fill 0, 1, 2, 3 and then 0 again. The size must be at least 1, or push indexes an empty
        // array.
        this.writeIndex = size - 1;
        Arrays.fill(this.values, initial);
    }

    public final float pop() {
        int i = this.readIndex;
        float[] values = this.values;
        float f = values[i];
        if (i == 0) {
            this.readIndex = values.length - 1;
        } else {
            this.readIndex = i - 1;
        }
        return f;
    }

    public final void push(float f) {
        int i = this.writeIndex + 1;
        float[] values = this.values;
        if (i >= values.length) {
            this.writeIndex = 0;
        } else {
            this.writeIndex = i;
        }
        this.values[this.writeIndex] = f;
        this.listener.onUpdate();
    }

    @Override
    public final void onUpdate() {
    }
}
