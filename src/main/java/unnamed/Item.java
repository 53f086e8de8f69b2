package unnamed;

/** An item, a piece of equipment or a skill, as /data/items.txt gives it, and how many the bag holds. */
public final class Item {

    public int id;
    public int type;
    public String name;
    public String description;
    public int count;
    /**
     * The numbers after the description; Hero reads data[2], data[3] and stat triples here.
     */
    public short[] data;
}
