/*
 * Drives the main menu from the map: fire opens it on mode 1, RIGHT cycles through eight modes and
 * wraps, confirm enters a page, and BACK climbs out one level at a time to the map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuFrameTest extends Phone {

    @Before
    public void setUp() throws Exception {
        start();
    }

    @Test
    public void menuOpensWalksItsPagesAndReturnsToTheMap() throws Exception {
        assertSame(this.canvas.map, this.canvas.screen);
        screen();
        press(FIRE);
        GameMenuScreen menu = (GameMenuScreen) this.canvas.screen;
        assertEquals(1, menu.mode);
        assertTrue(menu.inMainMenu);
        screen();
        // Six presses walk modes 2 to 7, the seventh wraps to 0 and the eighth comes back to 1.
        int[] modes = {2, 3, 4, 5, 6, 7, 0, 1};
        for (int step = 0; step < modes.length; ++step) {
            press(RIGHT);
            assertEquals(modes[step], menu.mode);
            screen();
        }
        press(LEFT);
        assertEquals(0, menu.selectedIndex);
        press(RIGHT, RIGHT, CONFIRM);
        assertFalse(menu.inMainMenu);
        screen();
        press(BACK);
        assertTrue(menu.inMainMenu);
        press(BACK);
        assertSame(this.canvas.map, this.canvas.screen);
        screen();

        press(FIRE);
        // The reopened menu is the same object, so its state carries over between visits.
        assertSame(menu, this.canvas.screen);
        // Six presses from row 1 reach row 7, and confirming that row closes the menu to the map.
        for (int row = 1; row < 7; ++row) {
            press(RIGHT);
        }
        assertEquals(7, menu.selectedIndex);
        press(CONFIRM);
        assertSame(this.canvas.map, this.canvas.screen);
    }
}
