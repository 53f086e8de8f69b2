package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A hero of the party. Stats: 0 level, 1 exp, 2 max HP, 3 HP, 4 max MP, 5 MP, 6..9 the four
 * shown stats. Column 0 holds the hero's own value, column 3 the maxima and what equipment adds.
 */
public final class Hero {

    public String name;
    public int job;
    public boolean fainted;
    public short[] equipment = new short[Tools.slotCount];
    public short[] skills;
    /**
     * stats[stat][column]; only columns 0 and 3 are set here, but all four are saved and loaded.
     */
    private final int[][] stats = new int[10][4];

    /** A line of /data/party.txt: name job fainted level exp hp mp s6 s7 s8 s9 maxHp maxMp, five equipment ids, the skill ids. */
    public Hero(String[] words) {
        this.name = words[0];
        this.job = Integer.parseInt(words[1]);
        this.fainted = words[2].equals("1");
        // Word 3 + n goes to stat ownStats[n]: words 3 to 10 are level, exp, HP, MP and stats 6 to
        // 9.
        int[] ownStats = {0, 1, 3, 5, 6, 7, 8, 9};
        for (int n = 0; n < ownStats.length; ++n) {
            this.stats[ownStats[n]][0] = Integer.parseInt(words[3 + n]);
        }
        // The maxima go to column 3, where equipment adds to them.
        this.stats[2][3] = Integer.parseInt(words[11]);
        this.stats[4][3] = Integer.parseInt(words[12]);
        for (int slot = 0; slot < Tools.slotCount; ++slot) {
            this.equipment[slot] = Short.parseShort(words[13 + slot]);
            if (this.equipment[slot] != 0) {
                // Worn equipment adds its stats here, but its bag count is not lowered.
                this.addStats(ItemDb.getItem(this.equipment[slot]), 1);
            }
        }
        // Words 18 onward are skill ids; a line of exactly 18 words gives none.
        this.skills = new short[words.length - 18];
        for (int n = 0; n < this.skills.length; ++n) {
            this.skills[n] = Short.parseShort(words[18 + n]);
        }
    }

    public int getStat(int stat, int column) {
        return this.stats[stat][column];
    }

    /**
     * With on, wears the item in slot type - 10, taking it out of the bag and the slot's old item
     * back into it; without, takes the item's stats off and puts it back in the bag.
     */
    public void equip(Item item, boolean on) {
        if (on) {
            // Equipment types start at 10: type 10 is slot 0, type 14 slot 4.
            int slot = item.type - 10;
            // The old item comes off first, its stats taken off and its count back in the bag,
            // before the new stats go on.
            if (this.equipment[slot] != 0) {
                this.equip(ItemDb.getItem(this.equipment[slot]), false);
            }
            this.addStats(item, 1);
            this.equipment[slot] = (short) item.id;
            ItemDb.addItem(item.id, -1);
        } else {
            this.addStats(item, -1);
            ItemDb.addItem(item.id, 1);
        }
    }

    /** Adds data[2] to HP and data[3] to MP, each up to its maximum; only a type-2 item reaches a fainted hero, and brings it back. */
    public void useItem(Item item) {
        if (this.fainted && item.type != 2) {
            return;
        }
        // Reached only by a hero who is not fainted or a type-2 item, so only the latter revives.
        this.fainted = false;
        // The caps are the column-3 maxima, which include equipment.
        this.stats[3][0] = Math.min(this.stats[3][0] + item.data[2], this.stats[2][3]);
        this.stats[5][0] = Math.min(this.stats[5][0] + item.data[3], this.stats[4][3]);
    }

    /** Equipment data: stat entries of three from data[2] (code, value, unused) before a tail of five. */
    private void addStats(Item item, int sign) {
        // Worked: 10 entries hold one stat at data[2], data[3]; 13 entries hold two, at 2 and 5.
        for (int index = 2; index < item.data.length - 5; index += 3) {
            // data[index] is the stat number, 0 to 9; the value goes to column 3 only.
            this.stats[item.data[index]][3] += sign * item.data[index + 1];
        }
    }

    /**
     * Name, job and skills' meaning come from party.txt; read must take the fields in this order.
     */
    void write(DataOutputStream out) throws IOException {
        out.writeBoolean(this.fainted);
        for (int stat = 0; stat < 10; ++stat) {
            for (int column = 0; column < 4; ++column) {
                out.writeInt(this.stats[stat][column]);
            }
        }
        for (int slot = 0; slot < Tools.slotCount; ++slot) {
            out.writeShort(this.equipment[slot]);
        }
        out.writeShort(this.skills.length);
        for (int n = 0; n < this.skills.length; ++n) {
            out.writeShort(this.skills[n]);
        }
    }

    void read(DataInputStream in) throws IOException {
        this.fainted = in.readBoolean();
        for (int stat = 0; stat < 10; ++stat) {
            for (int column = 0; column < 4; ++column) {
                this.stats[stat][column] = in.readInt();
            }
        }
        for (int slot = 0; slot < Tools.slotCount; ++slot) {
            this.equipment[slot] = in.readShort();
        }
        // Sized from the saved count, so a loaded hero may hold a different number of skills.
        this.skills = new short[in.readShort()];
        for (int n = 0; n < this.skills.length; ++n) {
            this.skills[n] = in.readShort();
        }
    }
}
