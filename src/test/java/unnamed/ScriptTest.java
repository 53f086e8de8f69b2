/*
 * Checks the SMS exchange offers and the script runner. No SMS here is ever sent, so money never
 * rises from one, and nested if blocks must skip to their own end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

public class ScriptTest extends Phone {

    @Before
    public void setUp() throws Exception {
        start();
        press(FIRE);
    }

    @Test
    public void smsPageAsksAndTheUnpaidSmsGivesNothing() throws Exception {
        // LEFT from mode 1 wraps to page 0, the list of five SMS offers.
        press(LEFT, CONFIRM);
        assertEquals(5, menu().smsList.size());
        press(DOWN, DOWN, DOWN, DOWN);
        // Four DOWNs reach the last offer, index 4, as scroll offset 1 plus cursor 3.
        assertEquals(1, menu().scrollOffset);
        assertEquals(3, menu().cursor);
        screen();
        press(CONFIRM);
        assertEquals("是否发送一条短信换取1000000两？", message());
        screen();
        press(CONFIRM);
        assertEquals("短信发送失败\\n无法换取！", message());
        // A failed send leaves result at 0 and money at the starting 300.
        assertEquals(0, this.state.result);
        press(CONFIRM);
        assertEquals(300, this.state.money);

        press(UP, CONFIRM);
        assertEquals("是否发送一条短信换取600000两？", message());
        // BACK declines the question: the dialog closes and the game is no longer busy.
        press(BACK);
        assertNull(message());
        assertFalse(this.state.busy);
        assertEquals(300, this.state.money);
    }

    @Test
    public void moneyShortOffersAnSmsThatFails() throws Exception {
        // One skill upgrade drops money to 200, which is too little for the next upgrade, so the
        // game offers an SMS instead.
        press(RIGHT, RIGHT, RIGHT, CONFIRM, CONFIRM, CONFIRM);
        assertEquals(200, this.state.money);
        press(CONFIRM, CONFIRM);
        assertEquals("金钱不足，请换取！", message());
        press(CONFIRM);
        assertEquals("是否发送一条短信换取50000两？", message());
        press(CONFIRM);
        assertEquals("短信发送失败\\n无法换取！", message());
        press(CONFIRM);
        assertNull(message());
        assertEquals(200, this.state.money);
        assertEquals(102, hero(0).skills[0]);
    }

    @Test
    public void ifSkipsToItsOwnEnd() throws Exception {
        // With result 1 the inner if skips only money 1, up to the first end, giving 10 plus 100;
        // with result 0 the outer if skips past the inner block to the second end, giving 100.
        assertEquals(300 + 110, run(1));
        assertEquals(300 + 110 + 100, run(0));
    }

    /** Runs a nested script with the given result and answers the money after it. */
    private int run(int result) throws InterruptedException {
        // Sets result and runs every line under the canvas lock, then sleeps a few frames before
        // reading money.
        synchronized (this.canvas) {
            this.state.result = result;
            String[][] lines = {{"if", "result=1"}, {"if", "result=0"}, {"money", "1"}, {"end"}, {"money", "10"}, {"end"}, {"money", "100"}};
            for (int index = 0; index < lines.length; ++index) {
                this.state.runCommand(lines[index], false);
            }
        }
        Thread.sleep(200);
        return this.state.money;
    }
}
