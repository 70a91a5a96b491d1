package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game run by scene 12: one stage a chapter, the in-game menu and the ending. It also holds
 * the strings that the front-end scenes share.
 */
public class GameText {

    public static String yesText = "是";
    public static String noText = "否";
    public static String loadingText = "是否开启声音？";
    public static String soundOnText = "声音：开";
    public static String soundOffText = "声音：关";
    public static String lockedText = "？？？";
    public static String monsterLockedText = "还没有遇到这个妖怪";
    public static String itemLockedText = "还没有找到这个道具";
    public static String completionText = "本关道具收集：";
    public static String noChapterText = "还没有通过的关卡";
    public static String purchasePromptText = "是否前往更多游戏页面？";
    public static String smsConfirmText = "是否开始新游戏？";
    public static String[] chapterLabels = {"第1关", "第2关", "第3关", "第4关", "第5关", "第6关"};
    public static String[] chapterTitles = {"森林", "山洞", "小河", "沙漠", "雪山", "城堡"};
    /**
     * The chapter whose stage was cleared last; scene 15 shows its summary.
     */
    public static int menuSelection;
    /**
     * Doors left; each one clears a stage at once.
     */
    public int renyimenCount;
    public TextPanel panel;
    // ==================== stage ====================
    private static final int MENU = 1;
    private static final int STAGE = 2;
    private static final int ENDING = 3;
    /**
     * Scenes of the in-game menu entries 1..5: second menu, collection, sound, help, main menu.
     */
    private static final int[] menuScenes = {3, 13, 10, 4, 2};
    private GameScreen screen;
    private int mode = STAGE;
    /**
     * The mode to show once the loader is done; 0 while nothing loads.
     */
    private int loading = 0;
    private int chapter = 0;
    /**
     * One entry a spot: item i as i and monster m as 20 + m (their glyph frames), -1 once empty.
     */
    private int[] row = new int[0];
    /**
     * Spot of the player: -1 before the first spot, row.length once past the last.
     */
    private int position;
    private int lives;
    private int savedKey;
    private TextPanel ending;

    public GameText(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Enters a chapter (code 0..5), a new game (newGame), the highest chapter after the full
     * version was bought (101), or goes back to the second menu when its offer was declined (100).
     */
    public void enterStage(boolean newGame, int code) {
        // Code 100 returns before anything else, so highestChapter is left as it is.
        if (code == 100) {
            GameScreen.setPendingScene(3);
            return;
        }
        if (newGame) {
            GameScreen.highestChapter = 0;
        }
        // A new game resets highestChapter first, so it starts at chapter 0. Code 101 takes the
        // highest chapter reached.
        this.chapter = newGame || code == 101 ? GameScreen.highestChapter : code;
        // loading is set before startLoad, so tick switches to STAGE only once this load has
        // finished.
        this.loading = STAGE;
        this.screen.startLoad(2);
    }

    public void finishLevel() {
        this.loading = ENDING;
        this.screen.startLoad(3);
    }

    /**
     * Readies a new game: no item counts as found in this run.
     */
    public void unlockAll() {
        // -1 marks an item found in no chapter of this run. itemUnlocked keeps what earlier runs
        // found.
        for (int i = 0; i < this.screen.itemCount; i++) {
            this.screen.itemChapter[i] = -1;
        }
    }

    public void showScene(int mode) {
        this.mode = mode;
    }

    /**
     * Load steps 2 (the entered chapter's row) and 3 (the ending text), run on the loader thread.
     */
    public void load(int step) {
        // Any step other than 2 reads the ending.
        if (step == 2) {
            buildRow();
            return;
        }
        try {
            // Table 35's lines are joined with no separator. TextPanel breaks them again to the
            // 300 by 200 box, dropping lines that do not fit.
            TextTable table = new TextTable(GameScreen.rawImages.readText(35));
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < table.count; i++) {
                text.append(table.get(i));
            }
            table.close();
            this.ending = new TextPanel();
            // 16777215 is 0xFFFFFF, white.
            this.ending.setColor(16777215);
            this.ending.setText(text.toString());
            this.ending.layout(300, 200);
        } catch (IOException e) {
            Log.write("load ending err!");
        }
    }

    /**
     * The chapter's items and monsters, interleaved in index order; the player starts before the
     * first spot with 3 lives.
     */
    private void buildRow() {
        int[] items = new int[this.screen.itemCount];
        int itemTotal = 0;
        for (int i = 0; i < this.screen.itemCount; i++) {
            if (GameScreen.itemChapterIndex[i] == this.chapter) {
                items[itemTotal++] = i;
            }
        }
        int[] monsters = new int[this.screen.monsterCount];
        int monsterTotal = 0;
        for (int m = 0; m < this.screen.monsterCount; m++) {
            // With 32 monsters, m * 6 / 32 spreads them over 6 chapters: m 0..5 go to chapter 0,
            // 6..10 to 1, 11..15 to 2, 16..21 to 3, 22..26 to 4 and 27..31 to 5.
            if (m * 6 / 32 == this.chapter) {
                monsters[monsterTotal++] = 20 + m;
            }
        }
        int[] spots = new int[itemTotal + monsterTotal];
        int n = 0;
        // Items and monsters alternate while both remain, then the longer list's rest follows. Two
        // items and three monsters give i0 m0 i1 m1 m2.
        for (int i = 0; n < spots.length; i++) {
            if (i < itemTotal) {
                spots[n++] = items[i];
            }
            if (i < monsterTotal) {
                spots[n++] = monsters[i];
            }
        }
        this.row = spots;
        this.position = -1;
        this.lives = 3;
    }

    /**
     * Holds the stage behind the full-version offer and shows what the loader has finished.
     */
    public void tick() {
        // Past chapter 0 the stage asks for pack 0 every frame until it is activated, and nothing
        // else in tick runs meanwhile.
        if (this.chapter > 0 && GameScreen.activatedPack0 == 0) {
            this.screen.requestSmsAction((byte) 0, (byte) 0);
            return;
        }
        // The mode switches on this thread, not the loader's, and only while a load is pending.
        if (this.loading > 0 && GameScreen.isLoadFinished()) {
            this.mode = this.loading;
            this.loading = 0;
        }
    }

    /**
     * Ends the stage once the player is past the last spot, and handles the player at 0 lives: a
     * bought revive revives in place, else the stage starts again.
     */
    public void refresh() {
        // While a load runs, the loader thread may be rebuilding row and lives, so they are not
        // judged.
        if (this.loading > 0 || this.mode != STAGE) {
            return;
        }
        if (this.lives == 0) {
            // Pack 2 revives on the same spot and keeps the cleared spots. Otherwise buildRow
            // restores every spot and puts the player back before the first. Items collected stay
            // unlocked either way.
            if (GameScreen.activatedPack2 == 1) {
                this.lives = 3;
            } else {
                buildRow();
            }
        } else if (this.position >= this.row.length) {
            // Set before scene 15 opens, because that scene shows this chapter's summary.
            menuSelection = this.chapter;
            GameScreen.setPendingScene(15);
        }
    }

    public void setSavedKey(int key) {
        this.savedKey = key;
    }

    /**
     * The stage acts on single presses only (setSavedKey), so a held key is not kept.
     */
    public void setPressedKey(int key) {
    }

    public void paint(Graphics g) {
        GameCanvas.fillScreen(2440564);
        g.setColor(16777215);
        if (this.loading > 0) {
            g.drawString("请稍候...", 160, 111, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        if (this.mode == ENDING) {
            this.ending.draw(10, 20, g);
            // Any key leaves the ending for scene 2.
            if (this.savedKey != GameCanvas.noKey) {
                GameScreen.setPendingScene(2);
            }
            return;
        }
        // The stage stays drawn under the in-game menu.
        drawStage(g);
        if (this.mode == MENU) {
            this.screen.drawSimpleMenu(g);
            // Keys reach the menu only once its panel has slid fully in.
            if (this.screen.slideIn && this.screen.slideDone) {
                updateMenu();
            }
            return;
        }
        updateStage();
    }

    private void drawStage(Graphics g) {
        g.drawString(new StringBuffer().append(chapterLabels[this.chapter]).append(' ').append(chapterTitles[this.chapter]).toString(), 160, 10, Graphics.TOP | Graphics.HCENTER);
        g.drawString(new StringBuffer().append("生命：").append(this.lives).toString(), 10, 40, Graphics.TOP | Graphics.LEFT);
        g.drawString(new StringBuffer().append("任意门：").append(this.renyimenCount).toString(), 310, 40, Graphics.TOP | Graphics.RIGHT);
        for (int i = 0; i < this.row.length; i++) {
            if (this.row[i] >= 0) {
                // Spot i is centred at x = 48 + 28i: spot 0 at 48, spot 9 at 300. The marker below
                // uses the same formula, so position -1 sits at x 20.
                g.drawImage(Effects.glyphs.frame(this.row[i]), 48 + i * 28, 120, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        g.drawImage(GameScreen.rawImages.frame(16), 48 + this.position * 28, 150, Graphics.HCENTER | Graphics.TOP);
        GameScreen.drawRightText("菜单", 16777215);
    }

    /**
     * 4 and 6 step back and on, 5 beats the monster on the next spot, 0 uses a door, and the
     * right soft key opens the in-game menu.
     */
    private void updateStage() {
        switch (this.savedKey) {
            case -3:
            case Canvas.KEY_NUM4:
                step(-1);
                break;
            case -4:
            case Canvas.KEY_NUM6:
                step(1);
                break;
            case -5:
            case Canvas.KEY_NUM5:
                // Only a monster on the next spot can be beaten. The player does not move, and the
                // monster counts as met.
                if (this.position + 1 < this.row.length && this.row[this.position + 1] >= 20) {
                    this.screen.monsterUnlocked[this.row[this.position + 1] - 20] = true;
                    this.row[this.position + 1] = -1;
                }
                break;
            case Canvas.KEY_NUM0:
                if (this.renyimenCount > 0) {
                    this.renyimenCount--;
                    // A door jumps past the last spot, and refresh then ends the stage. Items
                    // skipped this way stay uncollected.
                    this.position = this.row.length;
                    break;
                }
                // With no door left, the key goes to requestSmsAction with code 2.
                this.screen.requestSmsAction((byte) 0, (byte) 2);
                break;
            case -7:
                // Both are reset before switching, so the menu slides in again and updateMenu
                // waits for it.
                this.screen.resetMenuState();
                this.screen.resetSlide();
                this.mode = MENU;
                break;
            default:
                break;
        }
    }

    /**
     * A monster still standing on the next spot costs a life and the player stays; an item there
     * is collected.
     */
    private void step(int direction) {
        int next = this.position + direction;
        // The player may step back to -1, before the first spot, but no further.
        if (next < -1) {
            return;
        }
        // A value of 20 or more is a monster still standing. A beaten one is -1 and can be walked
        // over.
        if (next < this.row.length && this.row[next] >= 20) {
            this.lives--;
            // When the last life goes without pack 2, code 1 is requested. refresh then deals with
            // lives at 0.
            if (this.lives == 0 && GameScreen.activatedPack2 == 0) {
                this.screen.requestSmsAction((byte) 0, (byte) 1);
            }
            return;
        }
        if (next < this.row.length && this.row[next] >= 0) {
            this.screen.itemUnlocked[this.row[next]] = true;
            // itemChapter records the chapter of this run the item was found in, and unlockAll
            // clears it for a new game.
            this.screen.itemChapter[this.row[next]] = this.chapter;
            this.row[next] = -1;
        }
        this.position = next;
    }

    /**
     * Entry 0 goes back to the stage once the menu has slid out; the others leave for their scene,
     * and the stage is kept as it is for the scenes that come back to it.
     */
    private void updateMenu() {
        switch (this.savedKey) {
            case -1:
            case Canvas.KEY_NUM2:
                // Six entries: 0 returns to the stage, and 1..5 index menuScenes.
                this.screen.menuIndex = GameCanvas.prevIndex(this.screen.menuIndex, 6, false);
                break;
            case -2:
            case Canvas.KEY_NUM8:
                this.screen.menuIndex = GameCanvas.nextIndex(this.screen.menuIndex, 6, false);
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                if (this.screen.menuIndex == 0) {
                    this.screen.hideMenu();
                    break;
                }
                // mode goes back to STAGE first, so a scene that returns here finds the stage as
                // it was left.
                this.mode = STAGE;
                // Entries 1..5 map to menuScenes[0..4], so entry 2 gives scene 13.
                GameScreen.setPendingScene(menuScenes[this.screen.menuIndex - 1]);
                break;
            default:
                break;
        }
    }
}
