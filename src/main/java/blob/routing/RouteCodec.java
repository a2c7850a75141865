/*
 * Reads and writes pairs of integer values to a byte stream, as fixed-size entries. The two codecs
 * differ only in how wide the second value is. getSize gives the byte count of one entry, so
 * callers can size buffers as entry count times size. write takes both values from a binding's two
 * slots and passes them to writeValues.
 */
package blob.routing;

import blob.e4.Pair2;
import blob.pincode.ByteStream;
import blob.routing13.Binding;

public interface RouteCodec {

    Pair2<Integer, Integer> read(ByteStream stream);

    void write(ByteStream stream, Binding binding);

    int getSize();

    void writeValues(ByteStream stream, int first1, int second1);

    final class BytePairCodec implements RouteCodec {

        /**
         * Masking with 0xFF turns the signed byte into a value from 0 to 255, so a stored byte of
         * -1 reads back as 255.
         */
        @Override
        public Pair2<Integer, Integer> read(ByteStream byteStream) {
            int a = byteStream.readByte() & 0xFF;
            int b = byteStream.readByte() & 0xFF;
            return new Pair2<>(a, b);
        }

        @Override
        public void write(ByteStream stream, Binding binding) {
            // Both slot values are cast to int and then written as two single bytes.
            writeValues(stream, (int) binding.firstSlot().get(), (int) binding.secondSlot().get());
        }

        @Override
        public int getSize() {
            return 2;
        }

        @Override
        public void writeValues(ByteStream stream, int first1, int second1) {
            // The cast keeps only the low 8 bits, so 300 is written as 44 and reads back as 44.
            stream.writeByte((byte) first1);
            stream.writeByte((byte) second1);
        }
    }


    final class ByteWordCodec implements RouteCodec {

        /**
         * One entry is an unsigned byte followed by an unsigned short, so the second value ranges
         * from 0 to 65535.
         */
        @Override
        public Pair2<Integer, Integer> read(ByteStream byteStream) {
            int a = byteStream.readByte() & 0xFF;
            int b = byteStream.readUnsignedShort();
            return new Pair2<>(a, b);
        }

        @Override
        public void write(ByteStream stream, Binding binding) {
            writeValues(stream, (int) binding.firstSlot().get(), (int) binding.secondSlot().get());
        }

        @Override
        public int getSize() {
            // One byte plus a two-byte short gives 3 bytes per entry.
            return 3;
        }

        @Override
        public void writeValues(ByteStream stream, int first1, int second1) {
            stream.writeByte((byte) first1);
            stream.writeShort(second1);
        }
    }
}
