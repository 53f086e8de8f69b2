/*
 * Reads every quest into parallel arrays indexed by its line number in the file, then groups those
 * numbers by category in two counting passes. Save data holds only progress and completed for each
 * quest, in file order, so a save matches only the same number of quests.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/** The quests, read from /data/quests.txt, sorted into five categories, with their progress. */
public final class QuestLog {

    /**
     * categoryQuests[c] holds the numbers of category c's quests in file order.
     */
    public int[][] categoryQuests = new int[5][];
    public String[] titles;
    public String[] descriptions;
    public String[] goalTexts;
    public int[] goals;
    public int[] progress;
    public int[] completed;

    /** Each line a quest: category goal progress completed title goal-text description. */
    public QuestLog() {
        Vector lines = Tools.readLines("/data/quests.txt");
        int count = lines.size();
        this.titles = new String[count];
        this.descriptions = new String[count];
        this.goalTexts = new String[count];
        this.goals = new int[count];
        this.progress = new int[count];
        this.completed = new int[count];
        int[] categories = new int[count];
        // First counts the quests in each category, then serves as each category's fill position.
        // For categories 0, 2, 0 the counts are 2, 0, 1, giving {0, 2} for category 0 and {1} for
        // category 2.
        int[] sizes = new int[5];
        for (int quest = 0; quest < count; ++quest) {
            String[] words = Tools.split((String) lines.elementAt(quest));
            // The category must be 0 to 4, or sizes throws.
            categories[quest] = Integer.parseInt(words[0]);
            this.goals[quest] = Integer.parseInt(words[1]);
            this.progress[quest] = Integer.parseInt(words[2]);
            this.completed[quest] = Integer.parseInt(words[3]);
            this.titles[quest] = words[4];
            this.goalTexts[quest] = words[5];
            // Each field is one space-free word, and words after the seventh are ignored.
            this.descriptions[quest] = words[6];
            ++sizes[categories[quest]];
        }
        for (int category = 0; category < 5; ++category) {
            this.categoryQuests[category] = new int[sizes[category]];
            // Reset so that the second pass fills each array from index 0.
            sizes[category] = 0;
        }
        for (int quest = 0; quest < count; ++quest) {
            this.categoryQuests[categories[quest]][sizes[categories[quest]]++] = quest;
        }
    }

    void write(DataOutputStream out) throws IOException {
        for (int quest = 0; quest < this.goals.length; ++quest) {
            out.writeInt(this.progress[quest]);
            out.writeInt(this.completed[quest]);
        }
    }

    void read(DataInputStream in) throws IOException {
        for (int quest = 0; quest < this.goals.length; ++quest) {
            this.progress[quest] = in.readInt();
            this.completed[quest] = in.readInt();
        }
    }
}
