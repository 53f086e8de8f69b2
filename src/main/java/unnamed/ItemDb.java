package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/** The game's items, read from /data/items.txt, with the bag's count of each. */
public final class ItemDb {

    /**
     * Indexed by id: ids without an item are null.
     */
    private static Item[] items;

    /** Reads the items and the bag's starting counts. */
    public static void load() {
        Vector lines = Tools.readLines("/data/items.txt");
        Vector loaded = new Vector();
        int maxId = 0;
        for (int index = 0; index < lines.size(); ++index) {
            String[] words = Tools.split((String) lines.elementAt(index));
            Item item = new Item();
            item.id = Integer.parseInt(words[0]);
            item.type = Integer.parseInt(words[1]);
            item.count = Integer.parseInt(words[2]);
            item.name = words[3];
            item.description = words[4];
            // Words 5 onward are data; a name or description cannot hold a space, since split
            // breaks at spaces.
            item.data = new short[words.length - 5];
            for (int n = 0; n < item.data.length; ++n) {
                item.data[n] = Short.parseShort(words[n + 5]);
            }
            loaded.addElement(item);
            maxId = Math.max(maxId, item.id);
        }
        // Sized to the highest id, so a gap in the ids leaves a null slot.
        items = new Item[maxId + 1];
        for (int index = 0; index < loaded.size(); ++index) {
            Item item = (Item) loaded.elementAt(index);
            items[item.id] = item;
        }
    }

    public static Item getItem(int id) {
        return items[id];
    }

    /** Changes the bag's count of an item by delta. */
    public static void addItem(int id, int delta) {
        // delta may be negative, as equip's -1; the count is not clamped.
        items[id].count += delta;
    }

    /** Refills out with the bag's items of the given types whose count is above minCount. */
    public static void listInventory(short[] types, Vector out, int minCount) {
        out.removeAllElements();
        for (int id = 0; id < items.length; ++id) {
            // An item matching two entries of types is added twice.
            for (int n = 0; items[id] != null && n < types.length; ++n) {
                // Strictly above minCount: with 0, items the bag holds none of are left out.
                if (items[id].type == types[n] && items[id].count > minCount) {
                    out.addElement(items[id]);
                }
            }
        }
    }

    /** Refills out with the bag's pieces of equipment of the given types. */
    public static void listEquipment(short[] types, Vector out) {
        listInventory(types, out, 0);
    }

    /** Refills out with the items of ids from index start up to the first 0. */
    public static void listByIds(short[] ids, Vector out, int start) {
        out.removeAllElements();
        // ids ends at the first 0, so id 0 is never listed; an id with no item adds null.
        for (int n = start; n < ids.length && ids[n] != 0; ++n) {
            out.addElement(items[ids[n]]);
        }
    }

    static void write(DataOutputStream out) throws IOException {
        for (int id = 0; id < items.length; ++id) {
            // One int per id up to the highest, 0 for null: highest id 20 gives 21 ints, 84 bytes.
            // read needs the same items.txt.
            out.writeInt(items[id] == null ? 0 : items[id].count);
        }
    }

    static void read(DataInputStream in) throws IOException {
        for (int id = 0; id < items.length; ++id) {
            int count = in.readInt();
            if (items[id] != null) {
                items[id].count = count;
            }
        }
    }
}
