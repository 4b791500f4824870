/*
 * Decodes tagged values from a BinaryReader. An unsigned byte tag chooses double, boolean, string,
 * map, list or date, and maps and lists hold further tagged values read recursively. readString
 * underlies every key and string, and readMap handles count-prefixed maps. Values that decode to
 * null are left out of their container.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class ValueReader extends AbstractValue {
    public long sequence;
    public long[] offsets;
    public long[] counts;

    // Reads one value whose kind is given by the type tag
    public static Serializable readValue(int type, BinaryReader binaryReader) {
        switch (type) {
            case 0:
                return Double.longBitsToDouble(binaryReader.readLong());
            case 1:
                // Only a byte of exactly 1 is true; 0 or 2 both read as false.
                return binaryReader.readUnsignedByte() == 1;
            case 2:
                return readString(binaryReader);
            case 3:
                // Entries follow until a value tag of 9 ends the map
                HashMap hashMap = new HashMap();
                while (true) {
                    // A key is read before each tag, including the terminating one, so that last
                    // key is read and dropped.
                    String key = readString(binaryReader);
                    int valueType = binaryReader.readUnsignedByte();
                    if (valueType == 9) {
                        return hashMap;
                    }
                    Serializable value = readValue(valueType, binaryReader);
                    if (value != null) {
                        hashMap.put(key, value);
                    }
                }
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            default:
                // Tags 4 to 7, 9 and any unknown tag return null without reading any bytes.
                return null;
            case 8:
                return readMap(binaryReader);
            case 10:
                // A count of 0 or less yields an empty list, and dropped nulls make the list
                // shorter than count.
                int count = binaryReader.readInt();
                ArrayList arrayList = new ArrayList();
                for (int index = 0; index < count; index++) {
                    Serializable element = readValue(binaryReader.readUnsignedByte(), binaryReader);
                    if (element != null) {
                        arrayList.add(element);
                    }
                }
                return arrayList;
            case 11:
                // Milliseconds stored as a double, followed by two bytes that are skipped
                Date date = new Date((long) Double.longBitsToDouble(binaryReader.readLong()));
                binaryReader.skip(2);
                return date;
        }
    }

    public static HashMap readMap(BinaryReader binaryReader) {
        // As with lists, nothing is read for a count of 0 or less; a key repeated in the input
        // keeps its later non-null value.
        int count = binaryReader.readInt();
        HashMap hashMap = new HashMap();
        for (int i = 0; i < count; i++) {
            String key = readString(binaryReader);
            Serializable value = readValue(binaryReader.readUnsignedByte(), binaryReader);
            if (value != null) {
                hashMap.put(key, value);
            }
        }
        return hashMap;
    }

    public static String readString(BinaryReader binaryReader) {
        int length = binaryReader.readLength();
        int start = binaryReader.position;
        // The string is taken from data at the offset recorded before skipping, for length units,
        // so it does not depend on where skip leaves position.
        binaryReader.skip(length);
        return new String(binaryReader.data, start, length);
    }

    public ValueReader(Object source) {
        super(source);
    }
}
