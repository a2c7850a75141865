/*
 * Loads a binary table of value descriptors from the bundled cl-map resource and keeps one
 * ClMapEntry per record in entries. The constructor reads records back to back until the buffer
 * has nothing left. Each entry can then decode one value from an Int24Buffer, choosing width,
 * signedness and byte order from its minValue field.
 */
package blob.yamaha;

import blob.bytes.Int24Buffer;
import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.d4.SettingsCodec;
import blob.common2.CommonUtil;
import blob.mixer.ModuleFactory;
import blob.value.TypedValue;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class ClMapLoader {

   public final ArrayList entries = new ArrayList();
   public final TypedValue lookup = new TypedValue();


   public ClMapLoader(LittleEndianBuffer buffer) {
      while ( buffer.available() > 0 ) {
         ClMapEntry clMapEntry = new ClMapEntry();
         // The field order in each record is name, type, minValue, flags, maxValue, group. The
         // single-byte fields are masked to 0..255.
         clMapEntry.name = ReadWriteBuffer.LittleEndian.readIntLE(buffer);
         clMapEntry.type = buffer.readByte() & 255;
         clMapEntry.minValue = buffer.readByte() & 255;
         clMapEntry.flags = buffer.readByte() & 255;
         clMapEntry.maxValue = ReadWriteBuffer.LittleEndian.readIntLE(buffer);
         clMapEntry.group = buffer.readByte() & 255;
         entries.add(clMapEntry);
      }
   }

   public static ClMapLoader load() {
      LittleEndianBuffer buffer;
      try {
         InputStream inputStream = CommonUtil.environment.openResource(
               "presets/yamaha/cl-map.bin");

         try (InputStream bufferedStream = new BufferedInputStream(inputStream)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole resource is read into memory one byte at a time through the buffered
            // stream, which try-with-resources closes.
            while ( true ) {
               int i = bufferedStream.read();
               if ( i == -1 ) break;
               baos.write(i);
            }
            byte[] bytes = baos.toByteArray();
            buffer = new LittleEndianBuffer(bytes);
            // Setting writePos to the array length marks the whole array as written data for the
            // reads in the constructor.
            buffer.writePos = buffer.data.length;
         }
      }
      catch (IOException e) {
         ModuleFactory.rethrow(e);
         // Only reached if rethrow returns, in which case the caller gets null.
         return null;
      }

      return new ClMapLoader(buffer);
   }

   public final static class ClMapEntry {
      public int type;
      public int maxValue;


      // bit 7 marks a signed byte, bit 6 a signed short; the low bits give the size in bytes
      public Integer readValue(Int24Buffer input) {
         int i = -1;
         boolean bit7 = SettingsCodec.testBit(minValue, 7);
         int size = SettingsCodec.clearBit(minValue, 7);
         boolean bit6 = SettingsCodec.testBit(size, 6);
         size = SettingsCodec.clearBit(size, 6);
         block0:
         {
            // Example: minValue 0x81 reads one signed byte. 0x42 reads a signed little-endian
            // short. 0x02 reads an unsigned big-endian short, 0x03 a three-byte value and 0x04 a
            // big-endian int.
            if ( bit7 ) {
               if ( size != 1 ) break block0;
               return (int) input.readByte();
            }
            else if ( bit6 ) {
               if ( size == 2 ) {
                  return ReadWriteBuffer.LittleEndian.readShortLE(input);
               }
            }
            else {
               if ( size == 1 ) {
                  return input.readByte() & 255;
               }
               if ( size == 2 ) {
                  return ReadWriteBuffer.BigEndian.readUnsignedShort(input);
               }
               if ( size == 3 ) {
                  return input.readUInt24();
               }
               if ( size == 4 ) {
                  return ReadWriteBuffer.BigEndian.readInt(input);
               }
            }
         }

         // Any other combination, including size 0 or a size above 4, returns -1 without reading.
         return i;
      }

      public int name;
      public int flags;
      public int minValue;
      public int group;
   }

}
