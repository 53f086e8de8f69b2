/*
 * Checks the party pages of the menu that setUp opens with fire: status drawing, equipping, using
 * items and upgrading skills. Each test steers only by key presses and then reads the heroes, the
 * bag counts through ItemDb, money and the dialog text; CONFIRM also dismisses each message before
 * the next step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PartyTest extends Phone {

    @Before
    public void setUp() throws Exception {
        start();
        press(FIRE);
    }

    @Test
    public void statusPageDrawsEveryHero() throws Exception {
        assertEquals(1, menu().mode);
        // One probe per hero row at x 25, 78 pixels apart, so each of the three heroes must be
        // painted.
        assertEquals(0x966e50, pixel(25, 88));
        assertEquals(0x5a8caa, pixel(25, 166));
        assertEquals(0x785a96, pixel(25, 244));
    }

    @Test
    public void equipmentPageEquipsRefusesAndTakesOff() throws Exception {
        Hero hero = hero(0);
        press(RIGHT, CONFIRM, CONFIRM);
        assertEquals(0, pixel(216, 66));
        press(DOWN);
        // 青钢剑 adds more attack than the 铁剑 worn: the attack shows the higher mark.
        assertEquals(0xFFFFFF, pixel(216, 66));
        press(CONFIRM);
        // Equipping puts item 11 in slot 0 and sends the worn item 10 back to the bag, so the bag
        // loses item 11 and holds item 10 again.
        assertEquals(11, hero.equipment[0]);
        assertEquals(15, hero.getStat(6, 3));
        assertEquals(0, ItemDb.getItem(11).count);
        assertEquals(1, ItemDb.getItem(10).count);

        // Each refusal shows its text and leaves slot 0 as it was.
        press(CONFIRM, DOWN, DOWN, CONFIRM);
        assertEquals("等级不足，无法装备", message());
        press(CONFIRM, DOWN, CONFIRM);
        assertEquals("职业错误，无法装备", message());
        press(CONFIRM);
        assertEquals(11, hero.equipment[0]);

        // Three UPs return to the top row, which takes the piece off: the slot and stat 6,3 go to
        // 0, and item 11 is back in the bag.
        press(UP, UP, UP, CONFIRM);
        assertEquals(0, hero.equipment[0]);
        assertEquals(0, hero.getStat(6, 3));
        assertEquals(1, ItemDb.getItem(11).count);
    }

    @Test
    public void itemsPageUsesItemsWithinTheRules() throws Exception {
        press(RIGHT, RIGHT, CONFIRM, CONFIRM);
        // The first item is refused; the second, item 2, works with no message and leaves 2 in the
        // bag.
        press(CONFIRM);
        assertEquals("无法使用！", message());
        press(CONFIRM, DOWN, CONFIRM);
        assertNull(message());
        assertEquals(60, hero(0).getStat(5, 0));
        assertEquals(2, ItemDb.getItem(2).count);

        Hero fainted = hero(2);
        // The fainted hero refuses the first item tried, but item 4 revives it with 60.
        press(RIGHT, RIGHT, UP, CONFIRM);
        assertEquals("无法使用！", message());
        press(CONFIRM, DOWN, DOWN, DOWN, CONFIRM);
        assertFalse(fainted.fainted);
        assertEquals(60, fainted.getStat(3, 0));
        assertEquals(1, ItemDb.getItem(4).count);

        // Item 5 acts on the whole party at once.
        press(DOWN, CONFIRM);
        assertEquals(150, hero(0).getStat(3, 0));
        assertEquals(110, hero(1).getStat(3, 0));
        assertEquals(110, fainted.getStat(3, 0));
        assertEquals(1, ItemDb.getItem(5).count);
    }

    @Test
    public void partyItemPassesOverAFaintedHero() throws Exception {
        // Used while hero 2 is still fainted, the party item heals the others but leaves hero 2
        // fainted at 0.
        press(RIGHT, RIGHT, CONFIRM, CONFIRM, DOWN, DOWN, DOWN, DOWN, CONFIRM);
        assertTrue(hero(2).fainted);
        assertEquals(0, hero(2).getStat(3, 0));
        assertEquals(110, hero(1).getStat(3, 0));
    }

    @Test
    public void skillPageUpgradesAndRefuses() throws Exception {
        // A use refused on the items page first: the skills page still opens on its own list.
        press(RIGHT, RIGHT, CONFIRM, CONFIRM, CONFIRM, CONFIRM, BACK, BACK);
        press(RIGHT, CONFIRM, CONFIRM);
        // The upgrade page dims the whole page under its texts, the hero's portrait too.
        assertEquals(0x251b14, pixel(25, 88));
        // The upgrade takes 100 of the starting 300 and sets skills[0] to 102.
        press(CONFIRM);
        assertEquals(200, this.state.money);
        assertEquals(102, hero(0).skills[0]);

        press(DOWN, CONFIRM, CONFIRM);
        assertEquals("已达到最高等级！", message());
        press(CONFIRM, BACK, DOWN, CONFIRM, CONFIRM);
        assertEquals("等级不足！\\n需要9级", message());
        press(CONFIRM);
        // Neither refusal, the top level nor the level 9 need, costs money or changes skills[2].
        assertEquals(200, this.state.money);
        assertEquals(301, hero(0).skills[2]);
    }
}
