/*
 * Runs the in-game pause menu: a strip of eight tabs (selectedIndex 0 to 7) over pages for
 * SMS-Intro entries, party status, equipment, inventory, skills, quests and system commands.
 * loadAssets must run before drawScreen, update, handleKey or releaseAssets, because all of them
 * dereference the animations and images it creates. handleKey changes selectedIndex, the focus
 * flags, the scroll and cursor pair and detailList. On its next call, update turns a pending tab
 * change (needsRefresh) into a page mode, fills the page list and, on the equipment page,
 * recomputes the stat comparison marks. drawScreen draws from this state and positions everything
 * from anchor points and rectangles of the layout animation mainAnim; beyond that it only advances
 * the text scroll offsets and the arrow swing.
 */
package unnamed;

import Engine.Midlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Coordinates assume a 240 by 320 canvas: every full-screen clip and fill uses those bounds, and
 * centerX and centerY start at its midpoint, 120 and 160.
 */
public final class GameMenuScreen extends Screen {

    /**
     * One String[4] per SMS-Intro property parsed in loadAssets. On page 0, field 0 is parsed as
     * an icon frame number, and fields 2 and 3 are drawn as a left-aligned label and a
     * right-aligned value.
     */
    public Vector smsList;
    /**
     * Number of entries counted while parsing; on page 0 it is compared with the visible row count
     * to decide whether the down arrow is drawn.
     */
    public byte smsCount;
    /**
     * Page currently drawn and handled. Values 0 to 7 follow the tab index and are set by update;
     * 12 is the volume sub-page and 13 the exit confirmation, both reached from or returning to
     * the system page 6. drawScreen and handleKey both switch on it.
     */
    public byte mode;
    private int centerX;
    private int centerY;
    /**
     * Highlighted tab, kept in 0 to 7 by wrap-around in handleKey. It also selects the page title
     * row from optNameImage and the mainAnim anchor point where the main cursor is drawn.
     */
    public int selectedIndex;
    /**
     * Index into canvas.gameState.party of the hero whose equipment, inventory status or skills
     * are shown; handleKey wraps it between 0 and party.size() - 1.
     */
    private int heroIndex;
    /**
     * Meaning depends on mode. On page 2 it is -1 while the slot list has focus, otherwise the
     * equipment slot being filled. On page 3 it is the inventory category 0 to 2, and on page 5
     * the quest category 0 to 4; on both it is also the anchor point number for the category
     * cursor.
     */
    private int slotIndex;
    /**
     * Index of the first visible list row, so the highlighted entry is scrollOffset + cursor. The
     * system page (mode 6) reuses it as the chosen command, 0 to 3.
     */
    public int scrollOffset;
    /**
     * Row of the highlight inside the visible window. On page 2, while slotIndex is -1, it is the
     * equipment slot number instead.
     */
    public int cursor;
    /**
     * On page 2 it is the candidate under the highlight, set by update for the stat comparison. On
     * page 3 it is the item being used. On page 4 a non-null value switches the page from the
     * skill list to the upgrade confirmation.
     */
    private Item selectedItem;
    private Animation mainAnim;
    private Animation mainCursorAnim;
    private Animation subCursorAnim;
    /**
     * Portrait animations indexed like the party list; drawEquipInfo picks one by the index its
     * caller passes.
     */
    private Animation[] heroAnims;
    private Image hpBarImage;
    private Image mpBarImage;
    private Image barBackImage;
    private Image bulletImage;
    /**
     * Glyph strip of 13 equal cells; every caller passes getWidth() / 13 as the glyph width.
     */
    private Image digitsImage;
    /**
     * Glyph strip of 10 cells used only for the money figure, so drawScreen passes getWidth() /
     * 10.
     */
    private Image moneyDigitsImage;
    private Image expBarImage;
    private Image expBarBackImage;
    /**
     * Horizontal strip of four arrow frames. arrowWidth is one frame's width and arrowHeight the
     * strip's height.
     */
    private Image arrowImage;
    /**
     * Vertical strip of eight label rows, each getHeight() / 8 tall; a row is shown by clipping to
     * one row and shifting the image up.
     */
    private Image stNameImage;
    /**
     * Vertical strip of eight page titles, one per tab, selected by selectedIndex in drawScreen.
     */
    private Image optNameImage;
    /**
     * Rows of the current page's list, written by the ItemDb list calls. On page 2, row 0 is a
     * String[] for the unequip entry and every later row is an Item, so readers choose the cast by
     * absolute row index.
     */
    private Vector detailList;
    /**
     * Vertical pixel offset subtracted from description text. A value of -20 starts the text 20
     * pixels below the box top. drawScreen advances it one pixel per frame while the text
     * overflows, and handleKey sets it to -20 whenever the highlight moves.
     */
    private int textScrollPos;
    /**
     * Same scrolling offset as textScrollPos, but for the quest goal text on page 5, so the goal
     * and description boxes scroll independently.
     */
    private int descScrollPos;
    private Image subBarImage;
    private Image subBoardImage;
    /**
     * Labels of the four system commands, drawn on page 6 in the order handleKey runs them: save
     * to slot 1, load slot 1, help, and the exit confirmation.
     */
    private final String[] menuLabels = new String[]{"存储进度", "读取进度", "帮助", "退出"};
    /**
     * True while keys move between tabs, false once confirm hands focus to the page. It decides
     * which cursor animation update advances and whether page cursors are drawn.
     */
    public boolean inMainMenu;
    /**
     * Set whenever the tab changes; the next update call reinitializes the page for selectedIndex
     * and clears it.
     */
    private boolean needsRefresh;
    /**
     * Six suffixes that drawEquipInfo appends, on page 2 only, to max HP, max MP and the four stat
     * values. Each is empty when the highlighted candidate equals the equipped item, ";" when it
     * is higher and "<" when it is lower.
     */
    private String[] compareMarks;
    /**
     * On page 3 it is true when the item list has focus rather than the category row. Pages 2 and
     * 4 set it to true on entry so that drawEquipInfo draws the hero-switch arrows.
     */
    private boolean inItemList;
    private int arrowWidth;
    private int arrowHeight;
    /**
     * Static, so the arrow swing phase is shared by every instance and carries over between menu
     * openings; blinkOffset moves one pixel per drawEquipInfo call.
     */
    private static boolean blinkDirection = false;
    private static int blinkOffset = 0;

    /**
     * Sets defaults only; nothing drawable exists until loadAssets runs, and drawScreen would
     * dereference null animations before then.
     */
    public GameMenuScreen() {
        this.smsList = new Vector();
        this.smsCount = 0;
        this.mode = 0;
        this.centerX = 120;
        this.centerY = 160;
        this.selectedIndex = 1;
        this.heroIndex = 0;
        this.slotIndex = 0;
        this.scrollOffset = 0;
        this.cursor = 0;
        this.selectedItem = null;
        this.mainAnim = null;
        this.mainCursorAnim = null;
        this.subCursorAnim = null;
        this.heroAnims = new Animation[3];
        this.hpBarImage = null;
        this.mpBarImage = null;
        this.barBackImage = null;
        this.bulletImage = null;
        this.digitsImage = null;
        this.moneyDigitsImage = null;
        this.expBarImage = null;
        this.expBarBackImage = null;
        this.arrowImage = null;
        this.stNameImage = null;
        this.optNameImage = null;
        this.detailList = null;
        this.textScrollPos = 0;
        this.descScrollPos = 0;
        this.subBarImage = null;
        this.subBoardImage = null;
        this.inMainMenu = true;
        this.needsRefresh = true;
        this.inItemList = false;
    }

    /**
     * Resets focus to the tab strip on the party page (mode 1, tab 1), then loads every animation
     * and image used for drawing, builds one portrait per party member and parses the SMS-Intro
     * entries. Any exception is caught and ignored, so a failure part way through leaves the
     * fields after it unset.
     */
    public final void loadAssets() {
        try {
            this.mode = 1;
            this.heroIndex = 0;
            this.selectedIndex = 1;
            this.inItemList = false;
            this.inMainMenu = true;
            this.mainAnim = new Animation("/system/ani/4.sp2", "/system/ani/4", true);
            this.mainCursorAnim = new Animation("/system/ani/1.sp2", "/system/ani/1", true);
            this.subCursorAnim = new Animation("/system/ani/2.sp2", "/system/ani/2", true);
            // Action 0 is the tab frame layout; drawScreen selects it again at the start of every
            // frame before reading its points.
            this.mainAnim.setAction(0);
            this.hpBarImage = Image.createImage("/system/100.png");
            this.mpBarImage = Image.createImage("/system/101.png");
            this.digitsImage = Image.createImage("/system/102.png");
            this.moneyDigitsImage = Image.createImage("/system/105.png");
            this.bulletImage = Image.createImage("/system/10.png");
            this.barBackImage = Image.createImage("/system/99.png");
            Image.createImage("/system/106.png");
            this.expBarImage = Image.createImage("/system/108.png");
            this.expBarBackImage = Image.createImage("/system/107.png");
            this.arrowImage = Image.createImage("/system/13.png");
            this.stNameImage = Image.createImage("/system/stname.png");
            this.optNameImage = Image.createImage("/system/optname.png");
            this.subBarImage = Image.createImage("/system/subar.png");
            this.subBoardImage = Image.createImage("/system/suboard.png");
            // The strip holds four frames side by side; for example, a 64-pixel-wide strip gives
            // 16-pixel frames.
            this.arrowWidth = this.arrowImage.getWidth() / 4;
            this.arrowHeight = this.arrowImage.getHeight();

            // Portrait paths are built from each hero's name: a hero named n gets
            // "/system/ani/3_n.sp2" with image base "/system/ani/3_n". Action 2 is selected once
            // here and not changed again in this class.
            for (int index = 0; index < canvas.gameState.party.size(); ++index) {
                String heroName = ((Hero) canvas.gameState.party.elementAt(index)).name;
                this.heroAnims[index] = new Animation(new StringBuffer().append("/system/ani/3_").append(heroName).append(".sp2").toString(), new StringBuffer().append("/system/ani/3_").append(heroName).toString(), true);
                this.heroAnims[index].setAction(2);
            }

            this.detailList = new Vector();
            this.compareMarks = new String[6];
            this.smsCount = 0;
            // Cleared before parsing, so reopening the screen does not append the same entries
            // twice.
            this.smsList.removeAllElements();
            String entry = null;

            // Each entry holds four fields: three separated by spaces, the last one ending with ';'
            for (int number = 31; number < 31 + 20 && (entry = Midlet.getProperty(new StringBuffer().append("SMS-Intro").append(number).toString())) != null; ++number) {
                // Keys SMS-Intro31 to SMS-Intro50 are read in order, and the scan stops at the
                // first missing key, so a gap hides every later entry.
                ++this.smsCount;
                // Example: "4 a bb c;" gives spaces at 1, 3 and 6 and the ';' at 8, so the fields
                // are "4", "a", "bb" and "c". A missing space or ';' makes indexOf return -1 and
                // substring throw; the catch below absorbs this and no further entries are read.
                int firstSpace = entry.indexOf(' ');
                int secondSpace = entry.indexOf(' ', firstSpace + 1);
                int thirdSpace = entry.indexOf(' ', secondSpace + 1);
                int end = entry.indexOf(';');
                String field1 = entry.substring(0, firstSpace);
                String field2 = entry.substring(firstSpace + 1, secondSpace);
                String field3 = entry.substring(secondSpace + 1, thirdSpace);
                String field4 = entry.substring(thirdSpace + 1, end);
                String[] fields = new String[]{field1, field2, field3, field4};
                this.smsList.addElement(fields);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Expects a completed loadAssets, because it calls release on the three animations and on each
     * portrait without null checks. Portraits are released by party index, so the party should
     * have the same size as when the assets were loaded.
     */
    public final void releaseAssets() {
        this.mainAnim.release();
        this.mainAnim = null;
        this.mainCursorAnim.release();
        this.mainCursorAnim = null;
        this.subCursorAnim.release();
        this.subCursorAnim = null;
        this.arrowImage = null;
        this.hpBarImage = null;
        this.mpBarImage = null;
        this.digitsImage = null;
        this.moneyDigitsImage = null;
        this.bulletImage = null;
        this.barBackImage = null;
        this.expBarImage = null;
        this.expBarBackImage = null;
        this.stNameImage = null;
        this.optNameImage = null;
        this.subBarImage = null;
        this.subBoardImage = null;
        this.detailList = null;
        this.compareMarks = null;

        for (int index = 0; index < canvas.gameState.party.size(); ++index) {
            this.heroAnims[index].release();
            this.heroAnims[index] = null;
        }

        // Only the parsed entries are dropped here; the Vector itself is reused by the next
        // loadAssets.
        this.smsList.removeAllElements();
    }

    /**
     * Draws one frame. It clears the 240 by 320 screen, draws the tab frame (mainAnim action 0)
     * with the money figure and page title, then draws the page for mode. Each x and y is centerX
     * or centerY plus an anchor point (pointX/pointY) or a rectangle (rectX to rectHeight) of
     * mainAnim's current frame. Every read must therefore follow the setAction for the layout it
     * refers to.
     */
    public final void drawScreen(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        this.mainAnim.setAction(0);
        this.mainAnim.draw(graphics, this.centerX, this.centerY);
        // The money figure uses the 10-glyph money font at anchor point 8. Anchor 20 is
        // Graphics.TOP | Graphics.LEFT.
        Tools.drawNumber(graphics, this.moneyDigitsImage, canvas.gameState.money, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 8), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 8), this.moneyDigitsImage.getWidth() / 10, this.moneyDigitsImage.getHeight(), 20);
        int nameWidth = this.optNameImage.getWidth();
        int nameHeight = this.optNameImage.getHeight() / 8;
        // The title is centred on point 9 by subtracting half its width and half of one title
        // row's height.
        int nameX = this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 9) - nameWidth / 2;
        int nameY = this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 9) - nameHeight / 2;
        graphics.setClip(nameX, nameY, nameWidth, nameHeight);
        // Drawing the strip selectedIndex titles higher inside a one-title clip shows just that
        // title. For example, with 16-pixel titles and tab 3 the image top lies 48 pixels above
        // the clip, which exposes image rows 48 to 63.
        graphics.drawImage(this.optNameImage, nameX, nameY - nameHeight * this.selectedIndex, 20);
        graphics.setClip(0, 0, 240, 320);
        if (this.inMainMenu) {
            // The main cursor sits on the anchor point numbered like the tab, so action 0 uses
            // points 0 to 7 as tab positions, point 8 for money and point 9 for the title.
            this.mainCursorAnim.draw(graphics, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), this.selectedIndex), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), this.selectedIndex));
        }

        String text = null;
        // Cases 0 to 7 draw the tab pages and 13 the exit confirmation. Cases 10 and 11 add
        // nothing, and 14 to 17 only draw layout actions 9 to 12.
        switch (this.mode) {
            case 0: {
                // Page 0 is the SMS-Intro list: rectangle 0 of action 8, with 20-pixel rows
                // showing entries scrollOffset to scrollOffset + rows - 1.
                this.mainAnim.setAction(8);
                this.mainAnim.draw(graphics, this.centerX, this.centerY);
                int listX = this.centerX + this.mainAnim.rectX(this.mainAnim.getFrame(), 0);
                int listY = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 0);
                int listWidth = this.mainAnim.rectWidth(this.mainAnim.getFrame(), 0);
                int listHeight = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 0);
                // Visible row count; for example, a 100-pixel rectangle gives 5 rows.
                int rows = listHeight / 20;
                graphics.setColor(16777215);
                graphics.setClip(listX, listY, listWidth, listHeight);

                for (int row = this.scrollOffset; row < rows + this.scrollOffset && row < this.smsList.size(); row++) {
                    int icon = Integer.parseInt(((String[]) this.smsList.elementAt(row))[0]);
                    String label = ((String[]) this.smsList.elementAt(row))[2];
                    String value = ((String[]) this.smsList.elementAt(row))[3];
                    // bulletImage holds 15 frames side by side. The clip is one frame wide, just
                    // left of the list, and the image is shifted left by icon frames so frame icon
                    // lands in the clip. For example, 12-pixel frames and icon 2 put the image at
                    // listX - 36, showing its pixels 24 to 35 at listX - 12 to listX - 1.
                    graphics.setClip(listX - this.bulletImage.getWidth() / 15, listY + (20 - this.bulletImage.getHeight()) / 2, this.bulletImage.getWidth() / 15, this.bulletImage.getHeight());
                    graphics.drawImage(this.bulletImage, listX - this.bulletImage.getWidth() / 15 - this.bulletImage.getWidth() / 15 * icon, listY + (20 - this.bulletImage.getHeight()) / 2, 20);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.drawString(label, listX, listY, 20);
                    // Anchor 24 is TOP | RIGHT, so the value ends at the rectangle's right edge
                    // while the label starts at its left.
                    graphics.drawString(value, listX + listWidth, listY, 24);
                    listY += 20;
                }

                // The list cursor is measured from the rectangle top, because listY was advanced
                // by the row loop.
                int listTop = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 0);
                if (!this.inMainMenu) {
                    this.subCursorAnim.draw(graphics, listX, listTop + this.cursor * 20 + TextMetrics.lineHeight / 2);
                }

                // The up arrow appears whenever rows are scrolled off the top. Its clip is a
                // square as tall as the arrow strip, and anchor 36 (BOTTOM | LEFT) puts the image
                // bottom on point 0, so the strip's first square shows just above the point.
                if (this.scrollOffset > 0) {
                    graphics.setClip(this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 0) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 0) - this.arrowImage.getHeight(), this.arrowImage.getHeight(), this.arrowImage.getHeight());
                    graphics.drawImage(this.arrowImage, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 0) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 0), 36);
                }

                // The down arrow needs the highlighted entry not to be the last one and the list
                // to be longer than the window. Its image is shifted left by one square relative
                // to the clip at point 1, so the strip's second square shows.
                if (this.scrollOffset + this.cursor < this.smsCount - 1 && this.smsCount > this.mainAnim.rectHeight(this.mainAnim.getFrame(), 0) / 20) {
                    graphics.setClip(this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 1) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 1), this.arrowImage.getHeight(), this.arrowImage.getHeight());
                    graphics.drawImage(this.arrowImage, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 1) - this.arrowImage.getHeight() / 2 * 3, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 1), 20);
                }

                graphics.setColor(16777215);
                graphics.setClip(0, 0, 240, 320);
                // Anchor 17 is TOP | HCENTER; raising the text by half a line height centres the
                // heading on point 2.
                graphics.drawString("选择超级秘籍", this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 2), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 2) - TextMetrics.lineHeight / 2, 17);
                return;
            }
            // Page 1 is the party overview: one status block per hero at points 0, 1, 2 and so on
            // of action 2.
            case 1:
                this.mainAnim.setAction(2);
                this.mainAnim.draw(graphics, this.centerX, this.centerY);

                for (int index = 0; index < canvas.gameState.party.size(); ++index) {
                    // drawEquipInfo leaves mainAnim on action 1, so action 2 is selected again
                    // before the next hero's point is read.
                    this.mainAnim.setAction(2);
                    this.drawEquipInfo(graphics, (Hero) canvas.gameState.party.elementAt(index), index, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), index), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), index));
                }
                break;
            // Page 2 handles equipment: hero status at point 0, the hero's slots in rectangle 0,
            // candidates for a slot in rectangle 1 and a description in rectangle 2. slotIndex -1
            // means the slot list has focus.
            case 2: {
                this.mainAnim.setAction(3);
                this.mainAnim.draw(graphics, this.centerX, this.centerY);
                Hero hero = (Hero) canvas.gameState.party.elementAt(this.heroIndex);
                this.drawEquipInfo(graphics, hero, this.heroIndex, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 0), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 0));
                // Restores action 3 after drawEquipInfo switched mainAnim to action 1, so that the
                // rectangles below come from this page's layout.
                this.mainAnim.setAction(3);
                int slotX = this.centerX + this.mainAnim.rectX(this.mainAnim.getFrame(), 0);
                int slotY = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 0);
                int slotWidth = this.mainAnim.rectWidth(this.mainAnim.getFrame(), 0);
                int slotHeight = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 0);
                graphics.setColor(16777215);
                graphics.setClip(slotX, slotY, slotWidth, slotHeight);

                // One 20-pixel row per slot. An id of 0 marks an empty slot and draws the
                // empty-slot label; any other id is looked up in ItemDb for its name.
                for (int slot = 0; slot < Tools.slotCount; ++slot) {
                    if (hero.equipment[slot] == 0) {
                        graphics.setClip(0, 0, 240, 320);
                        graphics.setColor(16777215);
                        graphics.drawString("无装备", slotX, slotY, 20);
                        slotY += 20;
                    } else {
                        graphics.setClip(0, 0, 240, 320);
                        graphics.setColor(16777215);
                        Tools.drawItemName(graphics, ItemDb.getItem(hero.equipment[slot]).name, slotX, slotY);
                        slotY += 20;
                    }
                }

                // While a slot is being chosen, cursor is the slot number, so the description
                // shown is that of the item equipped in that slot.
                if (this.slotIndex == -1) {
                    int slotTop = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 0);
                    if (!this.inMainMenu) {
                        this.subCursorAnim.draw(graphics, slotX, slotTop + this.cursor * 20 + TextMetrics.lineHeight / 2);
                    }

                    int textX = this.centerX + this.mainAnim.rectX(this.mainAnim.getFrame(), 2);
                    int textY = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 2);
                    int textWidth = this.mainAnim.rectWidth(this.mainAnim.getFrame(), 2);
                    int textHeight = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 2);
                    // Text wraps by character count, assuming fixed-width characters: charsPerLine
                    // characters fit across the box.
                    int charsPerLine = textWidth / TextMetrics.charWidth;
                    if (hero.equipment[this.cursor] != 0) {
                        text = ItemDb.getItem(hero.equipment[this.cursor]).description;
                    }

                    if (text != null) {
                        int lines;
                        // lines is the character count divided by charsPerLine, rounded up; 25
                        // characters at 10 per line give 3. Text taller than textHeight / 20 rows
                        // scrolls: the offset grows one pixel per frame until it passes lines * 20
                        // - textHeight + 20, then restarts at -20. With 3 lines and a 40-pixel box
                        // the limit is 40. Text that fits is pinned at 0.
                        if ((lines = text.length() % charsPerLine == 0 ? text.length() / charsPerLine : text.length() / charsPerLine + 1) > textHeight / 20) {
                            if (this.textScrollPos++ > lines * 20 - textHeight + 20) {
                                this.textScrollPos = -20;
                            }
                        } else {
                            this.textScrollPos = 0;
                        }

                        graphics.setColor(16777215);
                        graphics.setClip(textX, textY, textWidth, textHeight);

                        for (int n = 0; n < text.length(); ++n) {
                            // Character n goes to column n % charsPerLine and line n /
                            // charsPerLine, shifted up by the scroll offset; the clip set just
                            // above hides anything outside the box.
                            graphics.drawChar(text.charAt(n), textX + n % charsPerLine * TextMetrics.charWidth, textY + n / charsPerLine * TextMetrics.lineHeight - this.textScrollPos, 20);
                        }
                    }
                }

                // The candidate list for the current slot, in rectangle 1; it is drawn whenever
                // the list holds at least the unequip row.
                if (this.detailList.size() != 0) {
                    int listX = this.centerX + this.mainAnim.rectX(this.mainAnim.getFrame(), 1);
                    int listY = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 1);
                    int listWidth = this.mainAnim.rectWidth(this.mainAnim.getFrame(), 1);
                    int listHeight = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 1);
                    int rows = listHeight / 20;
                    graphics.setColor(16777215);
                    graphics.setClip(listX, listY, listWidth, listHeight);

                    for (int row = this.scrollOffset; row < rows + this.scrollOffset && row < this.detailList.size(); row++) {
                        // Row 0 is the String[] unequip entry inserted after every listEquipment
                        // call, and all later rows are Items, so the cast depends on the absolute
                        // row index.
                        if (row == 0) {
                            graphics.setColor(16777215);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawString(((String[]) this.detailList.elementAt(row))[0], listX, listY, 20);
                        } else {
                            graphics.setColor(16777215);
                            graphics.setClip(0, 0, 240, 320);
                            Tools.drawItemName(graphics, ((Item) this.detailList.elementAt(row)).name, listX, listY);
                        }
                        listY += 20;
                    }

                    // Once a slot is chosen, the cursor belongs to this list. The description is
                    // that of the highlighted candidate, or a fixed unequip hint on row 0.
                    if (this.slotIndex != -1) {
                        int listTop = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 1);
                        if (!this.inMainMenu) {
                            this.subCursorAnim.draw(graphics, listX, listTop + this.cursor * 20 + TextMetrics.lineHeight / 2);
                        }

                        graphics.setClip(0, 0, 240, 320);
                        int textX = this.centerX + this.mainAnim.rectX(this.mainAnim.getFrame(), 2);
                        int textY = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 2);
                        int textWidth = this.mainAnim.rectWidth(this.mainAnim.getFrame(), 2);
                        int textHeight = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 2);
                        int charsPerLine = textWidth / TextMetrics.charWidth;
                        String description;
                        if (this.scrollOffset + this.cursor == 0) {
                            description = "选此功能卸下当前装备";
                        } else {
                            description = ((Item) this.detailList.elementAt(this.scrollOffset + this.cursor)).description;
                        }

                        if (description != null) {
                            int lines;
                            if ((lines = description.length() % charsPerLine == 0 ? description.length() / charsPerLine : description.length() / charsPerLine + 1) > textHeight / 20) {
                                if (this.textScrollPos++ > lines * 20 - textHeight + 20) {
                                    this.textScrollPos = -20;
                                }
                            } else {
                                this.textScrollPos = 0;
                            }

                            graphics.setColor(16777215);
                            graphics.setClip(textX, textY, textWidth, textHeight);

                            for (int n = 0; n < description.length(); ++n) {
                                graphics.drawChar(description.charAt(n), textX + n % charsPerLine * TextMetrics.charWidth, textY + n / charsPerLine * TextMetrics.lineHeight - this.textScrollPos, 20);
                            }
                        }
                    }

                    // Scroll arrows for the candidate list use points 1 and 2 of action 3, with
                    // the same square-clip frame choice as page 0.
                    if (this.scrollOffset > 0) {
                        graphics.setClip(this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 1) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 1) - this.arrowImage.getHeight(), this.arrowImage.getHeight(), this.arrowImage.getHeight());
                        graphics.drawImage(this.arrowImage, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 1) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 1), 36);
                    }

                    if (this.scrollOffset + this.cursor < this.detailList.size() - 1 && this.detailList.size() > this.mainAnim.rectHeight(this.mainAnim.getFrame(), 1) / 20) {
                        graphics.setClip(this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 2) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 2), this.arrowImage.getHeight(), this.arrowImage.getHeight());
                        graphics.drawImage(this.arrowImage, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 2) - this.arrowImage.getHeight() / 2 * 3, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 2), 20);
                        // Returning here and breaking after the switch end the method the same
                        // way, since nothing follows the switch.
                        return;
                    }
                }
                break;
            }
            // Page 3 is the inventory. The category cursor sits at anchor point slotIndex (0 to 2)
            // while the category row has focus. Hero status is at point 3, the item list with
            // counts in rectangle 0 and the description in rectangle 1.
            case 3: {
                this.mainAnim.setAction(4);
                this.mainAnim.draw(graphics, this.centerX, this.centerY);
                if (!this.inMainMenu && !this.inItemList) {
                    this.subCursorAnim.draw(graphics, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), this.slotIndex), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), this.slotIndex));
                }

                this.drawEquipInfo(graphics, (Hero) canvas.gameState.party.elementAt(this.heroIndex), this.heroIndex, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 3), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 3));
                this.mainAnim.setAction(4);
                // An empty category draws no list, description or arrows, which also keeps the
                // description lookup below from indexing an empty list.
                if (this.detailList.size() == 0) {
                    return;
                }

                int listX = this.centerX + this.mainAnim.rectX(this.mainAnim.getFrame(), 0);
                int listY = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 0);
                int listWidth = this.mainAnim.rectWidth(this.mainAnim.getFrame(), 0);
                int listHeight = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 0);
                int rows = listHeight / 20;
                graphics.setColor(16777215);
                graphics.setClip(listX, listY, listWidth, listHeight);

                for (int row = this.scrollOffset; row < rows + this.scrollOffset && row < this.detailList.size(); row++) {
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(16777215);
                    Tools.drawItemName(graphics, ((Item) this.detailList.elementAt(row)).name, listX, listY);
                    // The item count is right-aligned at the rectangle edge (anchor 24), opposite
                    // the name.
                    graphics.drawString(String.valueOf(((Item) this.detailList.elementAt(row)).count), listX + listWidth, listY, 24);
                    listY += 20;
                }

                int listTop = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 0);
                // The list cursor is drawn only when focus has moved from the category row into
                // the list.
                if (!this.inMainMenu && this.inItemList) {
                    this.subCursorAnim.draw(graphics, listX, listTop + this.cursor * 20 + TextMetrics.lineHeight / 2);
                }

                graphics.setClip(0, 0, 240, 320);
                int textX = this.centerX + this.mainAnim.rectX(this.mainAnim.getFrame(), 1);
                int textY = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 1);
                int textWidth = this.mainAnim.rectWidth(this.mainAnim.getFrame(), 1);
                int textHeight = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 1);
                int charsPerLine = textWidth / TextMetrics.charWidth;
                String description;
                // The description belongs to the highlighted entry, at absolute index scrollOffset
                // + cursor.
                if ((description = ((Item) this.detailList.elementAt(this.scrollOffset + this.cursor)).description) != null) {
                    int lines;
                    if ((lines = description.length() % charsPerLine == 0 ? description.length() / charsPerLine : description.length() / charsPerLine + 1) > textHeight / 20) {
                        if (this.textScrollPos++ > lines * 20 - textHeight + 20) {
                            this.textScrollPos = -20;
                        }
                    } else {
                        this.textScrollPos = 0;
                    }

                    graphics.setColor(16777215);
                    graphics.setClip(textX, textY, textWidth, textHeight);

                    for (int n = 0; n < description.length(); ++n) {
                        graphics.drawChar(description.charAt(n), textX + n % charsPerLine * TextMetrics.charWidth, textY + n / charsPerLine * TextMetrics.lineHeight - this.textScrollPos, 20);
                    }
                }

                // Inventory scroll arrows use points 4 and 5 of action 4.
                if (this.scrollOffset > 0) {
                    graphics.setClip(this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 4) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 4) - this.arrowImage.getHeight(), this.arrowImage.getHeight(), this.arrowImage.getHeight());
                    graphics.drawImage(this.arrowImage, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 4) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 4), 36);
                }

                if (this.scrollOffset + this.cursor < this.detailList.size() - 1 && this.detailList.size() > this.mainAnim.rectHeight(this.mainAnim.getFrame(), 0) / 20) {
                    graphics.setClip(this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 5) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 5), this.arrowImage.getHeight(), this.arrowImage.getHeight());
                    graphics.drawImage(this.arrowImage, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 5) - this.arrowImage.getHeight() / 2 * 3, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 5), 20);
                    return;
                }
                break;
            }
            // Page 4 handles skills. With no selectedItem it lists the hero's skills; after a
            // confirm sets selectedItem, it draws a full-screen upgrade confirmation instead.
            case 4: {
                this.mainAnim.setAction(5);
                this.mainAnim.draw(graphics, this.centerX, this.centerY);
                this.drawEquipInfo(graphics, (Hero) canvas.gameState.party.elementAt(this.heroIndex), this.heroIndex, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 0), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 0));
                // Restores action 5 after drawEquipInfo, so that the list and text rectangles
                // below come from this page's layout.
                this.mainAnim.setAction(5);
                if (this.selectedItem == null) {
                    if (this.detailList.size() != 0) {
                        int listX = this.centerX + this.mainAnim.rectX(this.mainAnim.getFrame(), 0);
                        int listY = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 0);
                        int listWidth = this.mainAnim.rectWidth(this.mainAnim.getFrame(), 0);
                        int listHeight = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 0);
                        int rows = listHeight / 20;
                        graphics.setColor(16777215);
                        graphics.setClip(listX, listY, listWidth, listHeight);

                        for (int row = this.scrollOffset; row < rows + this.scrollOffset && row < this.detailList.size(); row++) {
                            graphics.setClip(0, 0, 240, 320);
                            Tools.drawItemName(graphics, ((Item) this.detailList.elementAt(row)).name, listX, listY);
                            // Each row shows data[5], a slash and data[6], followed by the level
                            // character, right-aligned against the name.
                            graphics.drawString(new StringBuffer().append(String.valueOf(((Item) this.detailList.elementAt(row)).data[5])).append("/").append(String.valueOf(((Item) this.detailList.elementAt(row)).data[6])).append("级").toString(), listX + listWidth, listY, 24);
                            listY += 20;
                        }

                        int listTop = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 0);
                        if (!this.inMainMenu) {
                            this.subCursorAnim.draw(graphics, listX, listTop + this.cursor * 20 + TextMetrics.lineHeight / 2);
                        }

                        int textX = this.centerX + this.mainAnim.rectX(this.mainAnim.getFrame(), 1);
                        int textY = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 1);
                        int textWidth = this.mainAnim.rectWidth(this.mainAnim.getFrame(), 1);
                        int textHeight = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 1);
                        int charsPerLine = textWidth / TextMetrics.charWidth;
                        String description;
                        if ((description = ((Item) this.detailList.elementAt(this.scrollOffset + this.cursor)).description) != null) {
                            int lines;
                            if ((lines = description.length() % charsPerLine == 0 ? description.length() / charsPerLine : description.length() / charsPerLine + 1) > textHeight / 20) {
                                if (this.textScrollPos++ > lines * 20 - textHeight + 20) {
                                    this.textScrollPos = -20;
                                }
                            } else {
                                this.textScrollPos = 0;
                            }

                            graphics.setColor(16777215);
                            graphics.setClip(textX, textY, textWidth, textHeight);

                            for (int n = 0; n < description.length(); ++n) {
                                graphics.drawChar(description.charAt(n), textX + n % charsPerLine * TextMetrics.charWidth, textY + n / charsPerLine * TextMetrics.lineHeight - this.textScrollPos, 20);
                            }
                        }

                        if (this.scrollOffset > 0) {
                            graphics.setClip(this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 1) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 1) - this.arrowImage.getHeight(), this.arrowImage.getHeight(), this.arrowImage.getHeight());
                            graphics.drawImage(this.arrowImage, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 1) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 1), 36);
                        }

                        if (this.scrollOffset + this.cursor < this.detailList.size() - 1 && this.detailList.size() > this.mainAnim.rectHeight(this.mainAnim.getFrame(), 0) / 20) {
                            graphics.setClip(this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 2) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 2), this.arrowImage.getHeight(), this.arrowImage.getHeight());
                            graphics.drawImage(this.arrowImage, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 2) - this.arrowImage.getHeight() / 2 * 3, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 2), 20);
                            return;
                        }
                    }
                    break;
                }

                // Upgrade confirmation page for the selected skill
                int currentId = this.selectedItem.id;
                // The last two data entries of a skill are the next-level skill id and the upgrade
                // cost; handleKey reads the same positions when the upgrade is confirmed.
                short nextId = this.selectedItem.data[this.selectedItem.data.length - 2];
                // The whole screen is dimmed with Tools.maskColor before the confirmation text is
                // drawn over it.
                Tools.fillMask(graphics, 0, 0, 240, 320, Tools.maskColor);
                graphics.setColor(16777215);
                graphics.drawString("当前等级：", 5, 10, 20);
                String currentDesc = ItemDb.getItem(currentId).description;

                for (int n = 0; n < currentDesc.length(); ++n) {
                    // Wraps at 240 / charWidth characters per line, starting at x = 5; for
                    // example, 12-pixel characters give 20 per line.
                    graphics.drawChar(currentDesc.charAt(n), 5 + n % (240 / TextMetrics.charWidth) * TextMetrics.charWidth, 30 + n / (240 / TextMetrics.charWidth) * TextMetrics.lineHeight, 20);
                }

                // The next heading sits 20 pixels below the last line of the current text. For
                // example, 45 characters at 20 per line end on line (45 - 1) / 20 = 2, so with a
                // 16-pixel line height it lands at 30 + 32 + 20 = 82.
                int lineY = 30 + ((currentDesc.length() - 1) / (240 / TextMetrics.charWidth) * TextMetrics.lineHeight + 20);
                graphics.drawString("下一等级：", 5, lineY, 20);
                lineY += 20;
                String nextDesc = ItemDb.getItem(nextId).description;

                for (int n = 0; n < nextDesc.length(); ++n) {
                    graphics.drawChar(nextDesc.charAt(n), 5 + n % (240 / TextMetrics.charWidth) * TextMetrics.charWidth, lineY + n / (240 / TextMetrics.charWidth) * TextMetrics.lineHeight, 20);
                }

                // The cost line is placed the same way, 20 pixels below the last line of the
                // next-level text.
                int costY = lineY + ((nextDesc.length() - 1) / (240 / TextMetrics.charWidth) * TextMetrics.lineHeight + 20);
                graphics.drawString(new StringBuffer().append("升级所需金钱：").append(this.selectedItem.data[this.selectedItem.data.length - 1]).toString(), 5, costY, 20);
                // Soft-key labels sit in the bottom corners: 36 is BOTTOM | LEFT and 40 is BOTTOM
                // | RIGHT.
                graphics.drawString("升级", 5, 315, 36);
                graphics.drawString("取消", 235, 315, 40);
                return;
            }
            // Page 5 shows quests. The category cursor is at point slotIndex (0 to 4) and the
            // total reputation bar at point 5. Quest titles are in rectangle 0, goal progress and
            // goal text in rectangle 1, and the description in rectangle 2.
            case 5: {
                this.mainAnim.setAction(6);
                this.mainAnim.draw(graphics, this.centerX, this.centerY);
                if (!this.inMainMenu) {
                    this.subCursorAnim.draw(graphics, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), this.slotIndex), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), this.slotIndex));
                }

                graphics.setColor(16777215);
                graphics.drawString("总声望", this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 5) - TextMetrics.charWidth * 3, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 5), 20);
                // The bar background is drawn at full width first, then the fill is drawn clipped
                // to the filled share.
                graphics.drawImage(this.subBoardImage, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 5), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 5) + this.digitsImage.getHeight() + 2, 20);
                // The fill is clipped to reputation / 999 of the bar width; a reputation of 500 on
                // an 80-pixel bar gives 40000 / 999 = 40 pixels.
                graphics.setClip(this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 5), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 5) + this.digitsImage.getHeight() + 2, this.subBarImage.getWidth() * canvas.gameState.reputation / 999, this.subBarImage.getHeight());
                graphics.drawImage(this.subBarImage, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 5), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 5) + this.digitsImage.getHeight() + 2, 20);
                // The fraction text starts four glyph widths right of point 5, since shifting left
                // by 2 multiplies by 4.
                Tools.drawFraction(graphics, this.digitsImage, canvas.gameState.reputation, 999, this.centerX + (this.digitsImage.getWidth() / 13 << 2) + this.mainAnim.pointX(this.mainAnim.getFrame(), 5), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 5), this.digitsImage.getWidth() / 13, this.digitsImage.getHeight());
                int listX = this.centerX + this.mainAnim.rectX(this.mainAnim.getFrame(), 0);
                int listY = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 0);
                int listWidth = this.mainAnim.rectWidth(this.mainAnim.getFrame(), 0);
                int listHeight = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 0);
                int rows = listHeight / 20;
                if (!this.inMainMenu) {
                    this.subCursorAnim.draw(graphics, listX, listY + 20 * this.cursor + TextMetrics.lineHeight / 2);
                }

                graphics.setColor(16777215);
                graphics.setClip(listX, listY, listWidth, listHeight);

                // Rows come from categoryQuests[slotIndex]. That array holds quest ids, which in
                // turn index the title, completion, progress, goal and text arrays.
                for (int row = this.scrollOffset; row < rows + this.scrollOffset && row < canvas.questLog.categoryQuests[this.slotIndex].length; row++) {
                    graphics.setColor(16777215);
                    if (canvas.questLog.completed[canvas.questLog.categoryQuests[this.slotIndex][row]] != 0) {
                        // Completed quests are drawn in green (65280 is 0x00FF00), the others in
                        // white (16777215 is 0xFFFFFF).
                        graphics.setColor(65280);
                    }

                    graphics.setClip(0, 0, 240, 320);
                    graphics.drawString(canvas.questLog.titles[canvas.questLog.categoryQuests[this.slotIndex][row]], listX + 10, listY, 20);
                    listY += 20;
                }

                int goalX = this.centerX + this.mainAnim.rectX(this.mainAnim.getFrame(), 1);
                int goalY = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 1);
                int goalWidth = this.mainAnim.rectWidth(this.mainAnim.getFrame(), 1);
                int goalHeight = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 1);
                int goalChars = goalWidth / TextMetrics.charWidth;
                graphics.setColor(16777215);
                graphics.drawString("目标", goalX, goalY - 2, 20);
                // The goal bar sits two character widths, for the heading, plus two glyph widths
                // right of the rectangle's left edge.
                graphics.drawImage(this.subBoardImage, goalX + (TextMetrics.charWidth << 1) + (this.digitsImage.getWidth() / 13 << 1), goalY + this.digitsImage.getHeight() + 2, 20);
                // The fill is clipped to progress / goal of the bar width for the highlighted
                // quest; for example, 3 of 10 on a 60-pixel bar gives 18 pixels.
                graphics.setClip(goalX + (TextMetrics.charWidth << 1) + (this.digitsImage.getWidth() / 13 << 1), goalY + this.digitsImage.getHeight() + 2, this.subBarImage.getWidth() * canvas.questLog.progress[canvas.questLog.categoryQuests[this.slotIndex][this.scrollOffset + this.cursor]] / canvas.questLog.goals[canvas.questLog.categoryQuests[this.slotIndex][this.scrollOffset + this.cursor]], this.subBarImage.getHeight());
                graphics.drawImage(this.subBarImage, goalX + (TextMetrics.charWidth << 1) + (this.digitsImage.getWidth() / 13 << 1), goalY + this.digitsImage.getHeight() + 2, 20);
                Tools.drawFraction(graphics, this.digitsImage, canvas.questLog.progress[canvas.questLog.categoryQuests[this.slotIndex][this.scrollOffset + this.cursor]], canvas.questLog.goals[canvas.questLog.categoryQuests[this.slotIndex][this.scrollOffset + this.cursor]], goalX + (TextMetrics.charWidth << 1) + this.digitsImage.getWidth() / 13 * 6, goalY, this.digitsImage.getWidth() / 13, this.digitsImage.getHeight());
                // The goal text box starts one line below the rectangle top, leaving that line to
                // the heading and bar.
                graphics.setClip(goalX, goalY + TextMetrics.lineHeight, goalWidth, goalHeight - TextMetrics.lineHeight);
                String goalText;
                if ((goalText = canvas.questLog.goalTexts[canvas.questLog.categoryQuests[this.slotIndex][this.scrollOffset + this.cursor]]) != null) {
                    int lines;
                    // Here lines is the index of the last text line, that is the rounded-up count
                    // minus one: 25 characters at 10 per line give 2, and 20 characters give 1. It
                    // is compared with the rows left after the heading row, and descScrollPos then
                    // cycles like textScrollPos.
                    if ((lines = goalText.length() % goalChars == 0 ? goalText.length() / goalChars - 1 : goalText.length() / goalChars) > goalHeight / 20 - 1) {
                        if (this.descScrollPos++ > lines * 20 - goalHeight + 20) {
                            this.descScrollPos = -20;
                        }
                    } else {
                        this.descScrollPos = 0;
                    }

                    graphics.setColor(16777215);
                    graphics.setClip(goalX, goalY + TextMetrics.lineHeight, goalWidth, goalHeight - TextMetrics.lineHeight);

                    for (int n = 0; n < goalText.length(); ++n) {
                        graphics.drawChar(goalText.charAt(n), goalX + n % goalChars * TextMetrics.charWidth, goalY + TextMetrics.lineHeight + n / goalChars * TextMetrics.lineHeight - this.descScrollPos, 20);
                    }
                }

                int textX = this.centerX + this.mainAnim.rectX(this.mainAnim.getFrame(), 2);
                int textY = this.centerY + this.mainAnim.rectY(this.mainAnim.getFrame(), 2);
                int textWidth = this.mainAnim.rectWidth(this.mainAnim.getFrame(), 2);
                int textHeight = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 2);
                int charsPerLine = textWidth / TextMetrics.charWidth;
                String description;
                if ((description = canvas.questLog.descriptions[canvas.questLog.categoryQuests[this.slotIndex][this.scrollOffset + this.cursor]]) != null) {
                    int lines;
                    if ((lines = description.length() % charsPerLine == 0 ? description.length() / charsPerLine : description.length() / charsPerLine + 1) > textHeight / 20) {
                        if (this.textScrollPos++ > lines * 20 - textHeight + 20) {
                            this.textScrollPos = -20;
                        }
                    } else {
                        this.textScrollPos = 0;
                    }

                    graphics.setColor(16777215);
                    graphics.setClip(textX, textY, textWidth, textHeight);

                    for (int n = 0; n < description.length(); ++n) {
                        graphics.drawChar(description.charAt(n), textX + n % charsPerLine * TextMetrics.charWidth, textY + n / charsPerLine * TextMetrics.lineHeight - this.textScrollPos, 20);
                    }
                }

                // Quest scroll arrows use points 6 and 7 of action 6.
                if (this.scrollOffset > 0) {
                    graphics.setClip(this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 6) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 6) - this.arrowImage.getHeight(), this.arrowImage.getHeight(), this.arrowImage.getHeight());
                    graphics.drawImage(this.arrowImage, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 6) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 6), 36);
                }

                if (this.scrollOffset + this.cursor < canvas.questLog.categoryQuests[this.slotIndex].length - 1 && canvas.questLog.categoryQuests[this.slotIndex].length > this.mainAnim.rectHeight(this.mainAnim.getFrame(), 0) / 20) {
                    graphics.setClip(this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 7) - this.arrowImage.getHeight() / 2, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 7), this.arrowImage.getHeight(), this.arrowImage.getHeight());
                    graphics.drawImage(this.arrowImage, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 7) - this.arrowImage.getHeight() / 2 * 3, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), 7), 20);
                    return;
                }
                break;
            }
            // Page 6 lists the system commands: a prompt centred on point 0, labels at points 1 to
            // 4, and the cursor at point scrollOffset + 1, shifted 5 pixels left.
            case 6: {
                this.mainAnim.setAction(7);
                this.mainAnim.draw(graphics, this.centerX, this.centerY);
                graphics.setColor(16777215);
                graphics.drawString("请选择系统指令", this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), 0), this.centerY - TextMetrics.lineHeight / 2 + this.mainAnim.pointY(this.mainAnim.getFrame(), 0), 17);
                if (!this.inMainMenu) {
                    this.subCursorAnim.draw(graphics, this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), this.scrollOffset + 1) - 5, this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), this.scrollOffset + 1) + TextMetrics.lineHeight / 2);
                }

                graphics.setColor(16777215);

                for (byte n = 0; n < 4; ++n) {
                    graphics.drawString(this.menuLabels[n], this.centerX + this.mainAnim.pointX(this.mainAnim.getFrame(), n + 1), this.centerY + this.mainAnim.pointY(this.mainAnim.getFrame(), n + 1), 20);
                }
                break;
            }
            case 7:
                // Only a centred line of text is drawn over the tab frame; handleKey ignores page
                // keys in this mode.
                graphics.setColor(16777215);
                graphics.drawString("按确定键返回游戏", this.centerX, this.centerY, 17);
                return;
            case 10:
                return;
            case 11:
                return;
            case 13:
                // The exit confirmation repaints the whole screen black, so the tab frame drawn
                // earlier in this call does not show.
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16777215);
                graphics.drawString("确认退出吗？", 120, 160, 17);
                graphics.drawString("确定", 3, 317, 36);
                graphics.drawString("取消", 237, 317, 40);
                return;
            case 14:
                // Pages 14 to 17 draw only a layout action, 9 to 12, over the tab frame.
                this.mainAnim.setAction(9);
                this.mainAnim.draw(graphics, this.centerX, this.centerY);
                return;
            case 15:
                this.mainAnim.setAction(10);
                this.mainAnim.draw(graphics, this.centerX, this.centerY);
                return;
            case 16:
                this.mainAnim.setAction(11);
                this.mainAnim.draw(graphics, this.centerX, this.centerY);
                return;
            case 17:
                this.mainAnim.setAction(12);
                this.mainAnim.draw(graphics, this.centerX, this.centerY);
                break;
            default:
                break;
        }

    }

    /**
     * Called once per tick. It advances whichever cursor animation is visible, applies a pending
     * tab change, then on page 2 recomputes the comparison marks. Applying a tab change sets mode
     * from selectedIndex and resets the list position; tabs 2, 3 and 4 also reload detailList.
     */
    public final void update() {
        if (this.inMainMenu) {
            this.mainCursorAnim.update();
        } else {
            this.subCursorAnim.update();
        }

        if (this.needsRefresh) {
            // Clearing the flag first means one tab change causes exactly one reinitialization,
            // even though update runs every tick.
            this.needsRefresh = false;
            switch (this.selectedIndex) {
                case 0:
                    this.scrollOffset = 0;
                    this.cursor = 0;
                    this.mode = 0;
                    this.inItemList = false;
                    break;
                case 1:
                    this.scrollOffset = 0;
                    this.cursor = 0;
                    this.mode = 1;
                    this.inItemList = false;
                    break;
                case 2:
                    this.mode = 2;
                    this.selectedItem = null;
                    this.slotIndex = -1;
                    this.scrollOffset = 0;
                    this.cursor = 0;
                    // The equipment page opens with slot 0 listed, type 10 items, and prepends the
                    // unequip row that drawScreen and handleKey expect at index 0.
                    ItemDb.listEquipment(new short[]{10}, this.detailList);
                    this.detailList.insertElementAt(new String[]{"卸下装备"}, 0);
                    this.inItemList = true;
                    break;
                case 3:
                    this.mode = 3;
                    this.selectedItem = null;
                    this.slotIndex = 0;
                    this.scrollOffset = 0;
                    this.cursor = 0;
                    // The inventory page opens on category 0, item types 0 to 7, with focus on the
                    // category row.
                    ItemDb.listInventory(new short[]{0, 1, 2, 3, 4, 5, 6, 7}, this.detailList, 0);
                    this.inItemList = false;
                    break;
                case 4:
                    // Skill rows are built from the selected hero's skill id array.
                    ItemDb.listByIds(((Hero) canvas.gameState.party.elementAt(this.heroIndex)).skills, this.detailList, 0);
                    this.selectedItem = null;
                    this.slotIndex = -1;
                    this.scrollOffset = 0;
                    this.cursor = 0;
                    this.mode = 4;
                    this.inItemList = true;
                    break;
                case 5:
                    this.slotIndex = 0;
                    this.scrollOffset = 0;
                    this.cursor = 0;
                    this.mode = 5;
                    break;
                case 6:
                    this.scrollOffset = 0;
                    this.cursor = 0;
                    this.mode = 6;
                    break;
                case 7:
                    // Records the volume when tab 7 is entered, so that cancelling on the volume
                    // page (mode 12) can restore it.
                    Tools.savedVolume = Tools.volume;
                    this.mode = 7;
                    break;
                default:
                    break;
            }
        }

        // Page 1 needs no per-tick work. Page 2 compares the highlighted candidate with whatever
        // the hero has in the same slot.
        switch (this.mode) {
            case 1:
                return;
            case 2:
                // No comparison is made while a slot is being chosen or on the unequip row; the
                // marks are blanked so drawEquipInfo appends nothing.
                if (this.slotIndex == -1 || this.scrollOffset + this.cursor == 0) {
                    for (int index = 0; index < 6; ++index) {
                        this.compareMarks[index] = "";
                    }

                    return;
                }

                // Stats of the highlighted item (0..5) against the currently equipped one (6..11)
                int[] stats = new int[12];
                this.selectedItem = (Item) this.detailList.elementAt(this.scrollOffset + this.cursor);
                short[] itemData = this.selectedItem.data;

                // Item data carries effect triples from index 2, stepping by 3 and stopping before
                // the last five entries. The first entry of a triple is an effect code and the
                // second its amount. Codes 2, 4, 6, 7, 8 and 9 fill stats 0 to 5, and other codes
                // are ignored. For example, data[2..6] = 2, 30, x, 6, 5 gives stats[0] = 30 and
                // stats[2] = 5.
                for (int index = 2; itemData != null && index < itemData.length - 5; index += 3) {
                    switch (itemData[index]) {
                        case 2:
                            stats[0] = itemData[index + 1];
                            break;
                        case 4:
                            stats[1] = itemData[index + 1];
                            break;
                        case 6:
                            stats[2] = itemData[index + 1];
                            break;
                        case 7:
                            stats[3] = itemData[index + 1];
                            break;
                        case 8:
                            stats[4] = itemData[index + 1];
                            break;
                        case 9:
                            stats[5] = itemData[index + 1];
                            break;
                        default:
                            break;
                    }
                }

                Hero hero;
                // Item types 10 to 14 map to equipment slots 0 to 4 by subtracting 10. An empty
                // slot leaves stats 6 to 11 at zero, so any positive amount on the candidate
                // compares as higher.
                if ((hero = (Hero) canvas.gameState.party.elementAt(this.heroIndex)).equipment[this.selectedItem.type - 10] > 0) {
                    short[] equippedData = ItemDb.getItem(hero.equipment[this.selectedItem.type - 10]).data;

                    for (int index = 2; equippedData != null && index < equippedData.length - 5; index += 3) {
                        switch (equippedData[index]) {
                            case 2:
                                stats[6] = equippedData[index + 1];
                                break;
                            case 4:
                                stats[7] = equippedData[index + 1];
                                break;
                            case 6:
                                stats[8] = equippedData[index + 1];
                                break;
                            case 7:
                                stats[9] = equippedData[index + 1];
                                break;
                            case 8:
                                stats[10] = equippedData[index + 1];
                                break;
                            case 9:
                                stats[11] = equippedData[index + 1];
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Each mark is reset first, so equal values leave it empty. For example, a
                // candidate with 30 against an equipped 25 gets ";", and 20 against 25 gets "<".
                for (int index = 0; index < 6; ++index) {
                    this.compareMarks[index] = "";
                    if (stats[index] != stats[index + 6]) {
                        if (stats[index] > stats[index + 6]) {
                            this.compareMarks[index] = ";";
                        } else {
                            this.compareMarks[index] = "<";
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Ignored while the game state is busy or a dialog message is active. While inMainMenu is set,
     * keys move between tabs; otherwise they go to the page named by mode. On most pages, mapKey
     * codes 1 and 6 step a list up and down, 2 and 5 step backward and forward through tabs,
     * heroes or categories, 8 and 21 confirm, and 22 backs out.
     */
    public final void handleKey(int keyCode) {
        if (canvas.gameState.busy || canvas.gameState.dialog.message.state > 0) {
            return;
        }

        int key = mapKey(keyCode);
        if (this.inMainMenu) {
            switch (key) {
                case 2:
                    // Tabs wrap, so stepping back from 0 gives 7 and stepping forward from 7 gives
                    // 0. Only needsRefresh is set here; update performs the page switch.
                    if (--this.selectedIndex < 0) {
                        this.selectedIndex = 7;
                    }

                    this.needsRefresh = true;
                    return;
                case 5:
                    if (++this.selectedIndex > 7) {
                        this.selectedIndex = 0;
                    }

                    this.needsRefresh = true;
                    return;
                case 8:
                case 21:
                    // Confirm on tab 7 runs the "stage 4 0" command instead of entering a page.
                    // Tab 1 keeps focus on the tabs because the party page has no cursor. Any
                    // other tab hands focus to its page.
                    if (this.selectedIndex == 7) {
                        canvas.gameState.runCommand(new String[]{"stage", String.valueOf(4), "0"}, false);
                        return;
                    } else if (this.selectedIndex == 1) {
                        return;
                    } else {
                        this.inMainMenu = false;
                        return;
                    }
                case 22:
                    // Backing out of the tab strip runs the same stage command as confirming tab
                    // 7.
                    canvas.gameState.runCommand(new String[]{"stage", String.valueOf(4), "0"}, false);
                    return;
                default:
                    return;
            }
        }

        switch (this.mode) {
            case 0:
                switch (key) {
                    case 1:
                        // Moving up from the top visible row scrolls the window instead; otherwise
                        // the cursor drops by one and stops at 0.
                        if (this.cursor == 0 && this.scrollOffset > 0) {
                            this.scrollOffset--;
                            return;
                        }
                        this.cursor = --this.cursor < 0 ? 0 : this.cursor;
                        return;
                    case 6: {
                        // lastRow is the bottom visible row; a 100-pixel rectangle holds 5 rows,
                        // so lastRow is 4. At that row the window scrolls while entries remain
                        // below. Otherwise the cursor grows, capped at lastRow for long lists or
                        // at the last entry for short ones; for example, 3 entries cap it at 2.
                        int lastRow = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 0) / 20 - 1;
                        if (this.cursor == lastRow && this.scrollOffset + this.cursor < this.smsList.size() - 1) {
                            this.scrollOffset++;
                            return;
                        }
                        if (this.smsList.size() > lastRow) {
                            this.cursor = ++this.cursor > lastRow ? lastRow : this.cursor;
                            return;
                        }
                        this.cursor = ++this.cursor > this.smsList.size() - 1 ? this.smsList.size() - 1 : this.cursor;
                        return;
                    }
                    case 8:
                    case 21:
                        // The chosen entry's absolute index is stored in smsIndex, and event 200 +
                        // index is triggered; for example, absolute row 3 triggers "203".
                        canvas.gameState.smsIndex = this.cursor + this.scrollOffset;
                        canvas.gameState.runCommand(new String[]{"trigger", new StringBuffer().append("").append(200 + canvas.gameState.smsIndex).toString()}, false);
                        break;
                    case 22:
                        // Back selects tab 0 again and requests a refresh, so update re-enters
                        // page 0 with a reset position.
                        this.selectedIndex = 0;
                        this.scrollOffset = 0;
                        this.cursor = 0;
                        this.needsRefresh = true;
                        this.inMainMenu = true;
                        return;
                    default:
                        break;
                }
                return;
            case 1:
                return;
            case 2: {
                // slotTypes[n] is the item type list for slot n, so types 10 to 14 belong to slots
                // 0 to 4.
                short[][] slotTypes = new short[][]{{10}, {11}, {12}, {13}, {14}};
                // In the slot-selection stage the cursor walks the slots with wrap-around, and
                // each move relists candidates for the new slot with the unequip row put back in
                // front.
                if (this.slotIndex == -1) {
                    switch (key) {
                        case 1:
                            if (--this.cursor < 0) {
                                this.cursor = Tools.slotCount - 1;
                            }

                            ItemDb.listEquipment(slotTypes[this.cursor], this.detailList);
                            this.detailList.insertElementAt(new String[]{"卸下装备"}, 0);
                            return;
                        case 2:
                            // Stepping backward or forward through heroes wraps at the party size;
                            // the candidate list is not relisted.
                            if (--this.heroIndex < 0) {
                                this.heroIndex = canvas.gameState.party.size() - 1;
                                return;
                            }
                            break;
                        case 5:
                            if (++this.heroIndex > canvas.gameState.party.size() - 1) {
                                this.heroIndex = 0;
                                return;
                            }
                            break;
                        case 6:
                            if (++this.cursor > Tools.slotCount - 1) {
                                this.cursor = 0;
                            }

                            ItemDb.listEquipment(slotTypes[this.cursor], this.detailList);
                            this.detailList.insertElementAt(new String[]{"卸下装备"}, 0);
                            return;
                        case 8:
                        case 21:
                            // Confirm moves focus to the candidate list for the chosen slot, with
                            // the cursor on the unequip row.
                            this.slotIndex = this.cursor;
                            this.cursor = 0;
                            break;
                        case 22:
                            this.selectedItem = null;
                            this.inMainMenu = true;
                            return;
                        default:
                            break;
                    }
                    return;
                }

                // Candidate-list stage: slotIndex holds the slot being filled.
                switch (key) {
                    case 1:
                        if (this.cursor == 0 && this.scrollOffset > 0) {
                            this.scrollOffset--;
                        } else {
                            this.cursor = --this.cursor < 0 ? 0 : this.cursor;
                        }

                        // Every move restarts the description scroll at -20, so the new text
                        // enters from below the box top.
                        this.textScrollPos = -20;
                        return;
                    case 6: {
                        int lastRow = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 1) / 20 - 1;
                        if (this.cursor == lastRow && this.scrollOffset + this.cursor < this.detailList.size() - 1) {
                            this.scrollOffset++;
                        } else if (this.detailList.size() > lastRow) {
                            this.cursor = ++this.cursor > lastRow ? lastRow : this.cursor;
                        } else {
                            this.cursor = ++this.cursor > this.detailList.size() - 1 ? this.detailList.size() - 1 : this.cursor;
                        }

                        this.textScrollPos = -20;
                        return;
                    }
                    case 8:
                    case 21: {
                        Hero hero = (Hero) canvas.gameState.party.elementAt(this.heroIndex);
                        if (this.scrollOffset + this.cursor == 0) {
                            // First row unequips the item in the chosen slot
                            if (hero.equipment[this.slotIndex] != 0) {
                                this.selectedItem = ItemDb.getItem(hero.equipment[this.slotIndex]);
                                hero.equip(this.selectedItem, false);
                                hero.equipment[this.slotIndex] = 0;
                                this.slotIndex = -1;
                                this.scrollOffset = 0;
                                this.cursor = 0;
                                // cursor was just reset to 0, so this relists the candidates of
                                // slot 0.
                                ItemDb.listEquipment(slotTypes[this.cursor], this.detailList);
                                this.detailList.insertElementAt(new String[]{"卸下装备"}, 0);
                                return;
                            }
                            break;
                        }

                        this.selectedItem = (Item) this.detailList.elementAt(this.scrollOffset + this.cursor);
                        // data[1] is compared with hero.job, and 0 accepts any job. A mismatch, or
                        // a required level at data[length - 5] above the hero's level getStat(0,
                        // 0), shows an info message and keeps focus on the list.
                        if (this.selectedItem.data[1] != hero.job && this.selectedItem.data[1] != 0) {
                            canvas.gameState.runCommand(new String[]{"info", "职业错误，无法装备"}, false);
                            return;
                        }

                        if (this.selectedItem.data[this.selectedItem.data.length - 5] > hero.getStat(0, 0)) {
                            canvas.gameState.runCommand(new String[]{"info", "等级不足，无法装备"}, false);
                            return;
                        }

                        // After hero.equip is called with true, focus returns to the slot list,
                        // which is relisted for slot 0.
                        hero.equip(this.selectedItem, true);
                        this.slotIndex = -1;
                        this.scrollOffset = 0;
                        this.cursor = 0;
                        ItemDb.listEquipment(slotTypes[this.cursor], this.detailList);
                        this.detailList.insertElementAt(new String[]{"卸下装备"}, 0);
                        break;
                    }
                    case 22:
                        // Back leaves the candidate list without changes and shows slot 0's
                        // candidates again.
                        this.slotIndex = -1;
                        this.scrollOffset = 0;
                        this.cursor = 0;
                        this.selectedItem = null;
                        ItemDb.listEquipment(slotTypes[this.cursor], this.detailList);
                        this.detailList.insertElementAt(new String[]{"卸下装备"}, 0);
                        return;
                    default:
                        break;
                }
                return;
            }
            case 3: {
                // categories[n] lists the item types of inventory category n: types 0 to 7, then
                // 10 to 14, then 30.
                short[][] categories = new short[][]{{0, 1, 2, 3, 4, 5, 6, 7}, {10, 11, 12, 13, 14}, {30}};
                if (!this.inItemList) {
                    switch (key) {
                        case 2:
                            // Category stage: categories wrap through 0 to 2, and each change
                            // relists and resets both the position and the description scroll.
                            if (--this.slotIndex < 0) {
                                this.slotIndex = 2;
                            }

                            this.scrollOffset = 0;
                            this.cursor = 0;
                            this.textScrollPos = -20;
                            ItemDb.listInventory(categories[this.slotIndex], this.detailList, 0);
                            return;
                        case 5:
                            if (++this.slotIndex > 2) {
                                this.slotIndex = 0;
                            }

                            this.scrollOffset = 0;
                            this.cursor = 0;
                            this.textScrollPos = -20;
                            ItemDb.listInventory(categories[this.slotIndex], this.detailList, 0);
                            return;
                        case 8:
                        case 21:
                            this.inItemList = true;
                            return;
                        case 22:
                            this.inMainMenu = true;
                            // Back sets selectedIndex to 3, this tab's own index, and returns
                            // focus to the tabs without a refresh, so the page keeps its category
                            // and list.
                            this.selectedIndex = 3;
                            break;
                        default:
                            break;
                    }
                    return;
                }

                switch (key) {
                    case 1:
                        if (this.cursor == 0 && this.scrollOffset > 0) {
                            this.scrollOffset--;
                        } else {
                            this.cursor = --this.cursor < 0 ? 0 : this.cursor;
                        }

                        this.textScrollPos = -20;
                        return;
                    case 2:
                        // Switching hero does not relist, because the listing call takes no hero;
                        // only the status block changes.
                        if (--this.heroIndex < 0) {
                            this.heroIndex = canvas.gameState.party.size() - 1;
                            return;
                        }
                        break;
                    case 5:
                        if (++this.heroIndex > canvas.gameState.party.size() - 1) {
                            this.heroIndex = 0;
                            return;
                        }
                        break;
                    case 6: {
                        int lastRow = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 0) / 20 - 1;
                        if (this.cursor == lastRow && this.scrollOffset + this.cursor < this.detailList.size() - 1) {
                            this.scrollOffset++;
                        } else if (this.detailList.size() > lastRow) {
                            this.cursor = ++this.cursor > lastRow ? lastRow : this.cursor;
                        } else {
                            this.cursor = ++this.cursor > this.detailList.size() - 1 ? this.detailList.size() - 1 : this.cursor;
                        }

                        this.textScrollPos = -20;
                        return;
                    }
                    case 8:
                    case 21:
                        // Only category 0 items can be used, and only when the list is not empty.
                        if (this.slotIndex == 0 && this.detailList.size() > 0) {
                            this.selectedItem = (Item) this.detailList.elementAt(this.scrollOffset + this.cursor);
                            // Types 0 and 2 act on the selected hero, and types 1, 3 and 6 on
                            // every party member; any other type does nothing.
                            switch (this.selectedItem.type) {
                                case 0:
                                case 2: {
                                    Hero hero;
                                    // A fainted hero can only take type 2 items.
                                    if ((hero = (Hero) canvas.gameState.party.elementAt(this.heroIndex)).fainted && this.selectedItem.type != 2) {
                                        canvas.gameState.runCommand(new String[]{"info", "无法使用！"}, false);
                                        return;
                                    }

                                    // For type 0 items, these three checks refuse use when the
                                    // targeted values are already full. getStat(3, 0) against
                                    // getStat(2, 3) and getStat(5, 0) against getStat(4, 3) are
                                    // the pairs drawEquipInfo draws as the HP and MP fractions.
                                    // Whether data[2] and data[3] are non-zero picks which check
                                    // applies; for example, data[2] != 0 with data[3] == 0 is
                                    // refused at full HP.
                                    if (hero.getStat(3, 0) >= hero.getStat(2, 3) && this.selectedItem.data[2] != 0 && this.selectedItem.data[3] == 0 && this.selectedItem.type == 0) {
                                        canvas.gameState.runCommand(new String[]{"info", "无法使用！"}, false);
                                        return;
                                    }

                                    if (hero.getStat(5, 0) >= hero.getStat(4, 3) && this.selectedItem.data[2] == 0 && this.selectedItem.data[3] != 0 && this.selectedItem.type == 0) {
                                        canvas.gameState.runCommand(new String[]{"info", "无法使用！"}, false);
                                        return;
                                    }

                                    if (hero.getStat(5, 0) >= hero.getStat(4, 3) && hero.getStat(3, 0) >= hero.getStat(2, 3) && this.selectedItem.data[2] != 0 && this.selectedItem.data[3] != 0 && this.selectedItem.type == 0) {
                                        canvas.gameState.runCommand(new String[]{"info", "无法使用！"}, false);
                                        return;
                                    }

                                    // One unit is consumed through ItemDb.addItem(id, -1), and the
                                    // list is rebuilt.
                                    hero.useItem(this.selectedItem);
                                    ItemDb.addItem(this.selectedItem.id, -1);
                                    this.selectedItem = null;
                                    ItemDb.listInventory(new short[]{0, 1, 2, 3, 4, 5, 6, 7}, this.detailList, 0);
                                    // If the used item's row disappeared and the highlight now
                                    // points past the end, the window scrolls up when it can,
                                    // otherwise the cursor moves up. For example, highlighting row
                                    // 4 of 5 and using the last unit leaves 4 rows, so the
                                    // highlight moves up one.
                                    if (this.detailList.size() <= this.cursor + this.scrollOffset) {
                                        if (this.scrollOffset != 0) {
                                            this.scrollOffset--;
                                            return;
                                        }
                                        this.cursor--;
                                    }
                                    break;
                                }
                                case 1:
                                case 3:
                                case 6: {
                                    // Applies to the whole party
                                    for (int index = 0; index < canvas.gameState.party.size(); ++index) {
                                        ((Hero) canvas.gameState.party.elementAt(index)).useItem(this.selectedItem);
                                    }

                                    // The party-wide branch returns the list to the top instead of
                                    // adjusting the position.
                                    ItemDb.addItem(this.selectedItem.id, -1);
                                    this.selectedItem = null;
                                    ItemDb.listInventory(new short[]{0, 1, 2, 3, 4, 5, 6, 7}, this.detailList, 0);
                                    this.scrollOffset = 0;
                                    this.cursor = 0;
                                    return;
                                }
                                default:
                                    break;
                            }
                            return;
                        }
                        break;
                    case 22:
                        // Back returns focus from the item list to the category row.
                        this.inItemList = false;
                        break;
                    default:
                        break;
                }
                return;
            }
            case 4:
                // With no skill selected, keys drive the skill list; a confirm moves to the
                // upgrade page handled below.
                if (this.selectedItem == null) {
                    switch (key) {
                        case 1:
                            if (this.cursor == 0 && this.scrollOffset > 0) {
                                this.scrollOffset--;
                            } else {
                                this.cursor = --this.cursor < 0 ? 0 : this.cursor;
                            }

                            this.textScrollPos = -20;
                            return;
                        case 2:
                            // Switching hero relists that hero's skills and resets the position
                            // and description scroll.
                            if (--this.heroIndex < 0) {
                                this.heroIndex = canvas.gameState.party.size() - 1;
                            }

                            ItemDb.listByIds(((Hero) canvas.gameState.party.elementAt(this.heroIndex)).skills, this.detailList, 0);
                            this.cursor = 0;
                            this.scrollOffset = 0;
                            this.textScrollPos = -20;
                            return;
                        case 5:
                            if (++this.heroIndex > canvas.gameState.party.size() - 1) {
                                this.heroIndex = 0;
                            }

                            ItemDb.listByIds(((Hero) canvas.gameState.party.elementAt(this.heroIndex)).skills, this.detailList, 0);
                            this.cursor = 0;
                            this.scrollOffset = 0;
                            this.textScrollPos = -20;
                            return;
                        case 6: {
                            int lastRow = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 0) / 20 - 1;
                            if (this.cursor == lastRow && this.scrollOffset + this.cursor < this.detailList.size() - 1) {
                                this.scrollOffset++;
                            } else if (this.detailList.size() > lastRow) {
                                this.cursor = ++this.cursor > lastRow ? lastRow : this.cursor;
                            } else {
                                this.cursor = ++this.cursor > this.detailList.size() - 1 ? this.detailList.size() - 1 : this.cursor;
                            }

                            this.textScrollPos = -20;
                            return;
                        }
                        case 8:
                        case 21:
                            // Confirm on an empty list is ignored. Otherwise the highlighted skill
                            // becomes selectedItem, which drawScreen shows as the upgrade page.
                            if (this.detailList.size() == 0) {
                                return;
                            }

                            this.selectedItem = (Item) this.detailList.elementAt(this.scrollOffset + this.cursor);
                            break;
                        case 22:
                            this.inMainMenu = true;
                            return;
                        default:
                            break;
                    }
                    return;
                }

                switch (key) {
                    case 8:
                    case 21: {
                        // The required level is read from the next-level skill: entry length - 5
                        // of the item whose id is this skill's data[length - 2]. The selected
                        // skill's own tail gives the level (length - 4), maximum (length - 3),
                        // next id (length - 2) and cost (length - 1).
                        short requiredLevel = ItemDb.getItem(this.selectedItem.data[this.selectedItem.data.length - 2]).data[ItemDb.getItem(this.selectedItem.data[this.selectedItem.data.length - 2]).data.length - 5];
                        short level = this.selectedItem.data[this.selectedItem.data.length - 4];
                        short maxLevel = this.selectedItem.data[this.selectedItem.data.length - 3];
                        short nextId = this.selectedItem.data[this.selectedItem.data.length - 2];
                        short cost = this.selectedItem.data[this.selectedItem.data.length - 1];
                        Hero hero = (Hero) canvas.gameState.party.elementAt(this.heroIndex);
                        // Checks run in order: already at maximum level, hero level too low, then
                        // not enough money. Each shows a message and leaves the upgrade page open.
                        if (level == maxLevel) {
                            canvas.gameState.runCommand(new String[]{"info", "已达到最高等级！"}, false);
                            return;
                        }

                        if (requiredLevel > hero.getStat(0, 0)) {
                            canvas.gameState.runCommand(new String[]{"info", new StringBuffer().append("等级不足！\\n需要").append(requiredLevel).append("级").toString()}, false);
                            return;
                        }

                        // Not enough money issues, in this order, a message, a prompt, and nested
                        // if/end blocks keyed on result. The result=1 branch sends a message
                        // command, shows notes and adds 50000 with the "money" command; the
                        // result=0 branch shows a failure note. The order of these calls forms the
                        // nesting.
                        if (cost > canvas.gameState.money) {
                            canvas.gameState.runCommand(new String[]{"info", "金钱不足，请换取！"}, false);
                            canvas.gameState.runCommand(new String[]{"ptext", "1", "41"}, false);
                            canvas.gameState.runCommand(new String[]{"if", "result=1"}, false);
                            canvas.gameState.runCommand(new String[]{"sendmsg", "21", "1", "0"}, false);
                            canvas.gameState.runCommand(new String[]{"if", "result=1"}, false);
                            canvas.gameState.runCommand(new String[]{"info", "发送成功！\\n得到50000两"}, false);
                            canvas.gameState.runCommand(new String[]{"info", "请及时保存游戏。"}, false);
                            canvas.gameState.runCommand(new String[]{"money", "50000"}, false);
                            canvas.gameState.runCommand(new String[]{"end"}, false);
                            canvas.gameState.runCommand(new String[]{"if", "result=0"}, false);
                            canvas.gameState.runCommand(new String[]{"info", "短信发送失败\\n无法换取！"}, false);
                            canvas.gameState.runCommand(new String[]{"end"}, false);
                            canvas.gameState.runCommand(new String[]{"end"}, false);
                            return;
                        }

                        // The cost is deducted, then the skill id is replaced in place by the
                        // next-level id. The search stops at the first 0 entry, and the list is
                        // rebuilt so that the new level shows.
                        canvas.gameState.money -= cost;

                        for (int index = 0; index < hero.skills.length && hero.skills[index] != 0; ++index) {
                            if (hero.skills[index] == this.selectedItem.id) {
                                hero.skills[index] = nextId;
                                ItemDb.listByIds(hero.skills, this.detailList, 0);
                                break;
                            }
                        }

                        // Clearing selectedItem returns to the skill list, both here after an
                        // upgrade and on the cancel key below.
                        this.selectedItem = null;
                        break;
                    }
                    case 22:
                        this.selectedItem = null;
                        return;
                    default:
                        break;
                }
                return;
            case 5:
                // Quest page: categories wrap through 0 to 4 and reset the position, and list
                // moves are bounded by the length of categoryQuests[slotIndex].
                switch (key) {
                    case 1:
                        if (this.cursor == 0 && this.scrollOffset > 0) {
                            this.scrollOffset--;
                        } else {
                            this.cursor = --this.cursor < 0 ? 0 : this.cursor;
                        }

                        this.textScrollPos = -20;
                        return;
                    case 2:
                        this.slotIndex--;
                        if (this.slotIndex < 0) {
                            this.slotIndex = 4;
                        }

                        this.scrollOffset = 0;
                        this.cursor = 0;
                        return;
                    case 5:
                        this.slotIndex++;
                        if (this.slotIndex >= 5) {
                            this.slotIndex = 0;
                        }

                        this.scrollOffset = 0;
                        this.cursor = 0;
                        return;
                    case 6: {
                        int lastRow = this.mainAnim.rectHeight(this.mainAnim.getFrame(), 0) / 20 - 1;
                        if (this.cursor == lastRow && this.scrollOffset + this.cursor < canvas.questLog.categoryQuests[this.slotIndex].length - 1) {
                            this.scrollOffset++;
                        } else if (canvas.questLog.categoryQuests[this.slotIndex].length > lastRow) {
                            this.cursor = ++this.cursor > lastRow ? lastRow : this.cursor;
                        } else {
                            this.cursor = ++this.cursor > canvas.questLog.categoryQuests[this.slotIndex].length - 1 ? canvas.questLog.categoryQuests[this.slotIndex].length - 1 : this.cursor;
                        }

                        this.textScrollPos = -20;
                        return;
                    }
                    case 22:
                        this.inMainMenu = true;
                        break;
                    default:
                        break;
                }
                return;
            case 6:
                // scrollOffset is the command index here, clamped to 0 to 3 rather than wrapped.
                switch (key) {
                    case 1:
                        this.scrollOffset--;
                        if (this.scrollOffset < 0) {
                            this.scrollOffset = 0;
                            return;
                        }
                        break;
                    case 6:
                        this.scrollOffset++;
                        if (this.scrollOffset >= 4) {
                            this.scrollOffset = 3;
                            return;
                        }
                        break;
                    case 8:
                    case 21:
                        switch (this.scrollOffset) {
                            case 0:
                                // Command 0 saves into slot 1 with the map's save data and reports
                                // the boolean result through an info message.
                                if (canvas.gameState.save(1, canvas.map.saveData)) {
                                    canvas.gameState.runCommand(new String[]{"info", "存档成功"}, false);
                                    return;
                                }
                                canvas.gameState.runCommand(new String[]{"info", "无法存档"}, false);
                                return;
                            case 1:
                                // Loading fires trigger 362 before loading slot 1.
                                canvas.gameState.runCommand(new String[]{"trigger", "362"}, false);
                                canvas.gameState.loadGame(1);
                                return;
                            case 2:
                                canvas.showHelp(true);
                                return;
                            case 3:
                                // Exit asks first: mode 13 draws a confirmation whose keys are
                                // handled below.
                                this.mode = 13;
                                break;
                            default:
                                break;
                        }
                        return;
                    case 22:
                        this.inMainMenu = true;
                        break;
                    default:
                        break;
                }
                return;
            case 7:
                return;
            case 10:
                return;
            case 11:
                return;
            case 12:
                // Volume page: stepping backward lowers and forward raises Tools.volume within 0
                // to 9. Reaching 0 mutes and stops the sound once, and raising while muted
                // unmutes. Confirm keeps the new volume; back restores savedVolume and re-derives
                // the mute flag from it. Both return to mode 6.
                switch (key) {
                    case 2:
                        if (Tools.volume > 0) {
                            Tools.volume--;
                        }

                        if (Tools.volume <= 0 && !canvas.sound.muted) {
                            canvas.sound.muted = true;
                            canvas.sound.stop();
                            return;
                        }
                        break;
                    case 5:
                        if (Tools.volume < 9) {
                            Tools.volume++;
                        }

                        if (canvas.sound.muted) {
                            canvas.sound.muted = false;
                            return;
                        }
                        break;
                    case 8:
                    case 21:
                        this.mode = 6;
                        break;
                    case 22:
                        Tools.volume = Tools.savedVolume;
                        if (canvas.sound.muted && Tools.savedVolume > 0) {
                            canvas.sound.muted = false;
                        } else if (Tools.volume <= 0) {
                            canvas.sound.muted = true;
                        }

                        this.mode = 6;
                        return;
                    default:
                        break;
                }
                return;
            case 13:
                // Only key 21 confirms exit here, while 22 returns to the system page.
                switch (key) {
                    case 21:
                        canvas.exitGame();
                        return;
                    case 22:
                        this.mode = 6;
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    public final void onKeyRelease(int keyCode) {
    }

    /**
     * Draws one hero's status block with (x, y) as its origin: portrait, level, HP, MP and
     * experience bars with fraction text, and four stat values. It switches mainAnim to action 1
     * and leaves it there, so callers select their own action again before reading more layout
     * points. index selects the portrait in heroAnims.
     */
    private void drawEquipInfo(Graphics graphics, Hero hero, int index, int x, int y) {
        this.mainAnim.setAction(1);
        int maxHp = hero.getStat(2, 3);
        int hp = hero.getStat(3, 0);
        int maxMp = hero.getStat(4, 3);
        int mp = hero.getStat(5, 0);
        // Experience is shown against ExpTable.levelExp at the hero's level, getStat(0, 0).
        int nextLevelExp = ExpTable.levelExp[hero.getStat(0, 0)];
        int exp = hero.getStat(1, 0);
        // Bar widths go through a whole percentage first. For example, 37 HP of 120 gives 3700 /
        // 120 = 30 percent, and on a 60-pixel bar 30 * 60 / 100 = 18 pixels.
        int hpBarWidth = hp * 100 / maxHp * this.hpBarImage.getWidth() / 100;
        int mpBarWidth = mp * 100 / maxMp * this.mpBarImage.getWidth() / 100;
        int expBarWidth = exp * 100 / nextLevelExp * this.expBarImage.getWidth() / 100;
        this.heroAnims[index].draw(graphics, x + this.mainAnim.pointX(this.mainAnim.getFrame(), 0), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 0));
        int labelWidth = this.stNameImage.getWidth();
        int labelHeight = this.stNameImage.getHeight() / 8;
        // A one-label clip at point 1 with the strip unshifted shows label row 0 in front of the
        // level number.
        graphics.setClip(x + this.mainAnim.pointX(this.mainAnim.getFrame(), 1), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 1), labelWidth, labelHeight);
        graphics.drawImage(this.stNameImage, x + this.mainAnim.pointX(this.mainAnim.getFrame(), 1), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 1), 20);
        Tools.drawNumber(graphics, this.digitsImage, hero.getStat(0, 0), x + labelWidth + this.mainAnim.pointX(this.mainAnim.getFrame(), 1), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 1), this.digitsImage.getWidth() / 13, this.digitsImage.getHeight(), 20);
        // Bar backgrounds are drawn at full width first, so the clipped fills drawn next sit on
        // top of them.
        graphics.drawImage(this.barBackImage, x + this.mainAnim.pointX(this.mainAnim.getFrame(), 2), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 2), 20);
        graphics.drawImage(this.barBackImage, x + this.mainAnim.pointX(this.mainAnim.getFrame(), 3), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 3), 20);
        graphics.drawImage(this.expBarBackImage, x + this.mainAnim.pointX(this.mainAnim.getFrame(), 6), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 6), 20);
        // The HP fill is clipped to hpBarWidth, so only that much of the full bar image shows at
        // point 2; MP at point 3 and experience at point 6 follow the same pattern.
        graphics.setClip(x + this.mainAnim.pointX(this.mainAnim.getFrame(), 2), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 2), hpBarWidth, this.hpBarImage.getHeight());
        graphics.drawImage(this.hpBarImage, x + this.mainAnim.pointX(this.mainAnim.getFrame(), 2), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 2), 20);
        graphics.setClip(x + this.mainAnim.pointX(this.mainAnim.getFrame(), 2), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 2) - labelHeight - 1, labelWidth, labelHeight);
        // stNameImage is a vertical strip of 8 labels of labelHeight each. Offsetting the image by
        // n label heights inside a one-label clip just above the bar shows label n - 1; here it is
        // row 5, with row 6 for MP and row 7 for exp below.
        graphics.drawImage(this.stNameImage, x + this.mainAnim.pointX(this.mainAnim.getFrame(), 2), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 2) - labelHeight * 6 - 1, 20);
        graphics.setClip(x + this.mainAnim.pointX(this.mainAnim.getFrame(), 3), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 3), mpBarWidth, this.mpBarImage.getHeight());
        graphics.drawImage(this.mpBarImage, x + this.mainAnim.pointX(this.mainAnim.getFrame(), 3), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 3), 20);
        graphics.setClip(x + this.mainAnim.pointX(this.mainAnim.getFrame(), 3), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 3) - labelHeight - 1, labelWidth, labelHeight);
        graphics.drawImage(this.stNameImage, x + this.mainAnim.pointX(this.mainAnim.getFrame(), 3), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 3) - labelHeight * 7 - 1, 20);
        graphics.setClip(x + this.mainAnim.pointX(this.mainAnim.getFrame(), 6), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 6), expBarWidth, this.expBarImage.getHeight());
        graphics.drawImage(this.expBarImage, x + this.mainAnim.pointX(this.mainAnim.getFrame(), 6), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 6), 20);
        graphics.setClip(x + this.mainAnim.pointX(this.mainAnim.getFrame(), 6), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 6) - labelHeight - 1, labelWidth, labelHeight);
        graphics.drawImage(this.stNameImage, x + this.mainAnim.pointX(this.mainAnim.getFrame(), 6), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 6) - (labelHeight << 3) - 1, 20);
        // Max HP and max MP get compareMarks[0] and [1] appended only on page 2; on other pages
        // nothing is appended.
        Tools.drawFractionText(graphics, this.digitsImage, Integer.toString(hp), (new StringBuffer()).append(Integer.toString(maxHp)).append(this.mode == 2 ? this.compareMarks[0] : "").toString(), x + this.mainAnim.pointX(this.mainAnim.getFrame(), 4), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 4), this.digitsImage.getWidth() / 13, this.digitsImage.getHeight());
        Tools.drawFractionText(graphics, this.digitsImage, Integer.toString(mp), (new StringBuffer()).append(Integer.toString(maxMp)).append(this.mode == 2 ? this.compareMarks[1] : "").toString(), x + this.mainAnim.pointX(this.mainAnim.getFrame(), 5), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 5), this.digitsImage.getWidth() / 13, this.digitsImage.getHeight());
        Tools.drawFraction(graphics, this.digitsImage, exp, nextLevelExp, x + this.mainAnim.pointX(this.mainAnim.getFrame(), 7), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 7), this.digitsImage.getWidth() / 13, this.digitsImage.getHeight());

        // Stat labels: the clip at point row + 8 with the strip shifted up row + 1 labels shows
        // label rows 1 to 4.
        for (byte row = 0; row < 4; ++row) {
            graphics.setClip(x + this.mainAnim.pointX(this.mainAnim.getFrame(), row + 8), y + this.mainAnim.pointY(this.mainAnim.getFrame(), row + 8), labelWidth, labelHeight);
            graphics.drawImage(this.stNameImage, x + this.mainAnim.pointX(this.mainAnim.getFrame(), row + 8), y + this.mainAnim.pointY(this.mainAnim.getFrame(), row + 8) - labelHeight * (row + 1), 20);
        }

        // Each stat value is getStat(n, 0) + getStat(n, 3) for n = 6 to 9, drawn after the label
        // width and 2 pixels lower, with compareMarks[2] to [5] appended on page 2.
        Tools.drawDigits(graphics, this.digitsImage, (new StringBuffer()).append(hero.getStat(6, 0) + hero.getStat(6, 3)).append(this.mode == 2 ? this.compareMarks[2] : "").toString(), x + labelWidth + this.mainAnim.pointX(this.mainAnim.getFrame(), 8), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 8) + 2, this.digitsImage.getWidth() / 13, this.digitsImage.getHeight(), 20);
        Tools.drawDigits(graphics, this.digitsImage, (new StringBuffer()).append(hero.getStat(7, 0) + hero.getStat(7, 3)).append(this.mode == 2 ? this.compareMarks[3] : "").toString(), x + labelWidth + this.mainAnim.pointX(this.mainAnim.getFrame(), 9), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 9) + 2, this.digitsImage.getWidth() / 13, this.digitsImage.getHeight(), 20);
        Tools.drawDigits(graphics, this.digitsImage, (new StringBuffer()).append(hero.getStat(8, 0) + hero.getStat(8, 3)).append(this.mode == 2 ? this.compareMarks[4] : "").toString(), x + labelWidth + this.mainAnim.pointX(this.mainAnim.getFrame(), 10), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 10) + 2, this.digitsImage.getWidth() / 13, this.digitsImage.getHeight(), 20);
        Tools.drawDigits(graphics, this.digitsImage, (new StringBuffer()).append(hero.getStat(9, 0) + hero.getStat(9, 3)).append(this.mode == 2 ? this.compareMarks[5] : "").toString(), x + labelWidth + this.mainAnim.pointX(this.mainAnim.getFrame(), 11), y + this.mainAnim.pointY(this.mainAnim.getFrame(), 11) + 2, this.digitsImage.getWidth() / 13, this.digitsImage.getHeight(), 20);
        // The hero-switch arrows appear only when a page has focus and inItemList is set.
        if (this.inItemList && !this.inMainMenu) {
            // Arrows on both sides swing back and forth by a few pixels
            if ((blinkOffset += blinkDirection ? 1 : -1) > 3) {
                // The offset moves one pixel per call and reverses above 3 and below 0, so from 0
                // it sweeps -1 up to 4 and back.
                blinkDirection = false;
            } else if (blinkOffset < 0) {
                blinkDirection = true;
            }

            // The left arrow shifts right by the offset and the right arrow shifts left, so they
            // swing toward and away from each other. The strip is offset by 2 frames for the left
            // arrow and 3 for the right, so frames 2 and 3 show.
            int leftX = x + this.mainAnim.pointX(this.mainAnim.getFrame(), 12) - this.arrowWidth / 2 + blinkOffset;
            int leftY = y + this.mainAnim.pointY(this.mainAnim.getFrame(), 12);
            graphics.setClip(leftX, leftY, this.arrowWidth, this.arrowHeight);
            graphics.drawImage(this.arrowImage, leftX - (this.arrowWidth << 1), leftY, 20);
            int rightX = x + this.mainAnim.pointX(this.mainAnim.getFrame(), 13) - this.arrowWidth / 2 - blinkOffset;
            int rightY = y + this.mainAnim.pointY(this.mainAnim.getFrame(), 13);
            graphics.setClip(rightX, rightY, this.arrowWidth, this.arrowHeight);
            graphics.drawImage(this.arrowImage, rightX - this.arrowWidth * 3, rightY, 20);
        }

    }
}
