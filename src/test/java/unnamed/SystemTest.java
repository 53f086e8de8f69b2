/*
 * Checks the quest page and the system page, both reached by RIGHT from mode 1: saving, loading,
 * help and exit. Loading is tested by changing state after a save and seeing it restored, and
 * again with nothing saved, where the game must stay as it is.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Engine.Midlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class SystemTest extends Phone {

    @Before
    public void setUp() throws Exception {
        start();
        press(FIRE);
    }

    @Test
    public void questPageShowsEveryCategory() throws Exception {
        press(RIGHT, RIGHT, RIGHT, RIGHT, CONFIRM);
        assertEquals(5, menu().mode);
        // The reputation bar, 120 of 999, and the first quest's title in green: it is done.
        assertEquals(0xe68c28, pixel(62, 90));
        // Scans a 70 by 14 box under the bar for any pixel with no red or blue and some green.
        int[] title = new int[70 * 14];
        screen().getRGB(title, 0, 70, 30, 100, 70, 14);
        boolean green = false;
        for (int index = 0; index < title.length; ++index) {
            green |= (title[index] & 0xFF00FF) == 0 && (title[index] & 0xFF00) != 0;
        }
        assertTrue(green);
        // Five times steps down and right, painting between, so the drawing code for each category
        // runs.
        for (int category = 1; category <= 5; ++category) {
            press(DOWN);
            screen();
            press(RIGHT);
        }
    }

    @Test
    public void loadBringsBackWhatWasSaved() throws Exception {
        press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, CONFIRM, CONFIRM);
        assertEquals("存档成功", message());
        press(CONFIRM);
        // Changes made under the canvas lock after the save; the load must undo each one.
        synchronized (this.canvas) {
            hero(0).equip(ItemDb.getItem(11), true);
            this.state.money = 5;
            this.canvas.map.saveData[0] = 9;
        }
        press(DOWN, CONFIRM);
        // Loading returns to the map with money, slot 0, stat 6,3, the bag and saveData[0] as they
        // were saved.
        assertSame(this.canvas.map, this.canvas.screen);
        assertEquals(300, this.state.money);
        assertEquals(10, hero(0).equipment[0]);
        assertEquals(8, hero(0).getStat(6, 3));
        assertEquals(1, ItemDb.getItem(11).count);
        assertEquals(0, this.canvas.map.saveData[0]);
    }

    @Test
    public void loadWithNothingSavedKeepsTheGame() throws Exception {
        // With no prior save, load leaves the changed money and slot 0 as they are.
        synchronized (this.canvas) {
            this.state.money = 5;
        }
        press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, CONFIRM, DOWN, CONFIRM);
        assertEquals(5, this.state.money);
        assertEquals(10, hero(0).equipment[0]);
    }

    @Test
    public void helpOpensAndAKeyClosesIt() throws Exception {
        press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, CONFIRM, DOWN, DOWN, CONFIRM);
        assertEquals(0, pixel(120, 10));
        press(DOWN);
        assertEquals(0x1e285a, pixel(120, 10));
        assertEquals(2, menu().scrollOffset);
        assertNull(message());
    }

    @Test
    public void exitAsksThenEndsTheMidlet() throws Exception {
        press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, CONFIRM, DOWN, DOWN, DOWN, CONFIRM);
        // Exit first asks in mode 13; BACK returns to mode 6, and two CONFIRMs reopen the question
        // and accept it, ending the MIDlet.
        assertEquals(13, menu().mode);
        screen();
        press(BACK);
        assertEquals(6, menu().mode);
        press(CONFIRM, CONFIRM);
        assertNotSame(Midlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
