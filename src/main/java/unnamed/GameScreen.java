/*
 * Runs the game's non-play screens, plus loading, saving and the SMS prompt pages. A screen change
 * is queued with setPendingScene and takes effect only when applyScene runs. applyScene records
 * the previous scene, frees that scene's data through leaveScene and resets the counters. paint
 * dispatches on sceneId each frame and then always draws the dialog overlays. Most panels share
 * one slide state: resetSlide opens a panel, hideMenu closes it, and a page acts on its stored
 * choice once the close completes. Progress is kept in bit and byte fields at fixed GameCanvas
 * offsets, which the load methods read and the save methods write.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import st.STA;

/**
 * The GameListener key and tick callbacks have empty bodies here. Input is instead polled from
 * GameCanvas.savedKey and GameCanvas.pressedKey inside each scene's draw method, so a key reaches
 * only the scene being painted that frame.
 */
public class GameScreen implements GameListener {

    /**
     * The constructor sets this to -1, and paint has no case for it, so nothing scene-specific is
     * drawn until the first applyScene.
     */
    static int sceneId;
    /**
     * -1 means no change is queued. Each setPendingScene overwrites the value, so when several
     * calls happen in one frame the last one wins when applyScene runs.
     */
    static int pendingScene = -1;
    /**
     * Set by applyScene just before sceneId changes. Pages use it to return to where they were
     * opened from, and leaveScene uses it to free the resources of the scene being left.
     */
    static int previousScene = -1;
    /**
     * applyScene resets this to 0. The intro blinks its prompt on frameTick / 4, and
     * drawProgressBar wraps it at 8 so updateLoading can test whether the frame is even.
     */
    public static int frameTick;
    /**
     * Shared by updateBlockFade and the preview dissolve in drawGameRecommend. Each of them grows
     * it by one or two per frame, and applyScene or a banner change sets it back to 0.
     */
    public static int transitionTick;
    public GameCanvas engine;
    GameText menu;
    /**
     * Loaded in loadStage0. Callers either use the Image returned by frame(n) or call frame(n) and
     * then read the image field. frame therefore has to leave the chosen frame in image.
     */
    public static SpriteSheet rawImages;
    public static SpriteSheet smallImages;
    // ==================== loader ====================
    private static int loadStep = 0;
    /**
     * True while no load stage is running. startLoad clears it and stopLoad sets it again.
     * updateLoading holds the progress bar at steps 4 and 7 until it is true.
     */
    private static boolean loadFinished = true;
    private static GameLoader loaderThread;
    public static int loadProgress = 0;
    /**
     * Progress bar value in the loading scene. updateLoading also uses progress / progressStep as
     * its script step, so changing progressStep shifts when each load stage starts.
     */
    private int progress = 0;
    private int progressStep = 10;
    /**
     * Time in milliseconds that the last loadText spent building its TextTable.
     */
    private long loadElapsedMs = 0L;
    // ==================== sounds ====================
    public Animation moveSound;
    /**
     * moveSound and selectSound are played through playMoveSound and playSelectSound. All of
     * these, along with the static titleSound, mdSound, mcSound and mbSound, are created in
     * loadStage1.
     */
    public Animation selectSound;
    public Animation mgSound;
    public Animation mhSound;
    public Animation miSound;
    public Animation mjSound;
    public Animation mlSound;
    public Animation mmSound;
    public Animation mnSound;
    public Animation mkSound;
    public Animation mtSound;
    public Animation muSound;
    public Animation menuFrameSound;
    public Animation buttonSound;
    public Animation cursorSound;
    public Animation dialogSound;
    public Animation overlaySound;
    public Animation arrowSound;
    // ==================== menu state ====================
    private int selectedIndex = 0;
    /**
     * -1 means idle. drawBackHint counts it up to 20 and then sets it back to -1.
     */
    private int backHintTimer = -1;
    public boolean dialogVisible = false; // true while showing a 2-choice prompt
    public int dialogChoice = 0; // 0=yes/OK, 1=no/Back
    private String dialogText = ""; // main prompt text
    /**
     * Gate for drawDialogText: the banner text is drawn only while this is above 0. Once the slide
     * has opened, each frame adds one, and reaching textScrollInterval sets it back to 0, which
     * hides the banner.
     */
    private int textTimer = 0;
    private String scrollText = "";
    /**
     * Element 0 holds the number of lines (1 or more). Elements 1 and up hold the character length
     * of each line, and drawDialogText uses them to split scrollText.
     */
    private byte[] textBreaks;
    /**
     * The frame count before drawDialogText clears textTimer. -1 means the banner stays up.
     */
    private int textScrollInterval = 10;
    public boolean bannerActive = false;
    /**
     * Vertical positions for the bottom edge of intro frame 5 while the intro animates.
     * drawIntroAtRest always uses the last entry.
     */
    private int[] slideOffsets = {36, 61, 96, 80, 89, 80, 89, 89, 89};
    // packed positions: (y << 16) | x
    private int[] iconPositionsA = {
        8192150, 9502853, 10551411, 10616947, 10682483, 10616947
    };
    /**
     * Same packing as iconPositionsA: for example, 8126635 is y 124 and x 171, because 124 * 65536
     * is 8126464. Entries 0 to 2 give the x and y for one intro step each. Entries 3 to 5 supply
     * only a y in drawIntroBase.
     */
    private int[] iconPositionsB = {
        8126635, 8913082, 9568443, 9502907, 9437371, 9502907
    };
    /**
     * True until the player presses a key once the intro has reached step 12. While it is true,
     * updateIntro loops the intro between steps 12 and 14.
     */
    private boolean waitingForInput = true;
    /**
     * Counts frames in the intro. drawIntroBase works in steps of two frames (animFrame / 2).
     */
    private int animFrame = 0;
    // ==================== scrolling list ====================
    private TextTable textTable;
    /**
     * Set from the loaded TextTable. drawHelpPage and drawAboutPage use it to limit scrolling.
     */
    private int textCount;
    /**
     * Index of the first of the eight visible lines on the text pages.
     */
    private int scrollOffset;
    // ==================== tabbed menu ====================
    private int listMax = 20;
    private int listScroll = 0;
    /**
     * Absolute index of the selected row. listScroll is kept so that this index lies within the
     * four visible rows.
     */
    private int listSelect = 0;
    private int tabIndex = 0; // 0=monsters, 1=items
    /**
     * x of the label column in the chapter picker. valueX is where the title column starts and
     * also sets the left edge of the highlight bar.
     */
    private int labelX = 10;
    private int valueX = 50;
    // ==================== misc ====================
    private int chapterIndex = 0;
    /**
     * One counter shared by every drawMarqueeText call. List moves reset it to 0, so a newly
     * selected text starts scrolling from the right edge.
     */
    public int marqueeOffset = 0;
    /**
     * Selected row, shared by the main menu, the secondary menu and drawSimpleMenu. applyScene
     * resets it on entry to scenes 0, 2 and 3.
     */
    public int menuIndex = 0;
    /**
     * Cycles 0 to 7. Values 0 to 3 pick the left 99 px half of the highlight frame and 4 to 7 pick
     * the right half, so the highlight alternates every four frames.
     */
    private int blinkTick = 0;
    /**
     * First visible row of the six-entry main menu, which shows five rows at a time.
     */
    private int menuScrollTop = 0;
    /**
     * What happens once a menu has finished sliding out. Values below 1000 are scene ids. 1000,
     * 1001 and 1002 open a confirmation dialog instead, and handleMainMenuInput reads the same
     * code to decide what the dialog's answer does.
     */
    private int pendingAction = 0;
    // ==================== slide transition ====================
    public int slideHeight = 0;
    /**
     * True only from the draw call that finished the motion until the next draw call, because each
     * slide call clears it first. Callers must therefore test it after their slide call in the
     * same frame.
     */
    public boolean slideDone = false;
    /**
     * Direction of the shared slide: resetSlide sets it to true (open) and hideMenu to false
     * (close). The panel pages, the dialog and the text banner all read the same three fields.
     */
    public boolean slideIn = true;
    // ==================== game data ====================
    public String[] monsterNames;
    public String[] monsterDetails;
    public String[] itemNames;
    public String[] itemDetails;
    /**
     * One flag per monster, read from bit offset 1. Index i maps to bit index i in both loading
     * and saving.
     */
    public boolean[] monsterUnlocked;
    public boolean[] itemUnlocked;
    public int monsterCount;
    public int itemCount;
    /**
     * restoreData fills this with -1. drawSummaryScene lists an item only when its entry equals
     * the chapter being summarised.
     */
    public int[] itemChapter; // maps item index -> chapter
    /**
     * Items per chapter. The values add up to 20 and match how often each chapter appears in
     * itemChapterIndex (four 0s, three 1s, four 2s, four 3s, two 4s, three 5s). The two arrays
     * must be changed together.
     */
    public static final int[] chapterItemTotals = {4, 3, 4, 4, 2, 3};
    /**
     * Chapter of each item by item index. drawChapterPicker uses it to count collected items per
     * chapter.
     */
    public static final int[] itemChapterIndex = {0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 5, 5, 5};
    /**
     * Stored at bit offset 1121. Set by the secondary-menu dialog and restored in loadAll.
     */
    public static boolean fullVersionBought = false;
    public static int saveSlot = 0;
    /**
     * 1 when a chapter is replayed from the picker. Scene 15 then saves only the unlock bits and
     * leaves chapter progress unchanged.
     */
    public static int replayMode = 0;
    /**
     * Derived from the flag at bit 881: true while highestChapter is 0. It switches the secondary
     * menu to four entries with a different label table.
     */
    private boolean lowTierMode = false;
    /**
     * One flag per chapter, stored at bit offset 897. The chapter picker lists as many rows as
     * there are set flags.
     */
    private boolean[] chapterPassed = new boolean[6];
    /**
     * Stored at bit offset 993. Scene 15 raises it to the finished chapter + 1, capped at 5.
     */
    public static int highestChapter = 0;
    static Animation titleSound;
    static Animation mdSound;
    static Animation mcSound;
    static Animation mbSound;
    private Image unusedImage;
    /**
     * Created once, on the first frame of scene 7, and then reused.
     */
    private Image soundPic;
    /**
     * Each PaletteSet pairs two colour lists of equal length, or two single colours.
     */
    public static PaletteSet[] palettes = {
        new PaletteSet(2154156, 16711680),
        new PaletteSet(new int[]{5333211, 1480308, 1751438, 2154156, 2875568, 12383718, 16777215}, new int[]{8684676, 6316128, 7697781, 9342606, 9671571, 14540253, 16777215}),
        new PaletteSet(new int[]{12845056, 5636096, 15249165, 11041792, 8809793, 9839122, 6300928, 16741749}, new int[]{23492, 10326, 10080215, 6590100, 5273458, 1989280, 3691341, 7714303}),
        new PaletteSet(new int[]{2365709, 2760208, 2102537, 1970432, 1444864}, new int[]{5967872, 6689536, 5377536, 4722432, 4131584}),
        new PaletteSet(new int[]{2365709, 2760208, 2102537, 1970432, 1444864}, new int[]{1383722, 1646385, 1119781, 330527, 264215}),
        new PaletteSet(new int[]{591104, 2169103, 1839104, 2037002, 19734804, 1444864}, new int[]{591104, 1119781, 1119781, 330527, 1383722, 264215}),
        new PaletteSet(new int[]{591104, 2169103, 1839104, 2037002, 19734804, 1444864}, new int[]{591104, 5967872, 4722432, 5377536, 6689536, 4131584}),
        new PaletteSet(new int[]{9728053, 11635273, 13413235, 7297064, 5783552, 4338713, 15323552, 8609579, 12228709}, new int[]{3552615, 4934019, 7565479, 4605050, 2630727, 1315623, 10723021, 5460347, 6249618}),
        new PaletteSet(new int[]{9728053, 11635273, 13413235, 7297064, 5783552, 4338713, 15323552, 8609579, 12228709}, new int[]{12939841, 15572038, 16758859, 10767390, 7747350, 4338713, 16436874, 8609579, 12228709}),
        new PaletteSet(new int[]{312818, 304882, 321266, 324317, 8701938, 324285}, new int[]{15902724, 15910660, 15894532, 15886084, 15918724, 15877636}),
        new PaletteSet(new int[]{15790192, 15790256, 15790144, 15781936, 14708752, 13651984, 15769616}, new int[]{7393520, 11590896, 4241648, 3188208, 1074144, 1063376, 1081328}),
        new PaletteSet(16777215, 11776947)
    };
    public NetClient netClient;
    public static boolean netReady = false;
    public static SpriteSheet moreGameImages;
    public static SpriteSheet qqImages;
    public TextPanel smsText;
    /**
     * Top y of the SMS text block. calcSmsTextHeight recomputes it each time the text changes.
     */
    private static int smsTextHeight = 5;
    public String smsHint = "";
    public String smsNote = "";
    public String[] introTexts = {
        "\u795e\u5947\u7684\u54c6\u5566\u9053\u5177\u5bf9\u4e0a\u795e\u901a\u5e7f\u5927\u7684\u897f\u6e38\u5996\u602a\u7a76\u7adf\u5b70\u5f3a\u5b70\u5f31\uff0c\u5927\u96c4\u80fd\u5426\u6210\u529f\u6551\u51fa\u5510\u50e7\u5e08\u5f92\uff0c\u540e\u7eed\u6e38\u620f\u5373\u5c06\u63ed\u6653\u7b54\u6848\uff0c\u8bf7\u5148\u8fdb\u884c\u6b63\u7248\u9a8c\u8bc1\uff0c\u8f6c\u4e3a\u5b8c\u6574\u7248\u6e38\u620f\uff0c\u53ea\u9700\u652f\u4ed8\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u90012\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002",
        "\u9a6c\u4e0a\u542f\u52a8\uff01\u53ea\u9700\u5f00\u901a\u4e00\u6b21\u5373\u53ef\u4eab\u53d7\u539f\u5730\u590d\u6d3b\u529f\u80fd\uff0c\u53ea\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002",
        "\u7acb\u5373\u62e5\u670999\u4e2a\u968f\u610f\u95e8\uff0c\u53ec\u5524\u4f19\u4f34\u4eec\u4e00\u8d77\u8e0f\u4e0a\u897f\u6e38\u5f81\u7a0b\uff0c\u53ea\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002"
    };
    /**
     * Shown after a successful send for SMS index 0, 1 and 2 respectively.
     */
    public static final String[] resultTexts = {
        "完整版游戏购买成功，游戏数据已自动存档，请勿担心丢失。",
        "原地复活功能已启动，游戏数据已自动存档，请勿担心丢失。",
        "已获得99个随意门，游戏数据已自动存档，请勿担心丢失。"
    };
    public static int colorAccent = 10240553;
    public static int sessionFlag = 0;
    private SmsAgent smsAgent;
    /**
     * Stored as single bytes at offsets 1169, 1185, 1201, 1217 and 1233 by saveSmsCounts, and read
     * back by readSmsCounts.
     */
    public static int activatedPack0 = 0;
    /**
     * Number of successful sends for SMS index 0 in agent mode 0. onSmsSendEnd needs two before
     * that purchase counts as complete.
     */
    public static int smsSentCount = 0;
    public static int activatedPack2 = 0;
    public static int activatedPack3 = 0;
    public static int signalStrength = 0;
    public static boolean exitRequested = false;
    /**
     * Which SMS offer is shown (0 to 3). It selects both the text and the send command.
     */
    public static byte smsIndex = -1;
    /**
     * Step of the SMS page: 0 offer, 1 sending, 2 one of two sent, 3 failed, 4 success.
     * handleSmsStatus sets it, drawSmsStatus draws it and handleSmsKey reads it.
     */
    public static byte smsStatus = -1;
    public static boolean pausedFlag = false;
    private final String[] friendTitles = {"好友", "仇家", "相近", "高手"};
    // ==================== game recommend ====================
    public static int lineSpacing = 12;
    /**
     * x of the scrolling strip in the recommend scene. drawScrollingImage moves it 2 px left every
     * fourth frame and puts it back to 320 once the image has gone fully off the left edge.
     */
    public int scrollX = 286;
    /**
     * 1 or 2 nudges the left or right arrow 5 px outward. drawGameRecommend clears it after
     * drawing, so a key press shows the nudge for exactly one frame.
     */
    private static int buttonShake = 0;
    private static int bannerStyle = 1;
    boolean exitOnBack = false;
    /**
     * Current preview, 1 to 3. It indexes bannerLines with bannerIndex - 1 and builds the Tj<n>Url
     * property name.
     */
    private int bannerIndex = 1;
    /**
     * Cycles 0 to 3. Values 0 and 1 draw the top half of two-state images and values 2 and 3 the
     * bottom half. drawMoreGameBarSide advances it as well, so every screen that calls either
     * method moves it on.
     */
    private int bannerFrame;
    /**
     * Counts up to 20 and then stays there. It places frame 15 in three steps during the first ten
     * frames and blinks frame 16 at ticks 12 and 15.
     */
    private int bannerTick;
    private final int fontSize = 22;
    private String[][] introPages = {
        {"\u54c6\u5566A\u68a6\u53e4\u5df4\u6bd4", "\u4f26\u63a2\u9669\uff01\u795e\u5947\u9053", "\u5177\u5bf9\u6297\u7ec8\u6781\u90aa\u6076"},
        {"\u9ec4\u91d1\u3001\u94bb\u77f3\u3001", "\u5b9d\u7269\uff0c\u8fd8\u6709\u9753\u4e3d", "\u7f8e\u5973\uff0c\u968f\u4fbf\u6293\u5662!"},
        {"\u5b98\u65b9\u72ec\u5bb6\u6388\u6743\uff01", "\u65e0\u654c\u53d8\u8eab\u7cfb\u7edf\uff01", "\u8d85\u957f\u6e38\u620f\u65f6\u95f4\uff01"}
    };
    /**
     * One line per preview, scrolled by drawScrollingTitle under the preview.
     */
    private String[] bannerLines = {
        "\u54c6\u5566A\u68a6\u53e4\u5df4\u6bd4\u4f26\u63a2\u9669\uff01\u795e\u5947\u9053\u5177\u5bf9\u6297\u7ec8\u6781\u90aa\u6076",
        "\u9ec4\u91d1\u3001\u94bb\u77f3\u3001\u5b9d\u7269\uff0c\u8fd8\u6709\u9753\u4e3d\u7f8e\u5973\uff0c\u968f\u4fbf\u6293\u5662\uff01",
        "\u5b98\u65b9\u72ec\u5bb6\u6388\u6743\uff01\u65e0\u654c\u53d8\u8eab\u7cfb\u7edf\uff01\u8d85\u957f\u6e38\u620f\u65f6\u95f4\uff01"
    };
    boolean showBanner = true;
    /**
     * Frame around the preview image, set once when trailPoints is first created.
     */
    int bannerLeft = 0;
    int bannerTop = 0;
    int bannerRight = 0;
    int bannerBottom = 0;
    /**
     * 16 points of the glowing trail. Index 0 is the head and each following point copies the one
     * before it, so the trail follows the head's path.
     */
    int[][] trailPoints;
    int trailDx = 0;
    int trailDy = 0;
    final int trailStepX = 2;
    final int trailStepY = 2;
    /**
     * While true, drawGameRecommend draws the yes/no box and passes all keys to
     * drawDownloadConfirm.
     */
    private static boolean downloadConfirm = false;
    private static boolean downloadYes = true;
    /**
     * Current x of the recommend title line. It is recomputed or moved by one pixel on every
     * drawScrollingTitle call.
     */
    private int titleX = 35;
    private int titleMinX = 10;
    /**
     * 300 px wide: the visible band from x 10 to x 310 on the 320 px screen.
     */
    private int titleWidth = 320 - 2 * titleMinX;
    private boolean titleMovingLeft = true;
    private boolean allowExitFlag;
    private boolean exitDone;
    public static int noneIndex = -1;

    /**
     * Only stores the engine. Loading happens later through startLoad, which the loading scene
     * starts at fixed progress steps.
     */
    public GameScreen(GameCanvas engine) {
        this.engine = engine;
        sceneId = -1;
    }

    // ==================== load system ====================
    public synchronized void startLoad(int step) {
        // Set before the thread starts so that the new thread sees the stage to run. loadFinished
        // is cleared at the same time, which makes updateLoading wait at its next check point.
        loadStep = step;
        loadFinished = false;
        loaderThread = new GameLoader(this);
        // GameLoader receives this screen. The stage runs on the new thread while paint keeps
        // drawing the progress bar.
        new Thread(loaderThread).start();
        loadProgress = 0;
    }

    /**
     * Static synchronized locks the class object, while startLoad and runLoadStep lock the
     * GameScreen instance.
     */
    public static synchronized void stopLoad() {
        loadFinished = true;
        loadStep = -1;
        loaderThread = null;
    }

    public static boolean isLoadFinished() {
        return loadFinished;
    }

    /**
     * Runs the stage recorded by startLoad. Stages 0 and 1 catch and log every exception, so a
     * failed stage still returns normally and leaves any fields it had not reached unset. Stages 2
     * and 3 hand work to the menu object, which is created in stage 0, so they need stage 0 to
     * have run first.
     */
    public final synchronized void runLoadStep() {
        switch (loadStep) {
            case 0:
                try {
                    loadStage0();
                } catch (Exception e) {
                    Log.write("loading 0 err!");
                }
                break;
            case 1:
                try {
                    loadStage1();
                } catch (Exception e) {
                    Log.write("loading 1 err!");
                }
                break;
            case 2:
                this.menu.load(2);
                break;
            case 3:
                this.menu.load(3);
                break;
            default:
                break;
        }
    }

    /**
     * Script of the loading scene, advanced one step of 10 on every even frame. At progress 30 it
     * starts stage 0. At 40 it waits for loadFinished. At 60 it starts stage 1, and at 70 it waits
     * again. Because the increment comes after the switch, each value is seen on exactly one even
     * frame, unless a wait returns early and holds the value.
     */
    private void updateLoading() {
        if (frameTick % 2 == 0) {
            try {
                switch (this.progress / this.progressStep) {
                    case 3:
                        startLoad(0);
                        break;
                    case 4:
                    case 7:
                        // Returning here skips both the scene switch and the increment, so
                        // progress stays at 40 or 70 until the loader reports loadFinished.
                        if (!loadFinished) {
                            return;
                        }
                        break;
                    case 6:
                        startLoad(1);
                        break;
                    default:
                        break;
                }
            } catch (Exception e1) {
                Log.write("loading err:", e1.getMessage());
            }
        }
        // 100 + 10 * 5 = 150. The bar is clamped to 100, so the last five steps (ten frames) show
        // a full bar before scene 7 is queued.
        if (this.progress >= 100 + this.progressStep * 5) {
            setPendingScene(7);
        }
        if (frameTick % 2 == 0) {
            this.progress += this.progressStep;
        }
    }

    /**
     * Must run before anything that uses menu, rawImages or smallImages. loadStage1 and every
     * scene draw depend on these objects.
     */
    public void loadStage0() {
        Log.write("_loading0");
        this.menu = new GameText(this);
        Effects.init();
        Tools.init();
        rawImages = new SpriteSheet("raw", 22, 20);
        rawImages.load();
        smallImages = new SpriteSheet("small", 62, 50);
        smallImages.load();
        Log.write("_loading0 end");
    }

    /**
     * Replaces textTable with the lines of text entry index from rawImages, and reloads rawImages
     * afterwards, as restoreData also does. If an exception occurs, textTable and textCount keep
     * their previous values and only a log line is written.
     */
    public void loadText(int index) {
        try {
            long start = System.currentTimeMillis();
            this.textTable = new TextTable(rawImages.readText(index));
            this.loadElapsedMs = System.currentTimeMillis() - start;
            rawImages.load();
            this.textCount = this.textTable.count;
        } catch (Exception e1) {
            Log.write(new StringBuffer().append("load txt err @:").append(index).toString());
        }
    }

    /**
     * Loads the sounds, then the saved records, then the derived unlock data. restoreData
     * needs the records, and initSms needs the loaded menu object.
     */
    public void loadStage1() {
        Log.write("_loading1");
        try {
            titleSound = new Animation("ma");
            mdSound = new Animation("md");
            mcSound = new Animation("mc");
            mbSound = new Animation("mb");
            this.moveSound = new Animation("me");
            this.selectSound = new Animation("mf");
            this.mgSound = new Animation("mg");
            this.mhSound = new Animation("mh");
            this.miSound = new Animation("mi");
            this.mjSound = new Animation("mj");
            this.mkSound = new Animation("mk");
            this.mlSound = new Animation("ml");
            this.mmSound = new Animation("mm");
            this.mnSound = new Animation("mn");
            this.mtSound = new Animation("mt");
            // A failure on any sound leaves that one and all later ones null, but the rest of
            // the setup still runs.
            this.muSound = new Animation("mu");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Flags.init();
        GameCanvas.loadRecords();
        restoreData();
        initSms();
        Log.write("_loading1 end");
    }

    public void onShow() {
    }

    /**
     * Applies the queued scene, if any, at a point the caller chooses, so a scene never changes
     * halfway through a paint. The order matters. previousScene is recorded first, leaveScene then
     * frees what that scene owned, and the counters and dialog are reset before the new scene's
     * own setup runs.
     */
    public void applyScene() {
        if (pendingScene < 0) {
            return;
        }
        clearTouchAreas();
        previousScene = sceneId;
        sceneId = pendingScene;
        // leaveScene reads previousScene, so it has to run after previousScene is updated above.
        leaveScene();
        pendingScene = -1;
        frameTick = 0;
        transitionTick = 0;
        // An open dialog never carries over into the next scene.
        hideDialog();
        switch (sceneId) {
            case 0:
                GameCanvas.playMusic(titleSound);
                this.animFrame = 0;
                this.waitingForInput = true;
                this.menuIndex = 0;
                // The whole screen acts as a -6 key while the intro runs.
                addTouchArea(-6, 0, 0, 320, 240);
                break;
            case 2:
            case 3:
                GameCanvas.stopMusic();
                resetSlide();
                this.menuIndex = 0;
                this.blinkTick = 0;
                this.menuScrollTop = 0;
                break;
            case 4:
                // Loads text entry 34 for drawHelpPage. leaveScene closes it again when scene 4 is
                // left.
                loadText(34);
                this.scrollOffset = 0;
                resetSlide();
                resetBackHint();
                break;
            case 10:
                resetSlide();
                break;
            case 11:
                // Text entry 22 feeds drawAboutPage in the same way.
                loadText(22);
                this.scrollOffset = 0;
                resetSlide();
                resetBackHint();
                break;
            case 12:
                GameCanvas.stopMusic();
                break;
            case 13:
                resetSlide();
                this.tabIndex = 0;
                // tabIndex was just set to 0, so this always picks monsterCount.
                this.listMax = this.tabIndex == 0 ? this.monsterCount : this.itemCount;
                resetBackHint();
                break;
            case 14:
                resetSlide();
                resetBackHint();
                break;
            case 15:
                resetSlide();
                // Selections 100 to 105 come in pairs that map to chapters 0, 1 and 2. Any other
                // value is used directly as the chapter index.
                this.selectedIndex = GameText.menuSelection;
                switch (GameText.menuSelection) {
                    case 100:
                    case 101:
                        this.selectedIndex = 0;
                        break;
                    case 102:
                    case 103:
                        this.selectedIndex = 1;
                        break;
                    case 104:
                    case 105:
                        this.selectedIndex = 2;
                        break;
                    default:
                        break;
                }
                // On a replay only the monster and item unlock bits are saved, and the chapter
                // progress stays as it was.
                if (replayMode == 1) {
                    saveSlots();
                    return;
                }
                if (this.selectedIndex + 1 > 6) {
                    return;
                }
                // The flag is set for the chapter stored before the update. Example: with
                // highestChapter 2 and selectedIndex 2, chapterPassed[2] is set and highestChapter
                // becomes 3. A selectedIndex of 5 gives 6, which is capped to 5.
                this.chapterPassed[highestChapter] = true;
                highestChapter = this.selectedIndex + 1;
                if (highestChapter > 5) {
                    highestChapter = 5;
                }
                // saveAll also recomputes lowTierMode from the new highestChapter.
                saveAll();
                break;
            case 16:
                // The SMS page is prepared from the status and index that requestSmsAction stored
                // before queuing scene 16.
                handleSmsStatus(smsStatus, smsIndex);
                break;
            case 17:
                downloadYes = true;
                break;
            case 18:
                GameCanvas.setFocused(false);
                exitGame();
                break;
            default:
                break;
        }
    }

    /**
     * Switches on the scene being left. Scene 0 releases rawImages. Scenes 4, 11 and 13 close any
     * open text table and request garbage collection, to free memory before the next scene loads
     * its own data.
     */
    private void leaveScene() {
        switch (previousScene) {
            case 0:
                rawImages.release();
                break;
            case 4:
            case 11:
            case 13:
                if (this.textTable != null) {
                    this.textTable.close();
                    this.textTable = null;
                    System.gc();
                }
                break;
            default:
                break;
        }
    }

    public static void setPendingScene(int scene) {
        pendingScene = scene;
    }

    private void resetBackHint() {
        this.backHintTimer = 0;
    }

    // ==================== dialog overlay ====================
    public void drawBackHint(Graphics g) {
        // Registers the bottom-right 30 by 30 corner as the back key (-7) on every call, whether
        // or not the icon is shown that frame.
        addTouchArea(-7, 290, 210, 30, 30);
        // The timer counts 1 to 19 and the icon is drawn on the odd values, giving ten blinks. At
        // 20 it is set to -1, so the next call brings it to 0 and the cycle repeats every 21
        // calls.
        this.backHintTimer++;
        if (this.backHintTimer >= 20) {
            this.backHintTimer = -1;
            return;
        }
        if (this.backHintTimer % 2 == 0) {
            return;
        }
        smallImages.frame(17);
        GameCanvas.graphics.drawImage(smallImages.image, 320, 240, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Draws a soft-key label at the bottom left (y 221). drawRightText mirrors it at the bottom
     * right, right-aligned at x 314.
     */
    public static void drawLeftText(String text, int color) {
        GameCanvas.graphics.setColor(color);
        GameCanvas.graphics.drawString(text, 6, 221, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawRightText(String text, int color) {
        GameCanvas.graphics.setColor(color);
        GameCanvas.graphics.drawString(text, 314, 221, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Fills the whole 320 by 240 screen and draws the paused message with the left soft-key label.
     * It uses only the static GameCanvas graphics, so it works without a GameScreen instance.
     */
    public static void drawPauseScreen() {
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 0, 320, 240);
        GameCanvas.graphics.setColor(16777215);
        GameCanvas.graphics.drawString("游戏暂停中...", 160, 111, Graphics.HCENTER | Graphics.TOP);
        drawLeftText("继续游戏", 16777215);
    }

    // ==================== main render ====================
    public void paint(Graphics g) {
        switch (sceneId) {
            case 0:
                updateIntro();
                frameTick++;
                // The key prompt (frame 14) is shown only once the intro has reached step 12, and
                // blinks on for four frames and off for four.
                if (frameTick / 4 % 2 == 0 && this.animFrame / 2 >= 12) {
                    rawImages.frame(14);
                    g.drawImage(rawImages.image, 160, 190, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 1:
                updateBlockFade();
                break;
            case 2:
                drawMainMenu(g);
                break;
            case 3:
                drawSecondaryPage(g);
                break;
            case 4:
                drawHelpPage(g);
                break;
            case 7:
                drawSoundPicScene(g);
                break;
            case 9:
                drawProgressBar(g);
                updateLoading();
                break;
            case 10:
                drawSoundSetting(g);
                break;
            case 11:
                drawAboutPage(g);
                break;
            case 12:
                // The game scene gets a tick, a refresh and both key values before it paints, so
                // it sees the same input that this class polled for the frame.
                this.menu.tick();
                this.menu.refresh();
                this.menu.setSavedKey(GameCanvas.savedKey);
                this.menu.setPressedKey(GameCanvas.pressedKey);
                this.menu.paint(g);
                break;
            case 13:
                drawTabScene(g);
                break;
            case 14:
                drawChapterPicker(g);
                break;
            case 15:
                drawSummaryScene(g);
                break;
            case 16:
                drawSmsStatus();
                break;
            case 17:
                drawGameRecommend(g, 320, 240);
                break;
            case 18:
                // Shown after exitGame returns without ending the program. exitDone is set when
                // notifyDestroyed was called.
                if (!isBlacklistedDevice() && !this.exitDone) {
                    g.setColor(0);
                    g.fillRect(0, 0, 320, 240);
                    g.setColor(16777215);
                    g.drawString("按任意键返回", 160, 120, Graphics.TOP | Graphics.HCENTER);
                    // Any key other than GameCanvas.noKey returns the player to the main menu.
                    if (GameCanvas.savedKey != GameCanvas.noKey) {
                        GameCanvas.setFocused(true);
                        setPendingScene(2);
                    }
                }
                break;
            default:
                break;
        }
        // The dialog and banner draw after every scene and read keys after the scene has. A key
        // therefore reaches both the page and the dialog in the same frame.
        drawDialog(g);
        drawDialogText(g);
    }

    /**
     * Opens the two-choice dialog. yesFirst selects choice 0 as the default. resetSlide starts the
     * dialog's own slide-open, which also reopens a menu that had just slid closed. The menu panel
     * is created on first use and then reused to lay the text out in lines up to 300 px wide.
     */
    public void showDialog(String text, boolean yesFirst) {
        this.dialogVisible = true;
        this.dialogChoice = yesFirst ? 0 : 1;
        this.dialogText = text;
        resetSlide();
        if (this.menu.panel == null) {
            this.menu.panel = new TextPanel();
        }
        this.menu.panel.setText(text);
        this.menu.panel.layout(300, 240);
    }

    public void hideDialog() {
        this.dialogVisible = false;
        this.dialogText = "";
    }

    /**
     * Draws the dialog and lets left and right (soft codes -3/-4 or keys 4/6) toggle between the
     * two choices. The buttons are two 24 px squares at x 133 and 163 on y 140, and the selected
     * one is filled. Confirming the choice is left to the page that opened the dialog.
     */
    private void drawDialog(Graphics gfx) {
        if (!this.dialogVisible) {
            return;
        }
        switch (GameCanvas.savedKey) {
            case -4:
            case -3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM6:
                this.dialogChoice = this.dialogChoice == 0 ? 1 : 0;
                break;
            default:
                break;
        }
        int topOffset = 20;
        // The bar is 106 high, so it grows 10 px per frame and stops at a half-height of 53, which
        // takes six frames.
        drawSlidingBar(gfx, 106, 153, 19315, 120 + topOffset);
        if (this.slideDone && this.slideIn) {
            // Once open, the dialog replaces all touch areas with its two buttons, 32769 for the
            // first choice and 32770 for the second.
            clearTouchAreas();
            gfx.setColor(1929890);
            addTouchArea(32769, 133, 120 + topOffset, 24, 24);
            addTouchArea(32770, 163, 120 + topOffset, 24, 24);
            if (this.dialogChoice == 0) {
                gfx.fillRect(133, 120 + topOffset, 24, 24);
            } else {
                gfx.fillRect(163, 120 + topOffset, 24, 24);
            }
            gfx.setColor(13500157);
            for (int i = 0; i < this.menu.panel.lineCount; i++) {
                // Text lines start at y 101 (140 - 3 - 36) and are spaced 18 px apart, above the
                // buttons.
                GameCanvas.graphics.drawString(this.menu.panel.line(i), 160, ((120 + topOffset) - 3) - 36 + (18 * i), Graphics.TOP | Graphics.HCENTER);
            }
            gfx.drawString(GameText.yesText, 145, 123 + topOffset, Graphics.TOP | Graphics.HCENTER);
            gfx.drawString(GameText.noText, 175, 123 + topOffset, Graphics.TOP | Graphics.HCENTER);
            drawBackHint(gfx);
        }
    }

    private void drawDialogText(Graphics gfx) {
        if (this.textTimer <= 0) {
            return;
        }
        drawSlidingBar(gfx, 60, 153, 19315, 120);
        if (this.slideDone && this.slideIn) {
            if (this.textBreaks[0] == 1) {
                drawOutlinedText(gfx, this.scrollText, 160, 91, Graphics.TOP | Graphics.HCENTER, 16777215, 3876352);
            } else {
                int start = 0;
                // Only the first two lines are drawn, even if textBreaks lists more.
                for (int i = 0; i < 2 && i < this.textBreaks[0]; i++) {
                    if (i == 0) {
                        start = 0;
                    } else {
                        start += this.textBreaks[i];
                    }
                    int end;
                    if (i + 1 >= this.textBreaks[0]) {
                        end = this.scrollText.length();
                    } else {
                        end = start + this.textBreaks[i + 1];
                    }
                    // Keeps the end index within the text when a listed length runs past it.
                    if (end >= this.scrollText.length()) {
                        end = this.scrollText.length();
                    }
                    gfx.setColor(16776960);
                    drawOutlinedText(gfx, this.scrollText.substring(start, end), 160, 81 + (20 * i), Graphics.TOP | Graphics.HCENTER, 16777215, 3876352);
                }
            }
            if (this.textScrollInterval == -1) {
                return;
            }
            this.textTimer++;
            if (this.textTimer >= this.textScrollInterval) {
                this.textTimer = 0;
            }
        }
    }

    /**
     * Draws the text four times in the shadow colour, offset one pixel diagonally in each
     * direction, then once in the main colour on top.
     */
    public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color, int shadow) {
        g.setColor(shadow);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(shadow);
        g.drawString(text, x - 1, y + 1, anchor);
        g.setColor(shadow);
        g.drawString(text, x + 1, y - 1, anchor);
        g.setColor(shadow);
        g.drawString(text, x - 1, y - 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Draws one intro frame from animFrame / 2. Steps 7 to 9 reveal 33 px columns of frame 18.
     * Steps 10 to 12 draw frames 8+k and 11+k at position pairs k = 0 to 2. Steps 13 to 15 keep
     * the x of pair 2 and take the y from entries 3 to 5. From step 16 the two images move
     * outward, 5 px at step 16, 10 px at 17, and then -40 and +40 px per step.
     */
    private void drawIntroBase(Graphics gfx) {
        int step = this.animFrame / 2;
        drawBackdrop(gfx);
        int length = this.slideOffsets.length;
        int offset = this.slideOffsets[length - 1];
        // This compares animFrame, not step, with the table length. The table lookup therefore
        // runs only for animFrame 0 to 8, that is steps 0 to 4, and later frames use the last
        // offset.
        if (this.animFrame < length) {
            offset = this.slideOffsets[step];
        }
        gfx.drawImage(rawImages.frame(5), 60, offset, Graphics.BOTTOM | Graphics.LEFT);
        length -= 2;
        if (step >= length && step <= length + 2) {
            GameCanvas.drawImageClipped(rawImages.frame(18), 106, 109, (step - length) * 33, 0, 33, 33);
        }
        length += 3;
        if (step >= length && step <= length + 2) {
            // Unpacks (y << 16) | x. Example: 8192150 gives x 150 (the low 16 bits) and y 125.
            gfx.drawImage(rawImages.frame(8 + step - length), this.iconPositionsA[step - length] & 0xffff, (this.iconPositionsA[step - length] >> 16 & 0xffff), Graphics.HCENTER | Graphics.VCENTER);
            gfx.drawImage(rawImages.frame(11 + step - length), this.iconPositionsB[step - length] & 0xffff, (this.iconPositionsB[step - length] >> 16 & 0xffff), Graphics.HCENTER | Graphics.VCENTER);
        }
        length += 3;
        if (step >= length && step <= length + 2) {
            gfx.drawImage(rawImages.frame(10), this.iconPositionsA[2] & 0xffff, (this.iconPositionsA[step - length + 3] >> 16 & 0xffff), Graphics.HCENTER | Graphics.VCENTER);
            gfx.drawImage(rawImages.frame(13), this.iconPositionsB[2] & 0xffff, (this.iconPositionsB[step - length + 3] >> 16 & 0xffff), Graphics.HCENTER | Graphics.VCENTER);
        }
        length += 3;
        if (step >= length) {
            int shiftA = -(step - length - 1) * 40;
            int shiftB = (step - length - 1) * 40;
            if (step == length) {
                shiftA = 5;
                shiftB = -5;
            } else if (step == length + 1) {
                shiftA = 10;
                shiftB = -10;
            }
            gfx.drawImage(rawImages.frame(10), (this.iconPositionsA[2] & 0xffff) + shiftA, (this.iconPositionsA[2] >> 16 & 0xffff), Graphics.HCENTER | Graphics.VCENTER);
            gfx.drawImage(rawImages.frame(13), (this.iconPositionsB[2] & 0xffff) + shiftB, (this.iconPositionsB[2] >> 16 & 0xffff), Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Clears to the background colour and draws frame 4 centred at the bottom. Every intro-style
     * page starts with this call.
     */
    private void drawBackdrop(Graphics gfx) {
        GameCanvas.fillScreen(2440564);
        rawImages.frame(4);
        gfx.drawImage(rawImages.image, 160, 240, Graphics.BOTTOM | Graphics.HCENTER);
    }

    private void drawIntroAtRest(Graphics gfx) {
        drawBackdrop(gfx);
        int lastOffset = this.slideOffsets[this.slideOffsets.length - 1];
        gfx.drawImage(rawImages.frame(5), 60, lastOffset, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Draws the intro and runs its timing. Until a key arrives after step 12, animFrame is set
     * back to 24 whenever it reaches 30, so steps 12 to 14 repeat. After the key, the animation
     * plays on, and once animFrame / 2 exceeds 20 the main menu is queued.
     */
    private void updateIntro() {
        drawIntroBase(GameCanvas.graphics);
        if (this.animFrame / 2 >= 12 && GameCanvas.savedKey != GameCanvas.noKey) {
            this.waitingForInput = false;
        }
        this.animFrame++;
        if (this.waitingForInput) {
            if (this.animFrame / 2 >= 15) {
                this.animFrame = 24;
            }
        } else if (this.animFrame / 2 > 20) {
            setPendingScene(2);
        }
    }

    /**
     * Covers the backdrop with an 11 by 9 grid of black 32 by 30 cells that shrink towards their
     * own centres, starting at the top left. A cell's size is (col + row + 35 - tick) by (col +
     * row + 33 - tick), capped at 32 by 30, and it is drawn while both are at least 0. The last
     * cell (col 10, row 8) disappears after tick 51, so at tick 52 nothing is drawn and the intro
     * scene is queued.
     */
    private void updateBlockFade() {
        drawBackdrop(GameCanvas.graphics);
        GameCanvas.graphics.setColor(0);
        boolean fullyFaded = true;
        for (int col = 0; col < 11; col++) {
            for (int row = 0; row < 9; row++) {
                int w = ((col + row) + 32) - transitionTick + 3;
                int h = ((col + row) + 30) - transitionTick + 3;
                if (w >= 0 && h >= 0) {
                    if (w > 32) {
                        w = 32;
                    }
                    if (h > 30) {
                        h = 30;
                    }
                    GameCanvas.graphics.fillRect((col * 32) + ((32 - w) >> 1), (row * 30) + ((30 - h) >> 1), w, h);
                    fullyFaded = false;
                }
            }
        }
        transitionTick++;
        if (fullyFaded) {
            setPendingScene(0);
        }
    }

    /**
     * Text page for the table that scene 4 loads. The back key starts the slide-out, and when it
     * finishes the previous scene is queued. Up and down scroll by one line, only while another
     * full page of eight lines remains below. Lines start at y 25 and are 20 px apart.
     */
    private void drawHelpPage(Graphics g) {
        switch (GameCanvas.savedKey) {
            case -7:
                hideMenu();
                break;
            default:
                break;
        }
        // The page background is repainted only while the bar is fully open or closing. During the
        // slide-in, what was on screen before stays visible around the growing bar.
        if ((this.slideIn && this.slideDone) || !this.slideIn) {
            GameCanvas.fillScreen(13677);
        }
        int panelHeight = 200;
        drawSlidingBar(g, panelHeight, 24, 19315, 120);
        if (!this.slideIn && this.slideDone) {
            setPendingScene(previousScene);
        }
        if (this.slideDone && this.slideIn) {
            switch (GameCanvas.pressedKey) {
                case -2:
                case Canvas.KEY_NUM8:
                    if (this.scrollOffset + 8 < this.textCount) {
                        this.scrollOffset = GameCanvas.nextIndex(this.scrollOffset, this.textCount, false);
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    if (this.scrollOffset > 0) {
                        this.scrollOffset = GameCanvas.prevIndex(this.scrollOffset, this.textCount, false);
                    }
                    break;
                default:
                    break;
            }
            addTouchArea(-1, 185, 23, 55, 35);
            addTouchArea(-2, 185, 185, 55, 35);
            g.drawImage(smallImages.frame(40), 0, 240 - (240 - panelHeight) / 2 - 3, Graphics.BOTTOM | Graphics.LEFT);
            int y = (240 - panelHeight) / 2 + 5;
            int scrollBarX = 310;
            smallImages.frame(34);
            GameCanvas.drawImageClipped(smallImages.image, scrollBarX, y, 0, 0, 5, 11);
            GameCanvas.drawImageClipped(smallImages.image, scrollBarX, 240 - y - 11, 5, 0, 5, 11);
            // Track length is (120 - 25 - 13) * 2 = 164 px. Example with 40 lines at offset 8: the
            // thumb starts 8 * 164 / 40 = 32 px down the track and is 32 px tall, because eight of
            // forty lines are visible.
            int barLength = (120 - y - 13) * 2;
            g.setColor(44767);
            g.drawRect(scrollBarX, y + 12, 5, barLength);
            g.setColor(1703860);
            g.fillRect(scrollBarX + 1, y + 12 + this.scrollOffset * barLength / this.textTable.count, 4, 8 * barLength / this.textTable.count);
            g.setColor(13369335);
            for (int i = this.scrollOffset; i < this.scrollOffset + 8 && i < this.textCount; i++) {
                g.drawString(this.textTable.get(i), 10, y, Graphics.TOP | Graphics.LEFT);
                y += 20;
            }
            drawBackHint(g);
        }
    }

    /**
     * Same layout and rules as drawHelpPage, for the text loaded in scene 11.
     */
    private void drawAboutPage(Graphics g) {
        switch (GameCanvas.savedKey) {
            case -7:
                hideMenu();
                break;
            default:
                break;
        }
        if ((this.slideIn && this.slideDone) || !this.slideIn) {
            GameCanvas.fillScreen(13677);
        }
        int panelHeight = 200;
        drawSlidingBar(g, panelHeight, 24, 19315, 120);
        if (!this.slideIn && this.slideDone) {
            setPendingScene(previousScene);
        }
        if (this.slideDone && this.slideIn) {
            switch (GameCanvas.pressedKey) {
                case -2:
                case Canvas.KEY_NUM8:
                    if (this.scrollOffset + 8 < this.textCount) {
                        this.scrollOffset = GameCanvas.nextIndex(this.scrollOffset, this.textCount, false);
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    if (this.scrollOffset > 0) {
                        this.scrollOffset = GameCanvas.prevIndex(this.scrollOffset, this.textCount, false);
                    }
                    break;
                default:
                    break;
            }
            addTouchArea(-1, 185, 23, 55, 35);
            addTouchArea(-2, 185, 185, 55, 35);
            g.drawImage(smallImages.frame(40), 0, 240 - (240 - panelHeight) / 2 - 3, Graphics.BOTTOM | Graphics.LEFT);
            int y = (240 - panelHeight) / 2 + 5;
            int scrollBarX = 310;
            smallImages.frame(34);
            GameCanvas.drawImageClipped(smallImages.image, scrollBarX, y, 0, 0, 5, 11);
            GameCanvas.drawImageClipped(smallImages.image, scrollBarX, 240 - y - 11, 5, 0, 5, 11);
            int barLength = (120 - y - 13) * 2;
            g.setColor(44767);
            g.drawRect(scrollBarX, y + 12, 5, barLength);
            g.setColor(1703860);
            g.fillRect(scrollBarX + 1, y + 12 + this.scrollOffset * barLength / this.textTable.count, 4, 8 * barLength / this.textTable.count);
            g.setColor(13369335);
            for (int i = this.scrollOffset; i < this.scrollOffset + 8 && i < this.textCount; i++) {
                g.drawString(this.textTable.get(i), 10, y, Graphics.TOP | Graphics.LEFT);
                y += 20;
            }
            drawBackHint(g);
        }
    }

    /**
     * Sound on/off page. Any select or left/right key flips soundVolume between 0 and 100, and
     * switching it off also stops the music. Back (-7) and the lower touch area (32771) queue
     * previousScene straight away, without a slide-out.
     */
    private void drawSoundSetting(Graphics g) {
        switch (GameCanvas.savedKey) {
            case -7:
            case 32771:
                setPendingScene(previousScene);
                break;
            default:
                break;
        }
        drawSlidingBar(g, 240, 153, 19315, 120);
        if (!this.slideIn && this.slideDone) {
            setPendingScene(previousScene);
        }
        if (this.slideDone && this.slideIn) {
            switch (GameCanvas.savedKey) {
                case -6:
                case -5:
                case -4:
                case -3:
                case Canvas.KEY_NUM4:
                case Canvas.KEY_NUM5:
                case Canvas.KEY_NUM6:
                    GameCanvas.soundVolume = GameCanvas.soundVolume == 0 ? 100 : 0;
                    if (GameCanvas.soundVolume == 0) {
                        GameCanvas.stopMusic();
                    }
                    if (previousScene == 2) {
                        GameCanvas.playEffect(this.selectSound);
                        break;
                    }
                    GameCanvas.playEffect(this.selectSound);
                    break;
                default:
                    break;
            }
            // The middle band (y 143 to 180) toggles the sound, the area above acts as back (-7)
            // and the area below as 32771.
            addTouchArea(-6, 0, 143, 320, 37);
            addTouchArea(-7, 0, 0, 320, 140);
            addTouchArea(32771, 0, 180, 320, 140);
            g.setColor(13369335);
            g.drawString(GameCanvas.soundVolume == 0 ? GameText.soundOffText : GameText.soundOnText, 160, 111, Graphics.TOP | Graphics.HCENTER);
            drawBackHint(g);
            // Each call advances backHintTimer by one, so calling it twice runs the corner blink at
            // double speed.
            drawBackHint(g);
        }
    }

    /**
     * Both helpers pass the sounds loaded in loadStage1 to GameCanvas.playEffect. Before that
     * stage has run, the fields are still null.
     */
    public void playMoveSound() {
        GameCanvas.playEffect(this.moveSound);
    }

    public void playSelectSound() {
        GameCanvas.playEffect(this.selectSound);
    }

    /**
     * Two-tab list of monsters (tab 0) and items (tab 1). It shows 4 rows, an unlock percentage
     * and a detail line for the selected row.
     */
    private void drawTabScene(Graphics g) {
        // -7 and 32771 start the slide-out, and when it finishes the previous scene is queued.
        switch (GameCanvas.savedKey) {
            case -7:
            case 32771:
                hideMenu();
                break;
            default:
                break;
        }
        if ((this.slideIn && this.slideDone) || !this.slideIn) {
            GameCanvas.fillScreen(13677);
        }
        if (this.slideIn && this.slideDone) {
            // The tab header (frame 31) sits centred at x 80 for tab 0 or at x 240 for tab 1. Each
            // tab label is cut from frame 32: row 0 or 15 selects the highlighted or plain
            // version, and column 0 or 30 selects which label.
            g.drawImage(smallImages.frame(31), 80 * (this.tabIndex == 0 ? 1 : 3), 0, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < 2; i++) {
                drawClippedRegion(GameCanvas.graphics, smallImages.frame(32), 80 * (i == 0 ? 1 : 3), 5, i * 30, i == this.tabIndex ? 0 : 15, 30, 15, Graphics.TOP | Graphics.HCENTER);
            }
        }
        int panelHeight = 180;
        // The bar is 180 high around y 115, so it grows 18 px per frame up to a half-height of 90.
        drawSlidingBar(g, panelHeight, 15, 19315, 115);
        if (!this.slideIn && this.slideDone) {
            setPendingScene(previousScene);
        }
        if (this.slideIn && this.slideDone) {
            switch (GameCanvas.savedKey) {
                case -4:
                case -3:
                case Canvas.KEY_NUM4:
                case Canvas.KEY_NUM6:
                    // Left and right both call prevIndex with a count of 2. Changing tab resets
                    // the list position and the marquee, and listMax is switched to the new tab's
                    // count.
                    this.tabIndex = GameCanvas.prevIndex(this.tabIndex, 2, true);
                    this.listScroll = 0;
                    this.listSelect = 0;
                    this.listMax = this.tabIndex == 0 ? this.monsterCount : this.itemCount;
                    this.marqueeOffset = 0;
                    break;
                default:
                    break;
            }
            switch (GameCanvas.savedKey) {
                case -2:
                case Canvas.KEY_NUM8:
                    this.listSelect = GameCanvas.nextIndex(this.listSelect, this.listMax, false);
                    // Keeps the selection inside the four visible rows. Example: with listScroll
                    // 0, moving down to row 4 sets listScroll to 1.
                    if ((this.listScroll + 4) - 1 < this.listSelect) {
                        this.listScroll = (this.listSelect - 4) + 1;
                    }
                    this.marqueeOffset = 0;
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    this.listSelect = GameCanvas.prevIndex(this.listSelect, this.listMax, false);
                    if (this.listScroll > this.listSelect) {
                        this.listScroll = this.listSelect;
                    }
                    this.marqueeOffset = 0;
                    break;
                default:
                    break;
            }
            addTouchArea(36865, 24, 1, 73, 26);
            addTouchArea(36866, 143, 1, 73, 26);
            addTouchArea(-1, 208, 28, 32, 32);
            addTouchArea(-2, 208, 175, 32, 32);
            g.drawImage(smallImages.frame(40), 0, 240 - (240 - panelHeight) / 2 - 8, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(smallImages.frame(57), 145, 240 - (240 - panelHeight) / 2 - 10, Graphics.BOTTOM | Graphics.LEFT);
            // Fixed totals for the percentage: 32 monsters or 20 items. If the table holds more
            // unlocked entries than this, the value passes 100 and drawNumber then draws only the
            // sign.
            int totalCount = this.tabIndex == 0 ? 32 : 20;
            int count = 0;
            if (this.tabIndex == 0) {
                for (int i2 = 0; i2 < this.monsterUnlocked.length; i2++) {
                    if (this.monsterUnlocked[i2]) {
                        count++;
                    }
                }
            }
            if (this.tabIndex == 1) {
                for (int i3 = 0; i3 < this.itemUnlocked.length; i3++) {
                    if (this.itemUnlocked[i3]) {
                        count++;
                    }
                }
            }
            // Example: 8 unlocked monsters out of 32 gives 25, drawn as 25 followed by the percent
            // sign.
            drawNumber((count * 100) / totalCount, 185, 240 - (240 - panelHeight) / 2 - 20);
            int scrollTop = (240 - panelHeight - 5) / 2 + 5;
            int scrollBarX = 310;
            smallImages.frame(34);
            GameCanvas.drawImageClipped(smallImages.image, scrollBarX, scrollTop, 0, 0, 5, 11);
            GameCanvas.drawImageClipped(smallImages.image, scrollBarX, (240 - scrollTop) - 16, 5, 0, 5, 11);
            // scrollTop is (240 - 180 - 5) / 2 + 5 = 32, so the track is (115 - 32 - 13) * 2 = 140
            // px. With 32 monsters the thumb is 4 * 140 / 32 = 17 px tall.
            int barLength = (115 - scrollTop - 13) * 2;
            g.setColor(44767);
            g.drawRect(scrollBarX, scrollTop + 12, 5, barLength);
            g.setColor(1703860);
            g.fillRect(scrollBarX + 1, scrollTop + 12 + this.listScroll * barLength / this.listMax, 4, 4 * barLength / this.listMax);
            int y = 40;
            int iconX = 20;
            // Four rows 37 px apart, starting at y 40. Each row also gets a touch area with id
            // 4097 plus its position on screen.
            for (int i4 = this.listScroll; i4 < this.listMax && i4 < this.listScroll + 4; i4++) {
                if (i4 == this.listSelect) {
                    g.setColor(1929890);
                    g.fillRect(48, (y + 9) - 2, 257, 22);
                }
                addTouchArea(4097 + i4 - this.listScroll, 48, (y + 9) - 2, 257, 22);
                g.drawImage(smallImages.frame(25 + this.tabIndex), iconX, y + 7, Graphics.TOP | Graphics.LEFT);
                if ((this.tabIndex == 0 && !this.monsterUnlocked[i4]) || (this.tabIndex == 1 && !this.itemUnlocked[i4])) {
                    g.setColor(13500157);
                    g.drawString(GameText.lockedText, 53, y + 9, Graphics.TOP | Graphics.LEFT);
                } else {
                    // Glyph frames 0..19 are item icons and frames 20 and up are monster icons.
                    g.drawImage(Effects.glyphs.frame((this.tabIndex == 1 ? 0 : 20) + i4), iconX + 11, (y + 11) + 7, Graphics.HCENTER | Graphics.VCENTER);
                    g.setColor(13500157);
                    g.drawString(this.tabIndex == 0 ? this.monsterNames[i4] : this.itemNames[i4], 53, y + 9, Graphics.TOP | Graphics.LEFT);
                }
                y += 37;
            }
            g.setColor(13500157);
            // The bottom line scrolls the detail text of the selected entry, or a fixed locked
            // message when that entry is locked.
            if ((this.tabIndex == 0 && !this.monsterUnlocked[this.listSelect]) || (this.tabIndex == 1 && !this.itemUnlocked[this.listSelect])) {
                drawMarqueeText(g, this.tabIndex == 0 ? GameText.monsterLockedText : GameText.itemLockedText, 0, 205, 320, 35, 0);
            } else {
                drawMarqueeText(g, this.tabIndex == 0 ? this.monsterDetails[this.listSelect] : this.itemDetails[this.listSelect], 0, 205, 320, 35, 0);
            }
            drawBackHint(g);
        }
    }

    /**
     * Draws 0 to 100 followed by a percent sign, using frame 46 as a digit strip. Each digit is 6
     * px wide at source x digit * 6, drawn 8 px apart, and the sign sits at source x 60. Example:
     * 47 copies source x 24 and then 42, and the sign is drawn 16 px to the right. For 100, digit
     * 1 and then 0 twice are copied.
     */
    public void drawNumber(int number, int x, int y) {
        smallImages.frame(46);
        if (number < 10) {
            GameCanvas.drawImageClipped(smallImages.image, x, y, number * 6, 0, 6, 9);
            x += 8;
        } else if (number < 100) {
            GameCanvas.drawImageClipped(smallImages.image, x, y, (number / 10) * 6, 0, 6, 9);
            x += 8;
            GameCanvas.drawImageClipped(smallImages.image, x, y, (number % 10) * 6, 0, 6, 9);
            x += 8;
        } else if (number == 100) {
            GameCanvas.drawImageClipped(smallImages.image, x, y, 6, 0, 6, 9);
            x += 8;
            GameCanvas.drawImageClipped(smallImages.image, x, y, 0, 0, 6, 9);
            x += 8;
            GameCanvas.drawImageClipped(smallImages.image, x, y, 0, 0, 6, 9);
            x += 8;
        }
        // percent sign
        GameCanvas.drawImageClipped(smallImages.image, x, y, 60, 0, 8, 9);
    }

    /**
     * Chapter summary shown after the stage scene queues scene 15. It lists the items whose
     * itemChapter equals selectedIndex, 37 px apart from y 40, and shows the completion
     * percentage. Example: chapter 1 has 3 items, so 2 matches shows 66%.
     */
    private void drawSummaryScene(Graphics g) {
        if ((this.slideIn && this.slideDone) || !this.slideIn) {
            GameCanvas.fillScreen(13677);
        }
        if (this.slideIn && this.slideDone) {
            g.drawImage(smallImages.frame(31), 160, 0, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(smallImages.frame(33), 160, 5, Graphics.TOP | Graphics.HCENTER);
        }
        int panelHeight = 180;
        drawSlidingBar(g, panelHeight, 9, 19315, 115);
        if (this.slideIn && this.slideDone) {
            g.drawImage(smallImages.frame(40), 0, 240 - (240 - panelHeight) / 2 - 8, Graphics.BOTTOM | Graphics.LEFT);
            switch (GameCanvas.savedKey) {
                case -7:
                case -6:
                case -5:
                case Canvas.KEY_NUM5:
                    // A confirm or back key leaves the summary. For chapter index 5 or more the
                    // level is finished. Otherwise a normal run continues with highestChapter, and
                    // a replay returns to the chapter picker.
                    if (this.selectedIndex >= 5) {
                        this.menu.finishLevel();
                        setPendingScene(12);
                        return;
                    }
                    if (replayMode == 0) {
                        this.menu.enterStage(false, highestChapter);
                        setPendingScene(12);
                        return;
                    }
                    setPendingScene(14);
                    return;
                default:
                    drawBackHint(g);
                    int y = 40;
                    int iconX = 30;
                    int collected = 0;
                    for (int i = 0; i < this.itemCount; i++) {
                        if (this.itemChapter[i] == this.selectedIndex) {
                            collected++;
                            g.drawImage(smallImages.frame(26), iconX, y + 7, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(Effects.glyphs.frame(i), iconX + 11, (y + 11) + 7, Graphics.HCENTER | Graphics.VCENTER);
                            g.setColor(13500157);
                            g.drawString(this.itemNames[i], 73, y + 9, Graphics.TOP | Graphics.LEFT);
                            y += 37;
                        }
                    }
                    g.setColor(13500157);
                    g.drawString(new StringBuffer().append(GameText.completionText).append((collected * 100) / chapterItemTotals[this.selectedIndex]).append("%").toString(), 160, 213, Graphics.TOP | Graphics.HCENTER);
                    return;
            }
        }
    }

    /**
     * Lists as many chapters as are marked passed, always starting at chapter 0. The panel height
     * is 26 * (count + 3), so two passed chapters give 130 px and a half-height of 65. Choosing a
     * row starts that chapter as a replay. Back slides out and returns to scene 3.
     */
    private void drawChapterPicker(Graphics g) {
        switch (GameCanvas.savedKey) {
            case -7:
            case 32771:
                hideMenu();
                break;
            default:
                break;
        }
        int passedCount = 0;
        for (int i = 0; i < 6; i++) {
            if (this.chapterPassed[i]) {
                passedCount++;
            }
        }
        drawIntroAtRest(g);
        int panelHeight = 26 * (passedCount + 3);
        drawSlidingBar(g, panelHeight, 15, 19315, 120);
        if (!this.slideIn && this.slideDone) {
            setPendingScene(3);
        }
        if (this.slideIn && this.slideDone) {
            // With nothing passed, the whole screen becomes a back touch area (32771) and only the
            // empty message is shown.
            if (passedCount == 0) {
                addTouchArea(32771, 0, 0, 320, 240);
                g.setColor(13500157);
                g.drawString(GameText.noChapterText, 160, 111, Graphics.TOP | Graphics.HCENTER);
                drawBackHint(g);
                return;
            }
            int chosen = -1;
            switch (GameCanvas.savedKey) {
                case -6:
                case -5:
                case Canvas.KEY_NUM5:
                    chosen = this.chapterIndex;
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    this.chapterIndex = GameCanvas.nextIndex(this.chapterIndex, passedCount, false);
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    this.chapterIndex = GameCanvas.prevIndex(this.chapterIndex, passedCount, false);
                    break;
                default:
                    break;
            }
            // Once a chapter is chosen, the rest of this frame is still drawn. The game scene only
            // takes over at the next applyScene.
            if (chosen >= 0) {
                replayMode = 1;
                this.menu.enterStage(false, this.chapterIndex);
                setPendingScene(12);
            }
            // Rows are centred vertically and 28 px apart. Example: with two rows, the first
            // starts at (240 - 52) / 2 - 15 = 79.
            int y = (240 - 26 * passedCount) / 2 - 15;
            for (int i = 0; i < passedCount; i++) {
                if (i == this.chapterIndex) {
                    g.setColor(1929890);
                    g.fillRect(this.valueX - 5, y, 320 - this.valueX - 10, 24);
                    g.setColor(13500157);
                    g.drawString(GameText.chapterLabels[i], this.labelX, y + 3, Graphics.TOP | Graphics.LEFT);
                    drawMarqueeText(g, GameText.chapterTitles[i], this.valueX - 5, y, 320 - this.valueX - 10, 24, 1);
                } else {
                    g.setColor(13500157);
                    g.drawString(GameText.chapterLabels[i], this.labelX, y + 3, Graphics.TOP | Graphics.LEFT);
                    g.drawString(GameText.chapterTitles[i], this.valueX, y + 3, Graphics.TOP | Graphics.LEFT);
                }
                addTouchArea(4097 + i, 0, y, 320, 24);
                y += 28;
            }
            g.drawImage(smallImages.frame(40), 0, 240 - (240 - panelHeight) / 2 - 8, Graphics.BOTTOM | Graphics.LEFT);
            int total = chapterItemTotals[this.chapterIndex];
            int collected = 0;
            for (int i = 0; i < this.itemUnlocked.length; i++) {
                if (this.itemUnlocked[i] && itemChapterIndex[i] == this.chapterIndex) {
                    collected++;
                }
            }
            // Example: chapter 0 has 4 items, so 3 unlocked items in that chapter gives 75.
            int percent = collected * 100 / total;
            g.drawImage(smallImages.frame(57), 145, 240 - (240 - panelHeight) / 2 - 10, Graphics.BOTTOM | Graphics.LEFT);
            drawNumber(percent, 185, 240 - (240 - panelHeight) / 2 - 20);
            drawBackHint(g);
        }
    }

    // ==================== text helpers ====================
    public int measureWidth(String s) {
        // Uses GameCanvas.font. drawMarqueeText relies on this to decide whether a text needs to
        // scroll.
        return GameCanvas.font.stringWidth(s);
    }

    /**
     * Draws text that fits inside maxWidth either left-aligned with a 5 px indent (align 1) or
     * centred. It assumes 18 px text and centres it vertically. Wider text scrolls leftward 4 px
     * per call, starting from the box's right edge, and starts over once it has moved more than
     * the text width plus the box width. Example: a 400 px text in a 320 px box restarts when
     * marqueeOffset reaches 181, since 181 * 4 = 724 > 720.
     */
    public void drawMarqueeText(Graphics g, String text, int x, int y, int maxWidth, int height, int align) {
        if (measureWidth(text) <= maxWidth) {
            if (align == 1) {
                g.drawString(text, x + 5, y + (height - 18) / 2, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(text, x + maxWidth / 2, y + (height - 18) / 2, Graphics.TOP | Graphics.HCENTER);
            }
            return;
        }
        // too wide: scroll it as a marquee inside the clip box
        g.setClip(x, y, maxWidth, height);
        g.drawString(text, (x + maxWidth) - (this.marqueeOffset * 4), y + (height - 18) / 2, Graphics.TOP | Graphics.LEFT);
        this.marqueeOffset++;
        if (this.marqueeOffset * 4 > measureWidth(text) + maxWidth) {
            this.marqueeOffset = 0;
        }
        g.setClip(0, 0, 320, 240);
    }

    /**
     * Resets the shared menu cursor, blink phase and scroll position. applyScene resets the same
     * three for scenes 2 and 3.
     */
    public void resetMenuState() {
        this.menuIndex = 0;
        this.blinkTick = 0;
        this.menuScrollTop = 0;
    }

    /**
     * Main menu: input is read first, then the 98 px wide panel centred on y 150 slides in or out.
     * When it has closed, pendingAction decides the next step. A code of 1000, 1001 or 1002 opens
     * a dialog, whose resetSlide slides the panel back in. Any other value is queued as a scene.
     */
    private void drawMainMenu(Graphics g) {
        drawIntroAtRest(g);
        handleMainMenuInput();
        // The panel is skipped only when it has fully closed, so nothing is left behind after the
        // slide-out.
        if (this.slideIn || !this.slideDone) {
            drawSlidingPanel(g, 98, 110, 0, 1929890, 150, 4);
        }
        if (!this.slideIn && this.slideDone) {
            if (this.pendingAction == 1000) {
                showDialog(GameText.purchasePromptText, false);
            } else if (this.pendingAction == 1001) {
                showDialog("部分机型在连接QQ游戏中心会退出游戏，确定进入？", true);
            } else if (this.pendingAction == 1002) {
                // The dialog text includes the app property GameCenterUrl.
                showDialog(new StringBuffer().append("退出游戏后访问").append(STA.instance.getAppProperty("GameCenterUrl")).toString(), true);
            } else {
                setPendingScene(this.pendingAction);
            }
        }
        if (this.slideDone && this.slideIn) {
            rawImages.frame(15);
            int y = 105;
            // Shows five of the six entries, starting at menuScrollTop.
            for (int i = this.menuScrollTop; i < this.menuScrollTop + 5 && i < 6; i++) {
                if (i == this.menuIndex) {
                    drawClippedRegion(GameCanvas.graphics, smallImages.frame(27), 160, y - 2, this.blinkTick / 4 == 0 ? 0 : 99, 0, 99, 18, Graphics.TOP | Graphics.HCENTER);
                }
                // each 4-bit nibble selects the label row of a menu entry
                drawClippedRegion(GameCanvas.graphics, rawImages.image, 160, y, i == this.menuIndex ? 74 : 0, ((8874835 >> (i << 2)) & 15) * 15, 74, 15, Graphics.TOP | Graphics.HCENTER);
                addTouchArea(4097 + i, 111, y - 2, 98, 20);
                y += 20;
            }
            this.blinkTick++;
            this.blinkTick %= 8;
            drawMoreGameBarSide(g);
        }
    }

    /**
     * While a dialog is open, keys answer it. For 1000 a yes opens the recommend scene, and for
     * 1001 or 1002 a yes opens scene 18. 1000 and 1002 also set exitOnBack and stop the music.
     * Otherwise the keys move through six entries, and choosing one stores its target in
     * pendingAction and starts the slide-out. Back stores 17 with exitOnBack false.
     */
    private void handleMainMenuInput() {
        if (this.dialogVisible) {
            if (this.pendingAction == 1001) {
                switch (GameCanvas.savedKey) {
                    case -7:
                        hideDialog();
                        break;
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        hideDialog();
                        if (this.dialogChoice == 0) {
                            setPendingScene(18);
                            break;
                        }
                        hideDialog();
                        break;
                    default:
                        break;
                }
            } else if (this.pendingAction == 1002) {
                switch (GameCanvas.savedKey) {
                    case -7:
                        hideDialog();
                        break;
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        hideDialog();
                        if (this.dialogChoice == 0) {
                            setPendingScene(18);
                            this.exitOnBack = true;
                            stopBackgroundMusic();
                            break;
                        }
                        hideDialog();
                        break;
                    default:
                        break;
                }
            } else {
                switch (GameCanvas.savedKey) {
                    case -7:
                        hideDialog();
                        break;
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        hideDialog();
                        if (this.dialogChoice == 0) {
                            setPendingScene(17);
                            this.exitOnBack = true;
                            stopBackgroundMusic();
                            break;
                        }
                        hideDialog();
                        break;
                    default:
                        break;
                }
            }
            return;
        }
        int chosen = -1;
        switch (GameCanvas.savedKey) {
            case -7:
                this.pendingAction = 17;
                this.exitOnBack = false;
                hideMenu();
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                playSelectSound();
                chosen = this.menuIndex;
                break;
            case -2:
            case Canvas.KEY_NUM8: {
                int prevIndex = this.menuIndex;
                this.menuIndex = GameCanvas.nextIndex(this.menuIndex, 6, false);
                // Scrolls the five-row window down so that the new index is the bottom row.
                if ((this.menuScrollTop + 5) - 1 < this.menuIndex) {
                    this.menuScrollTop = (this.menuIndex - 5) + 1;
                }
                // The move sound plays only when the index actually changed, so pressing against
                // either end makes no sound.
                if (this.menuIndex != prevIndex) {
                    playMoveSound();
                }
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                int prevIndex = this.menuIndex;
                this.menuIndex = GameCanvas.prevIndex(this.menuIndex, 6, false);
                if (this.menuScrollTop > this.menuIndex) {
                    this.menuScrollTop = this.menuIndex;
                }
                if (this.menuIndex != prevIndex) {
                    playMoveSound();
                }
                break;
            }
            default:
                break;
        }
        switch (chosen) {
            case 0:
                this.pendingAction = 3;
                hideMenu();
                break;
            case 1:
                this.pendingAction = 10;
                hideMenu();
                break;
            case 2:
                // Entry 2 goes through a dialog when DeviceFlags.blocked is set or
                // isBlacklistedDevice returns true. Otherwise it queues scene 18 directly.
                if (DeviceFlags.blocked) {
                    this.pendingAction = 1002;
                    hideMenu();
                    break;
                }
                if (isBlacklistedDevice()) {
                    this.pendingAction = 1001;
                    hideMenu();
                    break;
                }
                this.pendingAction = 18;
                hideMenu();
                break;
            case 3:
                this.pendingAction = 4;
                hideMenu();
                break;
            case 4:
                this.pendingAction = 11;
                hideMenu();
                break;
            case 5:
                this.pendingAction = 1000;
                hideMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Secondary menu. It has five entries, or four while lowTierMode is set, and the panel is
     * drawn 10 px higher in that mode. Its dialog code 1000 opens the SMS confirmation text. Back
     * returns to the main menu through pendingAction 2.
     */
    private void drawSecondaryPage(Graphics g) {
        handleSecondMenuInput();
        drawIntroAtRest(g);
        drawSlidingPanel(g, 98, 110 - (this.lowTierMode ? 10 : 0), 0, 1929890, 150, 4);
        if (!this.slideIn && this.slideDone) {
            if (this.pendingAction == 1000) {
                showDialog(GameText.smsConfirmText, true);
            } else {
                setPendingScene(this.pendingAction);
            }
        }
        if (this.slideDone && this.slideIn) {
            rawImages.frame(15);
            int y = 105 + (this.lowTierMode ? 10 : 0);
            for (int i = 0; i < 5 - (this.lowTierMode ? 1 : 0); i++) {
                if (i == this.menuIndex) {
                    drawClippedRegion(GameCanvas.graphics, smallImages.frame(27), 160, y - 2, this.blinkTick / 4 == 0 ? 0 : 99, 0, 99, 18, Graphics.TOP | Graphics.HCENTER);
                }
                // 37890 is 606241 shifted right by 4 bits, so the four-entry list uses the labels
                // of full-list entries 1 to 4. Example: entry 0 takes row 1 (source y 15) in the
                // full list and row 2 (source y 30) in the short one.
                drawClippedRegion(GameCanvas.graphics, rawImages.image, 160, y, i == this.menuIndex ? 74 : 0, (((this.lowTierMode ? 37890 : 606241) >> (i << 2)) & 15) * 15, 74, 15, Graphics.TOP | Graphics.HCENTER);
                addTouchArea(4097 + i, 111, y - 2, 98, 20);
                y += 20;
            }
            this.blinkTick++;
            this.blinkTick %= 8;
            drawBackHint(GameCanvas.graphics);
        }
    }

    private void handleSecondMenuInput() {
        // Confirming the dialog always starts a new stage with menu.unlockAll and enterStage(true,
        // -1) and queues scene 12. Choice 0 calls lockAll and sets fullVersionBought. Choice 1
        // calls unlockAll and clears it.
        if (this.dialogVisible) {
            switch (GameCanvas.savedKey) {
                case -7:
                    hideDialog();
                    break;
                case -6:
                case -5:
                case Canvas.KEY_NUM5:
                    playSelectSound();
                    hideDialog();
                    this.menu.unlockAll();
                    this.menu.enterStage(true, -1);
                    if (this.dialogChoice == 0) {
                        lockAll();
                        fullVersionBought = true;
                    } else {
                        unlockAll();
                        fullVersionBought = false;
                    }
                    setPendingScene(12);
                    break;
                default:
                    break;
            }
            return;
        }
        int chosen = -1;
        switch (GameCanvas.savedKey) {
            case -7:
                this.pendingAction = 2;
                hideMenu();
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                playSelectSound();
                chosen = this.menuIndex;
                break;
            case -2:
            case Canvas.KEY_NUM8: {
                int prevIndex = this.menuIndex;
                this.menuIndex = GameCanvas.nextIndex(this.menuIndex, 5 - (this.lowTierMode ? 1 : 0), false);
                if (this.menuIndex != prevIndex) {
                    playMoveSound();
                }
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                int prevIndex = this.menuIndex;
                this.menuIndex = GameCanvas.prevIndex(this.menuIndex, 5 - (this.lowTierMode ? 1 : 0), false);
                if (this.menuIndex != prevIndex) {
                    playMoveSound();
                }
                break;
            }
            default:
                break;
        }
        // The four-entry actions line up with full-list entries 1 to 4: dialog, scene 14, scene
        // 13, main menu. The short list goes through the slide-out first. The full list switches
        // at once, or opens the dialog directly.
        switch (chosen) {
            case 0:
                if (this.lowTierMode) {
                    replayMode = 0;
                    this.pendingAction = 1000;
                    hideMenu();
                    break;
                }
                replayMode = 0;
                this.menu.enterStage(false, highestChapter);
                setPendingScene(12);
                break;
            case 1:
                if (this.lowTierMode) {
                    this.pendingAction = 14;
                    hideMenu();
                    break;
                }
                replayMode = 0;
                showDialog(GameText.smsConfirmText, true);
                break;
            case 2:
                if (this.lowTierMode) {
                    this.pendingAction = 13;
                    hideMenu();
                    break;
                }
                setPendingScene(14);
                break;
            case 3:
                if (this.lowTierMode) {
                    this.pendingAction = 2;
                    hideMenu();
                    break;
                }
                setPendingScene(13);
                break;
            case 4:
                if (this.lowTierMode) {
                    break;
                }
                setPendingScene(2);
                break;
            default:
                break;
        }
    }

    /**
     * Draws a full-width bar centred on centerY with a 3-line edge at its top and bottom, then
     * moves the shared slide one tenth of maxHeight. The low nibble of borderStyle picks
     * decorations for the top edge and the high nibble for the bottom. Example: for maxHeight 200
     * the half-height goes 0, 20, and so on up to 100. The sixth call reaches 120, clamps to 100
     * and sets slideDone.
     */
    public void drawSlidingBar(Graphics g, int maxHeight, int borderStyle, int fillColor, int centerY) {
        this.slideDone = false;
        g.setColor(fillColor);
        g.fillRect(0, centerY - this.slideHeight, 320, this.slideHeight * 2);
        drawEdgeBorder(g, centerY - this.slideHeight, false, borderStyle & 15);
        drawEdgeBorder(g, centerY + this.slideHeight, true, (borderStyle >> 4) & 15);
        this.slideHeight += (this.slideIn ? 1 : -1) * maxHeight / 10;
        // The limit is tested after the step, so slideDone becomes true on the call that would
        // pass it. A maxHeight below 10 gives a step of 0, and then only the test against 0 can
        // finish the motion.
        if (this.slideHeight > maxHeight / 2) {
            this.slideDone = true;
            this.slideHeight = maxHeight / 2;
        }
        if (this.slideHeight <= 0) {
            this.slideDone = true;
            this.slideHeight = 0;
        }
    }

    /**
     * Six-entry side panel that grows rightward from the left edge (slide style 1), centred on y
     * 240. When it has closed, the menu object is sent to its scene 2. Example: entry 0 uses
     * 9852065 & 15 = 1, so its label is cut from source y 15.
     */
    public void drawSimpleMenu(Graphics g) {
        switch (GameCanvas.savedKey) {
            case -7:
                hideMenu();
                break;
            default:
                break;
        }
        drawSlidingPanel(g, 90, 250, 24, 1929890, 240, 1);
        if (!this.slideIn && this.slideDone) {
            this.menu.showScene(2);
        }
        if (this.slideIn && this.slideDone) {
            rawImages.frame(15);
            int y = 122;
            for (int i = 0; i < 6; i++) {
                drawClippedRegion(GameCanvas.graphics, rawImages.image, 45, y, i == this.menuIndex ? 74 : 0, ((9852065 >> (i << 2)) & 15) * 15, 74, 15, Graphics.TOP | Graphics.HCENTER);
                addTouchArea(4097 + i, 0, y, 90, 15);
                y += 20;
            }
            this.blinkTick++;
            this.blinkTick %= 8;
        }
    }

    /**
     * Variant of drawSlidingBar with a panel width. Style 1 also scales the width with the slide,
     * so the panel reaches full width when the half-height reaches maxSlide / 2. Style 2 draws
     * both edges and a right line. Style 3 draws the top edge only. Style 4 centres the panel
     * horizontally. All four move the shared slide the same way.
     */
    public void drawSlidingPanel(Graphics g, int width, int maxSlide, int borderStyle, int fillColor, int centerY, int animationStyle) {
        if (animationStyle == 1) {
            this.slideDone = false;
            g.setColor(fillColor);
            g.fillRect(0, centerY - this.slideHeight, width * this.slideHeight * 2 / maxSlide, this.slideHeight * 2);
            drawHorizontalBorder(g, 0, centerY - this.slideHeight, width * this.slideHeight * 2 / maxSlide, true, borderStyle & 15);
            drawHorizontalBorder(g, 0, centerY - 2, width * this.slideHeight * 2 / maxSlide, false, (borderStyle >> 4) & 15);
            this.slideHeight += (this.slideIn ? 1 : -1) * maxSlide / 10;
            if (this.slideHeight > maxSlide / 2) {
                this.slideDone = true;
                this.slideHeight = maxSlide / 2;
            }
            if (this.slideHeight <= 0) {
                this.slideDone = true;
                this.slideHeight = 0;
            }
            // The side lines are drawn only once the motion is done and the panel is open, so they
            // do not follow the panel while it changes width.
            if (this.slideDone && this.slideHeight > 0) {
                drawVerticalLine(g, width, (centerY - this.slideHeight) + 2, this.slideHeight * 2);
                drawVerticalLine(g, 2, (centerY - this.slideHeight) + 2, this.slideHeight * 2);
            }
        } else if (animationStyle == 2) {
            this.slideDone = false;
            g.setColor(fillColor);
            g.fillRect(0, centerY - this.slideHeight, width, this.slideHeight * 2);
            drawHorizontalBorder(g, 0, centerY - this.slideHeight, width, false, borderStyle & 15);
            drawHorizontalBorder(g, 0, centerY + this.slideHeight, width, true, (borderStyle >> 4) & 15);
            drawVerticalLine(g, width, (centerY - this.slideHeight) + 2, this.slideHeight * 2);
            this.slideHeight += (this.slideIn ? 1 : -1) * maxSlide / 10;
            if (this.slideHeight > maxSlide / 2) {
                this.slideDone = true;
                this.slideHeight = maxSlide / 2;
            }
            if (this.slideHeight <= 0) {
                this.slideDone = true;
                this.slideHeight = 0;
            }
        } else if (animationStyle == 3) {
            this.slideDone = false;
            g.setColor(fillColor);
            g.fillRect(0, centerY - this.slideHeight, width, this.slideHeight * 2);
            drawHorizontalBorder(g, 0, centerY - this.slideHeight, width, true, borderStyle & 15);
            drawVerticalLine(g, width, (centerY - this.slideHeight) + 2, this.slideHeight * 2);
            this.slideHeight += (this.slideIn ? 1 : -1) * maxSlide / 10;
            if (this.slideHeight > maxSlide / 2) {
                this.slideDone = true;
                this.slideHeight = maxSlide / 2;
            }
            if (this.slideHeight <= 0) {
                this.slideDone = true;
                this.slideHeight = 0;
            }
        } else if (animationStyle == 4) {
            this.slideDone = false;
            g.setColor(fillColor);
            g.fillRect((320 - width) / 2, centerY - this.slideHeight, width, this.slideHeight * 2);
            if (this.slideHeight > 0) {
                drawHorizontalBorder(g, (320 - width) / 2, centerY - this.slideHeight, width, false, borderStyle & 15);
                drawHorizontalBorder(g, (320 - width) / 2, centerY + this.slideHeight, width, true, (borderStyle >> 4) & 15);
            }
            this.slideHeight += (this.slideIn ? 1 : -1) * maxSlide / 10;
            if (this.slideHeight > maxSlide / 2) {
                this.slideDone = true;
                this.slideHeight = maxSlide / 2;
            }
            // Closing in style 4 runs on down to -20 before it finishes, which adds two frames for
            // a maxSlide of 110 (steps of 11). No edges are drawn while the half-height is 0 or
            // less.
            if (this.slideHeight <= -20) {
                this.slideDone = true;
                this.slideHeight = 0;
            }
        }
    }

    /**
     * Static version of the bar at a fixed height around y 120. Unlike drawSlidingBar, it leaves
     * the shared slide state untouched.
     */
    public void drawSlideBar(Graphics g, int height, int borderStyle) {
        g.setColor(19315);
        g.fillRect(0, 120 - (height / 2), 320, height);
        drawEdgeBorder(g, 120 - (height / 2), false, borderStyle & 15);
        drawEdgeBorder(g, 120 + (height / 2), true, (borderStyle >> 4) & 15);
    }

    /**
     * Starts a slide-in from height 0. Every page that opens a panel calls it, and so does
     * showDialog, so a dialog restarts whatever slide is in progress.
     */
    public void resetSlide() {
        this.slideDone = false;
        this.slideIn = true;
        this.slideHeight = 0;
    }

    /**
     * Reverses the shared slide from its current height. Pages check for (!slideIn && slideDone)
     * on later frames to act on pendingAction once the close finishes.
     */
    public void hideMenu() {
        this.slideDone = false;
        this.slideIn = false;
    }

    // ==================== border drawing ====================
    private void drawVerticalLine(Graphics g, int x, int y, int length) {
        g.setColor(27631);
        g.drawLine(x, y, x, y + length);
        x--;
        g.setColor(49391);
        g.drawLine(x, y, x, y + length);
    }

    /**
     * Same as drawEdgeBorder but across length pixels starting at x. The four decoration positions
     * are 0, length / 2 - image width, length / 2 and length - image width.
     */
    private void drawHorizontalBorder(Graphics g, int x, int y, int length, boolean flip, int partMask) {
        int direction = flip ? -1 : 1;
        g.setColor(27631);
        g.drawLine(x, y, x + length, y);
        int y2 = y + direction;
        g.setColor(49391);
        g.drawLine(x, y2, x + length, y2);
        int y3 = y2 + direction;
        g.setColor(131078);
        g.drawLine(x, y3, x + length, y3);
        smallImages.frame(58);
        int imgWidth = smallImages.image.getWidth();
        int imgHeight = smallImages.image.getHeight();
        for (int i = 0; i < 4; i++) {
            if (((partMask >> i) & 1) > 0) {
                int drawX = 0;
                int frame = 0;
                switch (i) {
                    case 0:
                        drawX = 0;
                        frame = flip ? 1 : 0;
                        break;
                    case 1:
                        drawX = (length / 2) - imgWidth;
                        frame = flip ? 3 : 2;
                        break;
                    case 2:
                        drawX = length / 2;
                        frame = flip ? 1 : 0;
                        break;
                    case 3:
                        drawX = length - imgWidth;
                        frame = flip ? 3 : 2;
                        break;
                    default:
                        break;
                }
                GameCanvas.drawSprite(smallImages.image, drawX, flip ? y3 + 1 : y3 - imgHeight, frame);
            }
        }
    }

    /**
     * Draws three full-width lines, going down from y for a top edge or up from y when flip is
     * set. Bits 0 to 3 of partMask then place frame 58 of smallImages at the left, just left of
     * the centre, at the centre and at the right. Example: 9 (bits 0 and 3) gives only the two
     * outer pieces. Top edges use sprite frames 0 and 2, and flipped bottom edges use 1 and 3.
     */
    private void drawEdgeBorder(Graphics g, int y, boolean flip, int partMask) {
        int direction = flip ? -1 : 1;
        g.setColor(27631);
        g.drawLine(0, y, 320, y);
        int y2 = y + direction;
        g.setColor(49391);
        g.drawLine(0, y2, 320, y2);
        int y3 = y2 + direction;
        g.setColor(131078);
        g.drawLine(0, y3, 320, y3);
        smallImages.frame(58);
        int imgWidth = smallImages.image.getWidth();
        int imgHeight = smallImages.image.getHeight();
        for (int i = 0; i < 4; i++) {
            if (((partMask >> i) & 1) > 0) {
                int drawX = 0;
                int frame = 0;
                switch (i) {
                    case 0:
                        drawX = 0;
                        frame = flip ? 1 : 0;
                        break;
                    case 1:
                        drawX = 160 - imgWidth;
                        frame = flip ? 3 : 2;
                        break;
                    case 2:
                        drawX = 160;
                        frame = flip ? 1 : 0;
                        break;
                    case 3:
                        drawX = 320 - imgWidth;
                        frame = flip ? 3 : 2;
                        break;
                    default:
                        break;
                }
                GameCanvas.drawSprite(smallImages.image, drawX, flip ? y3 + 1 : y3 - imgHeight, frame);
            }
        }
    }

    /**
     * First question after loading. Select keys turn sound on (volume 100) and back turns it off
     * (volume 0). Either answer then queues the block fade (scene 1). The left half of the screen
     * acts as -6 and the right half as -7.
     */
    private void drawSoundPicScene(Graphics g) {
        GameCanvas.fillScreen(0);
        switch (GameCanvas.savedKey) {
            case -7:
                GameCanvas.soundVolume = 0;
                setPendingScene(1);
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                GameCanvas.soundVolume = 100;
                setPendingScene(1);
                break;
            default:
                break;
        }
        if (this.soundPic == null) {
            try {
                SpriteSheet img = new SpriteSheet("load", 5, 0);
                img.load();
                this.soundPic = img.frame(4);
            } catch (Exception e) {
                Log.write(new StringBuffer().append("err @ create sound pic : ").append(e.getMessage()).toString());
            }
        }
        g.drawImage(this.soundPic, 160, 120, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(16777215);
        g.drawString(GameText.loadingText, 160, 125, Graphics.TOP | Graphics.HCENTER);
        drawLeftText(GameText.yesText, 16777215);
        drawRightText(GameText.noText, 16777215);
        GameCanvas.addTouchArea(-6, 0, 0, 160, 240);
        GameCanvas.addTouchArea(-7, 160, 0, 160, 240);
    }

    /**
     * The bar is 120 px wide at y 140. Its fill is 120 * progress / 100 px, with progress clamped
     * to 1 to 100, so even at 0 one pixel shows. Example: progress 45 fills 54 px.
     */
    private void drawProgressBar(Graphics g) {
        GameCanvas.fillScreen(0);
        GameCanvas.graphics.setColor(16777215);
        GameCanvas.graphics.fillRect(0, 0, 320, 240);
        int logoY = 88;
        int logoHeight = 98;
        // Wrapping at 8 keeps frameTick small. updateLoading needs only its even or odd value.
        frameTick++;
        frameTick %= 8;
        int barWidth = 120;
        GameCanvas.graphics.setColor(11119275);
        GameCanvas.graphics.fillRect((320 - barWidth) >> 1, (logoY + 63) - 11, barWidth, 10);
        GameCanvas.graphics.setColor(15266553);
        GameCanvas.graphics.drawRect(((320 - barWidth) >> 1) - 1, (logoY + 63) - 12, barWidth + 2, 12);
        GameCanvas.graphics.setColor(29116);
        int percent = this.progress;
        if (percent <= 0) {
            percent = 1;
        }
        if (percent > 100) {
            percent = 100;
        }
        GameCanvas.graphics.fillRect((320 - barWidth) >> 1, (logoY + 63) - 11, (barWidth * percent) / 100, 10);
    }

    /**
     * Builds the monster and item lists from text tables 23 and 33, then reads the unlock bits.
     * Each line must contain "|" with the name before it and the detail after it. Any exception
     * leaves the remaining arrays unfilled, but the save data is still read.
     */
    public void restoreData() {
        try {
            this.textTable = new TextTable(rawImages.readText(23));
            rawImages.load();
            this.monsterCount = this.textTable.count;
            this.monsterNames = new String[this.monsterCount];
            this.monsterDetails = new String[this.monsterCount];
            this.monsterUnlocked = new boolean[this.monsterCount];
            for (int i = 0; i < this.monsterCount; i++) {
                // Monster unlock bits start at offset 1 and item bits at offset 561, one bit per
                // entry by index.
                this.monsterUnlocked[i] = GameCanvas.readBits(1, i) == 1;
            }
            for (int i2 = 0; i2 < this.monsterCount; i2++) {
                String line = this.textTable.get(i2);
                // Splits at the first "|", so the detail keeps any later bars. Example: "abc|d|e"
                // gives the name "abc" and the detail "d|e".
                this.monsterNames[i2] = line.substring(0, line.indexOf("|"));
                this.monsterDetails[i2] = line.substring(line.indexOf("|") + 1);
            }
            this.textTable.close();
            this.textTable = null;
            this.textTable = new TextTable(rawImages.readText(33));
            rawImages.load();
            this.itemCount = this.textTable.count;
            this.itemNames = new String[this.itemCount];
            this.itemDetails = new String[this.itemCount];
            this.itemUnlocked = new boolean[this.itemCount];
            this.itemChapter = new int[this.itemCount];
            for (int i3 = 0; i3 < this.itemCount; i3++) {
                this.itemUnlocked[i3] = GameCanvas.readBits(561, i3) == 1;
                this.itemChapter[i3] = -1;
            }
            for (int i4 = 0; i4 < this.itemCount; i4++) {
                String line2 = this.textTable.get(i4);
                this.itemNames[i4] = line2.substring(0, line2.indexOf("|"));
                this.itemDetails[i4] = line2.substring(line2.indexOf("|") + 1);
            }
            this.textTable.close();
            this.textTable = null;
            System.gc();
        } catch (Exception e) {
        }
        loadAll();
    }

    /**
     * Saves only the monster and item unlock bits, using the same offsets as saveAll, then writes
     * the records out. Chapter progress and purchase state are left unchanged.
     */
    public void saveSlots() {
        for (int i = 0; i < this.monsterCount; i++) {
            GameCanvas.writeBits(this.monsterUnlocked[i] ? 1 : 0, 1, i);
        }
        for (int i2 = 0; i2 < this.itemCount; i2++) {
            GameCanvas.writeBits(this.itemUnlocked[i2] ? 1 : 0, 561, i2);
        }
        GameCanvas.saveRecords();
    }

    /**
     * Saves all progress. The bit offsets must match loadAll.
     */
    public void saveAll() {
        for (int i = 0; i < this.monsterCount; i++) {
            GameCanvas.writeBits(this.monsterUnlocked[i] ? 1 : 0, 1, i);
        }
        for (int i2 = 0; i2 < this.itemCount; i2++) {
            GameCanvas.writeBits(this.itemUnlocked[i2] ? 1 : 0, 561, i2);
        }
        for (int i3 = 0; i3 < 6; i3++) {
            GameCanvas.writeBits(this.chapterPassed[i3] ? 1 : 0, 897, i3);
        }
        GameCanvas.writeBits(highestChapter, 993, 0);
        // The flag at bit 881 records whether any chapter beyond the first has been reached.
        // lowTierMode is updated here as well, so the secondary menu changes without a reload.
        if (highestChapter > 0) {
            GameCanvas.writeBits(1, 881, 0);
            this.lowTierMode = false;
        } else {
            GameCanvas.writeBits(0, 881, 0);
            this.lowTierMode = true;
        }
        GameCanvas.writeBits(this.menu.renyimenCount, 1060, 0);
        Log.write("saveData():::::::::::::::;;renyimen_save", saveSlot);
        GameCanvas.writeBits(fullVersionBought ? 1 : 0, 1121, 0);
        GameCanvas.writeBits(Flags.values[53], 1137, 0);
        GameCanvas.writeBits(Flags.values[55], 1153, 0);
        GameCanvas.saveRecords();
    }

    /**
     * Reads back every field that saveAll writes, at the same offsets. The arrays must already
     * exist at the sizes restoreData gave them.
     */
    private void loadAll() {
        for (int i = 0; i < this.monsterCount; i++) {
            this.monsterUnlocked[i] = GameCanvas.readBits(1, i) == 1;
        }
        for (int i2 = 0; i2 < this.itemCount; i2++) {
            this.itemUnlocked[i2] = GameCanvas.readBits(561, i2) == 1;
        }
        for (int i3 = 0; i3 < 6; i3++) {
            this.chapterPassed[i3] = GameCanvas.readBits(897, i3) == 1;
            System.out.println(new StringBuffer().append("this.GuanHavePassed[").append(i3).append("]=").append(this.chapterPassed[i3]).toString());
        }
        highestChapter = GameCanvas.readBits(993, 0);
        this.lowTierMode = GameCanvas.readBits(881, 0) == 0;
        fullVersionBought = GameCanvas.readBits(1121, 0) == 1;
        Flags.values[53] = GameCanvas.readBits(1137, 0);
        Flags.values[55] = GameCanvas.readBits(1153, 0);
    }

    /**
     * Sets flags 50 to 60. clearExtraUnlocks runs last, so flags 58, 59 and 60 end at 0 both here
     * and in lockAll.
     */
    public void unlockAll() {
        Flags.values[50] = 1;
        Flags.values[52] = 1;
        Flags.values[56] = 1;
        Flags.values[51] = 1;
        Flags.values[54] = 1;
        Flags.values[55] = 1;
        Flags.values[57] = 1;
        Flags.values[53] = 1;
        Flags.values[58] = 1;
        Flags.values[59] = 1;
        Flags.values[60] = 1;
        clearExtraUnlocks();
    }

    public void lockAll() {
        Flags.values[50] = 0;
        Flags.values[53] = 0;
        Flags.values[52] = 0;
        Flags.values[56] = 0;
        Flags.values[51] = 0;
        Flags.values[54] = 0;
        Flags.values[55] = 0;
        Flags.values[57] = 0;
        Flags.values[58] = 0;
        Flags.values[59] = 0;
        Flags.values[60] = 0;
        clearExtraUnlocks();
    }

    public void clearExtraUnlocks() {
        Flags.values[58] = 0;
        Flags.values[59] = 0;
        Flags.values[60] = 0;
    }

    public static void clearTouchAreas() {
    }

    public static void addTouchArea(int keyCode, int x, int y, int width, int height) {
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keysStatus) {
    }

    public void onTick() {
    }

    /**
     * Centres short SMS texts vertically in 18 px line steps. For fewer than 11 lines, the top is
     * (13 - lineCount) / 3 * 18; otherwise it is 5. Example: 4 lines give 9 / 3 * 18 = 54, and 10
     * lines give 18. The method also stores its result in smsTextHeight, just as its callers do.
     */
    private static int calcSmsTextHeight(int lineCount) {
        if (13 - lineCount > 2) {
            return smsTextHeight = (13 - lineCount) / 3 * 18;
        }
        return 5;
    }

    /**
     * Must run after the menu object exists, since readSmsCounts writes menu.renyimenCount. A
     * failure creating the panel is only logged, and the later steps still run.
     */
    public void initSms() {
        try {
            this.smsText = new TextPanel();
        } catch (Exception e) {
            e.printStackTrace();
            Log.write("cant creat text！！！");
        }
        Log.write("initQQ step 1");
        initNet();
        Log.write("initQQ step 2");
        initSmsAgent();
        Log.write("initSMS end");
        initRecommend();
        logNetState();
    }

    public void initSmsAgent() {
        if (this.smsAgent == null) {
            // Created only once. Later calls keep the existing agent, and its mode() chooses the
            // texts and send commands.
            this.smsAgent = SmsAgentFactory.create(this, 3);
            this.smsAgent.init(STA.instance);
        }
    }

    public void logNetState() {
        Log.write(new StringBuffer().append("initsurportnet qqnetcode is null").append(this.netClient == null).toString());
    }

    public void initNet() {
        readSmsCounts();
    }

    private void setSmsIntro0() {
        this.smsText.setColor(16777215);
        // In mode 0 this offer takes two messages. Once some have been sent, the sent count is
        // appended to the intro text.
        if (this.smsAgent.mode() == 0) {
            this.smsText.setText(smsSentCount == 0 ? this.introTexts[0] : this.introTexts[0].concat(new StringBuffer().append("已发送").append(smsSentCount).append("条。").toString()));
        } else {
            this.smsText.setText("\u795e\u5947\u7684\u54c6\u5566\u9053\u5177\u5bf9\u4e0a\u795e\u901a\u5e7f\u5927\u7684\u897f\u6e38\u5996\u602a\u7a76\u7adf\u5b70\u5f3a\u5b70\u5f31\uff0c\u5927\u96c4\u80fd\u5426\u6210\u529f\u6551\u51fa\u5510\u50e7\u5e08\u5f92\uff0c\u540e\u7eed\u6e38\u620f\u5373\u5c06\u63ed\u6653\u7b54\u6848\uff0c\u8bf7\u5148\u8fdb\u884c\u6b63\u7248\u9a8c\u8bc1\uff0c\u8f6c\u4e3a\u5b8c\u6574\u7248\u6e38\u620f\uff0c\u53ea\u9700\u652f\u4ed8\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c4\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002");
        }
        // Lays the text out 300 px wide and leaves two font lines free at the bottom for the
        // soft-key labels.
        this.smsText.layout(300, 240 - 2 * GameCanvas.fontHeight);
        smsTextHeight = calcSmsTextHeight(this.smsText.lineCount);
        Log.write(new StringBuffer().append("setSmsIntroIndex0 === ").append(this.smsText.line(0)).toString());
    }

    private void setSmsIntro1() {
        this.smsText.setColor(16777215);
        this.smsText.setText(this.introTexts[1]);
        this.smsText.layout(300, 240 - 2 * GameCanvas.fontHeight);
        smsTextHeight = calcSmsTextHeight(this.smsText.lineCount);
        Log.write(new StringBuffer().append("setSmsIntroIndex1 === ").append(this.smsText.line(0)).toString());
    }

    private void setSmsIntro2() {
        this.smsText.setColor(16777215);
        this.smsText.setText(this.introTexts[2]);
        this.smsText.layout(300, 240 - 2 * GameCanvas.fontHeight);
        smsTextHeight = calcSmsTextHeight(this.smsText.lineCount);
        Log.write(new StringBuffer().append("setSmsIntroIndex0 === ").append(this.smsText.line(0)).toString());
    }

    private void setSmsIntro3() {
    }

    private void setSmsSending() {
        this.smsText.setColor(16777215);
        this.smsText.setText("信息发送中，请稍等");
        this.smsText.layout(300, 240 - 2 * GameCanvas.fontHeight);
        smsTextHeight = calcSmsTextHeight(this.smsText.lineCount);
    }

    private void setSmsSentOnce() {
        this.smsText.setColor(16777215);
        this.smsText.setText("已成功发送一条，还需发送一条短信,是否继续发送？");
        this.smsText.layout(300, 240 - 2 * GameCanvas.fontHeight);
        smsTextHeight = calcSmsTextHeight(this.smsText.lineCount);
    }

    private void setSmsFailed() {
        this.smsText.setColor(16777215);
        this.smsText.setText("信息发送失败，是否重新发送？");
        this.smsText.layout(300, 240 - 2 * GameCanvas.fontHeight);
        smsTextHeight = calcSmsTextHeight(this.smsText.lineCount);
    }

    private void setSmsResult0() {
        this.smsText.setColor(16777215);
        this.smsText.setText(resultTexts[0]);
        this.smsText.layout(300, 240 - 2 * GameCanvas.fontHeight);
        smsTextHeight = calcSmsTextHeight(this.smsText.lineCount);
    }

    private void setSmsResult1() {
        this.smsText.setColor(16777215);
        this.smsText.setText(resultTexts[1]);
        this.smsText.layout(300, 240 - 2 * GameCanvas.fontHeight);
        smsTextHeight = calcSmsTextHeight(this.smsText.lineCount);
    }

    private void setSmsResult2() {
        this.smsText.setColor(16777215);
        this.smsText.setText(resultTexts[2]);
        this.smsText.layout(300, 240 - 2 * GameCanvas.fontHeight);
        smsTextHeight = calcSmsTextHeight(this.smsText.lineCount);
        // A successful purchase of offer 2 sets renyimenCount to 99. saveSmsCounts, called next by
        // handleSmsStatus, stores it at bit offset 1060.
        this.menu.renyimenCount = 99;
    }

    private void setSmsResult3() {
    }

    /**
     * Each SMS page clears the screen, draws smsText at (10, smsTextHeight) and labels the soft
     * keys. The variants differ only in which labels appear.
     */
    private void drawOkBackButtons() {
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 0, 320, 240);
        this.smsText.draw(10, smsTextHeight, null);
        GameCanvas.graphics.drawString("确定", 5, 235, Graphics.LEFT | Graphics.BOTTOM);
        GameCanvas.graphics.drawString("返回", 315, 235, Graphics.RIGHT | Graphics.BOTTOM);
    }

    private void drawOkBackButtonsB() {
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 0, 320, 240);
        this.smsText.draw(10, smsTextHeight, null);
        GameCanvas.graphics.drawString("确定", 5, 235, Graphics.LEFT | Graphics.BOTTOM);
        GameCanvas.graphics.drawString("返回", 315, 235, Graphics.RIGHT | Graphics.BOTTOM);
    }

    private void drawOkBackButtonsC() {
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 0, 320, 240);
        this.smsText.draw(10, smsTextHeight, null);
        GameCanvas.graphics.drawString("确定", 5, 235, Graphics.LEFT | Graphics.BOTTOM);
        GameCanvas.graphics.drawString("返回", 315, 235, Graphics.RIGHT | Graphics.BOTTOM);
    }

    private void clearSmsArea() {
    }

    private void drawSmsBackground() {
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 0, 320, 240);
        this.smsText.draw(10, smsTextHeight, null);
    }

    private void drawOkBackButtonsD() {
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 0, 320, 240);
        this.smsText.draw(10, smsTextHeight, null);
        GameCanvas.graphics.drawString("确定", 5, 235, Graphics.LEFT | Graphics.BOTTOM);
        GameCanvas.graphics.drawString("返回", 315, 235, Graphics.RIGHT | Graphics.BOTTOM);
    }

    private void drawRetryBackButtons() {
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 0, 320, 240);
        this.smsText.draw(10, smsTextHeight, null);
        GameCanvas.graphics.drawString("重试", 5, 235, Graphics.LEFT | Graphics.BOTTOM);
        GameCanvas.graphics.drawString("返回", 315, 235, Graphics.RIGHT | Graphics.BOTTOM);
    }

    private void drawOkButtonOnly() {
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 0, 320, 240);
        this.smsText.draw(10, smsTextHeight, null);
        GameCanvas.graphics.drawString("确定", 5, 235, Graphics.LEFT | Graphics.BOTTOM);
    }

    private void drawOkButtonOnlyB() {
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 0, 320, 240);
        this.smsText.draw(10, smsTextHeight, null);
        GameCanvas.graphics.drawString("确定", 5, 235, Graphics.LEFT | Graphics.BOTTOM);
    }

    private void drawOkButtonOnlyC() {
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 0, 320, 240);
        this.smsText.draw(10, smsTextHeight, null);
        GameCanvas.graphics.drawString("确定", 5, 235, Graphics.LEFT | Graphics.BOTTOM);
    }

    private void onSmsEmpty1() {
    }

    private void onSmsEmpty2() {
    }

    public void stopBackgroundMusic() {
        GameCanvas.stopMusic();
    }

    /**
     * Writes the purchase counters as single bytes, so each value is narrowed by the cast. It then
     * reads them back, so the static fields hold exactly what was stored.
     */
    public void saveSmsCounts() {
        GameCanvas.writeByte((byte) activatedPack0, 1169);
        GameCanvas.writeByte((byte) smsSentCount, 1185);
        GameCanvas.writeByte((byte) activatedPack2, 1201);
        GameCanvas.writeByte((byte) activatedPack3, 1217);
        GameCanvas.writeByte((byte) signalStrength, 1233);
        GameCanvas.writeBits(this.menu.renyimenCount, 1060, 0);
        Log.write(new StringBuffer().append("write gmain.renyimenCount=").append(this.menu.renyimenCount).toString());
        GameCanvas.saveRecords();
        readSmsCounts();
    }

    public void readSmsCounts() {
        activatedPack0 = GameCanvas.readByte(1169);
        smsSentCount = GameCanvas.readByte(1185);
        activatedPack2 = GameCanvas.readByte(1201);
        activatedPack3 = GameCanvas.readByte(1217);
        signalStrength = GameCanvas.readByte(1233);
        this.menu.renyimenCount = GameCanvas.readBits(1060, 0);
        Log.write(new StringBuffer().append("read gmain.renyimenCount=").append(this.menu.renyimenCount).toString());
        Log.write(new StringBuffer().append("readActived  ").append(activatedPack0).append(",").append(smsSentCount).append(",").append(activatedPack2).append(",").append(activatedPack3).append("iSignal=").append(signalStrength).append("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!").toString());
    }

    /**
     * Queues the SMS page. The page text is built when applyScene handles scene 16, not here.
     */
    public void requestSmsAction(byte statusId, byte smsIdx) {
        smsStatus = statusId;
        smsIndex = smsIdx;
        requestScene(16);
    }

    /**
     * Moves the SMS page to statusId and sets its text. Status 1 sends first and then shows the
     * sending text. Statuses 2 and 4 save the counters straight away, so a purchase is recorded
     * even if the program ends on this screen.
     */
    public void handleSmsStatus(byte statusId, byte smsIdx) {
        smsStatus = statusId;
        switch (smsStatus) {
            case 0:
                smsIndex = smsIdx;
                stopBackgroundMusic();
                switch (smsIndex) {
                    case 0:
                        setSmsIntro0();
                        break;
                    case 1:
                        setSmsIntro1();
                        break;
                    case 2:
                        setSmsIntro2();
                        break;
                    case 3:
                        setSmsIntro3();
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                sendSmsByIndex();
                setSmsSending();
                break;
            case 2:
                setSmsSentOnce();
                saveSmsCounts();
                break;
            case 3:
                setSmsFailed();
                break;
            case 4:
                System.out.println(new StringBuffer().append("here is smsStatus_Success  smsIndex==").append(smsIndex).toString());
                switch (smsIndex) {
                    case 0:
                        setSmsResult0();
                        activatedPack0 = 1;
                        break;
                    case 1:
                        setSmsResult1();
                        activatedPack2 = 1;
                        break;
                    case 2:
                        setSmsResult2();
                        activatedPack3 = 1;
                        break;
                    case 3:
                        setSmsResult3();
                        break;
                    default:
                        break;
                }
                saveSmsCounts();
                onSmsEmpty2();
                break;
            default:
                break;
        }
    }

    /**
     * Each frame handles the key before drawing, so a status change caused by the key is drawn in
     * the same frame.
     */
    public void drawSmsStatus() {
        handleSmsKey(GameCanvas.savedKey, true);
        switch (smsStatus) {
            case 0:
                switch (smsIndex) {
                    case 0:
                        drawOkBackButtons();
                        break;
                    case 1:
                        drawOkBackButtonsB();
                        break;
                    case 2:
                        drawOkBackButtonsC();
                        break;
                    case 3:
                        clearSmsArea();
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                drawSmsBackground();
                break;
            case 2:
                drawOkBackButtonsD();
                break;
            case 3:
                drawRetryBackButtons();
                break;
            case 4:
                switch (smsIndex) {
                    case 0:
                        drawOkButtonOnly();
                        break;
                    case 1:
                        drawOkButtonOnlyB();
                        break;
                    case 2:
                        drawOkButtonOnlyC();
                        break;
                    case 3:
                        onSmsEmpty1();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Soft-key handling for the SMS page. -6 starts a send in statuses 0, 2 and 3, and only while
     * allowSend is true. -7 returns to the previous scene, except for offer 0, which starts the
     * stage with selection 100. In status 4, -6 leaves the page, and offer 0 starts the stage with
     * 101.
     */
    public void handleSmsKey(int keyCode, boolean allowSend) {
        switch (smsStatus) {
            case 0:
                switch (keyCode) {
                    case -7:
                        switch (smsIndex) {
                            case 0:
                                requestScene(12);
                                this.menu.enterStage(false, 100);
                                break;
                            default:
                                requestScene(previousScene);
                                break;
                        }
                        break;
                    case -6:
                        if (allowSend) {
                            System.out.println("into sending");
                            handleSmsStatus((byte) 1, smsIndex);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                break;
            case 2:
                switch (keyCode) {
                    case -7:
                        switch (smsIndex) {
                            case 0:
                                requestScene(12);
                                this.menu.enterStage(false, 100);
                                break;
                            default:
                                requestScene(previousScene);
                                break;
                        }
                        break;
                    case -6:
                        if (allowSend) {
                            handleSmsStatus((byte) 1, smsIndex);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (keyCode) {
                    case -7:
                        handleSmsStatus((byte) 0, smsIndex);
                        break;
                    case -6:
                        if (allowSend) {
                            handleSmsStatus((byte) 1, smsIndex);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (keyCode) {
                    case -6:
                        switch (smsIndex) {
                            case 0:
                                requestScene(12);
                                this.menu.enterStage(false, 101);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                requestScene(previousScene);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Consumes the key, so the dialog code that paint runs next does not see it.
        GameCanvas.savedKey = GameCanvas.noKey;
    }

    public void sendSmsByIndex() {
        // Focus is given up for the duration of the send. onSmsSendEnd gives it back whatever the
        // result.
        GameCanvas.setFocused(false);
        switch (smsIndex) {
            case 0:
                if (this.smsAgent.mode() == 0) {
                    // For each offer, mode 0 sends through the agent with a pair of codes. mode 1
                    // sends a number and command. When DeviceFlags.blocked or DeviceFlags.altRoute
                    // is set, both modes go through SmsSender instead, and mode 0 first builds its
                    // command with buildCommand.
                    if (!DeviceFlags.blocked && !DeviceFlags.altRoute) {
                        this.smsAgent.send(2, "01", "01");
                        break;
                    }
                    String[] param = QqSmsAgent.buildCommand(2, "01", "01");
                    SmsSender.send(param[0], param[1]);
                    break;
                }
                if (this.smsAgent.mode() == 1) {
                    if (!DeviceFlags.blocked && !DeviceFlags.altRoute) {
                        this.smsAgent.send("10600000000000", "YOUR_SMS_COMMAND_1");
                        break;
                    }
                    SmsSender.send("10600000000000", "YOUR_SMS_COMMAND_1");
                }
                break;
            case 1:
                if (this.smsAgent.mode() == 0) {
                    if (!DeviceFlags.blocked && !DeviceFlags.altRoute) {
                        this.smsAgent.send(2, "02", "02");
                        break;
                    }
                    String[] param2 = QqSmsAgent.buildCommand(2, "02", "02");
                    SmsSender.send(param2[0], param2[1]);
                    break;
                }
                if (this.smsAgent.mode() == 1) {
                    if (!DeviceFlags.blocked && !DeviceFlags.altRoute) {
                        this.smsAgent.send("10600000000000", "YOUR_SMS_COMMAND_2");
                        break;
                    }
                    SmsSender.send("10600000000000", "YOUR_SMS_COMMAND_2");
                }
                break;
            case 2:
                if (this.smsAgent.mode() == 0) {
                    if (!DeviceFlags.blocked && !DeviceFlags.altRoute) {
                        this.smsAgent.send(2, "03", "03");
                        break;
                    }
                    String[] param3 = QqSmsAgent.buildCommand(2, "03", "03");
                    SmsSender.send(param3[0], param3[1]);
                    break;
                }
                if (this.smsAgent.mode() == 1) {
                    if (!DeviceFlags.blocked && !DeviceFlags.altRoute) {
                        this.smsAgent.send("10600000000000", "YOUR_SMS_COMMAND_3");
                        break;
                    }
                    SmsSender.send("10600000000000", "YOUR_SMS_COMMAND_3");
                }
                break;
            case 3:
                if (this.smsAgent.mode() == 0) {
                    if (!DeviceFlags.blocked && !DeviceFlags.altRoute) {
                        this.smsAgent.send(2, "10", "04");
                        break;
                    }
                    String[] param4 = QqSmsAgent.buildCommand(2, "10", "04");
                    SmsSender.send(param4[0], param4[1]);
                    break;
                }
                if (this.smsAgent.mode() == 1) {
                    if (!DeviceFlags.blocked && !DeviceFlags.altRoute) {
                        this.smsAgent.send("10600000000000", "YOUR_SMS_COMMAND_4");
                        break;
                    }
                    SmsSender.send("10600000000000", "YOUR_SMS_COMMAND_4");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called when a send finishes: -1 leads to the failed page and 1 to success. In mode 0, offer
     * 0 needs two successful sends. Example: the first success raises smsSentCount from 0 to 1 and
     * shows the continue page, and the second brings it to 2 and shows the result. Other result
     * codes change nothing apart from focus.
     */
    public void onSmsSendEnd(int result) {
        GameCanvas.setFocused(true);
        switch (result) {
            case -1:
                System.out.println("SmsSendEnd :::::SMS_RESULT_FAILED");
                handleSmsStatus((byte) 3, smsIndex);
                break;
            case 1:
                System.out.println("SmsSendEnd :::::SMS_RESULT_SUCCESS");
                if (smsIndex == 0 && this.smsAgent.mode() == 0) {
                    smsSentCount++;
                    if (smsSentCount < 2) {
                        handleSmsStatus((byte) 2, smsIndex);
                        break;
                    }
                    handleSmsStatus((byte) 4, smsIndex);
                    break;
                }
                handleSmsStatus((byte) 4, smsIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Draws a width by height region of an image, starting at (srcX, srcY), by clipping. The
     * clip is then reset to the full screen.
     */
    public static void drawClippedRegion(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height, int anchor) {
        // Works out the top-left corner of the region from the anchor, clips to the region and
        // draws the whole image shifted by (srcX, srcY), so only the wanted part shows. Example:
        // HCENTER at x 160 with width 74 gives drawX 123, and the image is drawn at 123 - srcX.
        int drawX = x;
        int drawY = y;
        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            drawX -= width;
        }
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            drawY -= height;
        }
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            drawX -= width >> 1;
        }
        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            drawY -= height >> 1;
        }
        graphics.setClip(drawX, drawY, width, height);
        graphics.drawImage(image, drawX - srcX, drawY - srcY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 320, 240);
    }

    public void requestScene(int scene) {
        setPendingScene(scene);
    }

    /**
     * Draws the image at scrollX within a clip of width pixels by the image height. It moves 2 px
     * left only on frames when bannerFrame is 0, and returns to x 320 once it is wider than the
     * image past the left edge. Example: a 200 px image restarts after scrollX drops below -200.
     */
    public void drawScrollingImage(Graphics graphics, Image image, int x, int y, int width) {
        graphics.setClip(x, y, width, image.getHeight());
        graphics.setColor(16777215);
        graphics.drawImage(image, this.scrollX, y, Graphics.TOP | Graphics.LEFT);
        if (this.bannerFrame == 0) {
            this.scrollX -= 2;
        }
        if (this.scrollX < -image.getWidth()) {
            this.scrollX = 320;
        }
        graphics.setClip(0, 0, 320, 240);
    }

    /**
     * Loads the two sheets the recommend scene draws from, logging failures without stopping.
     * moreGameImages is loaded only if it is still null. Banner 1 is selected again, with the
     * strip at x 286.
     */
    protected void initRecommend() {
        Log.write("here is init REC  ==============init_GameRecommend()111111111111111111111111111");
        try {
            qqImages = new SpriteSheet("qq", 1, 1);
            qqImages.load();
        } catch (Exception e) {
            e.printStackTrace();
            Log.write("load binqq file");
        }
        Log.write("here is init REC  ==============init_GameRecommend()222222222222222222222222222222");
        try {
            if (moreGameImages == null) {
                moreGameImages = new SpriteSheet("moregame", 20, 20);
                moreGameImages.load();
                Log.write("binMoregame == null");
            } else {
                Log.write("binMoregame != null");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            Log.write("load binmoregame file");
        }
        Log.write("here is init REC  ==============init_GameRecommend()3333333333333333333333333333");
        this.bannerIndex = 1;
        this.bannerTick = 0;
        this.scrollX = 286;
        Log.write("here is init REC  ==============init_GameRecommend()444444444444444444444444444444444444");
    }

    /**
     * Both arrows come from frame 1, with the right one turned by TRANS_ROT180. The two halves of
     * frame 0 sit 5 px further out.
     */
    protected void drawSideArrows(Graphics graphics, int leftX, int rightX, int y, int leftAnchor, int rightAnchor) {
        graphics.drawImage(moreGameImages.frame(1), leftX - (buttonShake == 1 ? 5 : 0), y, leftAnchor);
        graphics.drawRegion(moreGameImages.frame(1), 0, 0, moreGameImages.frame(1).getWidth(), moreGameImages.frame(1).getHeight(), Sprite.TRANS_ROT180, rightX + (buttonShake == 2 ? 5 : 0), y, rightAnchor);
        graphics.drawRegion(moreGameImages.frame(0), 0, 0, moreGameImages.frame(0).getWidth() / 2, moreGameImages.frame(0).getHeight(), Sprite.TRANS_NONE, leftX - (buttonShake == 1 ? 5 : 0) - 5, y, leftAnchor);
        graphics.drawRegion(moreGameImages.frame(0), moreGameImages.frame(0).getWidth() / 2, 0, moreGameImages.frame(0).getWidth() / 2, moreGameImages.frame(0).getHeight(), Sprite.TRANS_NONE, rightX + (buttonShake == 2 ? 5 : 0) + 5, y, rightAnchor);
    }

    /**
     * Draws the text at four one-pixel offsets in the shadow colour, then once in the main colour
     * on top. When the two colours are equal, only the final draw is done.
     */
    public static void drawOutlinedString(Graphics graphics, String text, int x, int y, int anchor, int color, int shadowColor) {
        if (shadowColor != color) {
            graphics.setColor(shadowColor);
            graphics.drawString(text, x - 1, y, anchor);
            graphics.drawString(text, x + 1, y, anchor);
            graphics.drawString(text, x, y - 1, anchor);
            graphics.drawString(text, x, y + 1, anchor);
        }
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    private void onDownloadPrepare() {
    }

    /**
     * Recommend scene: a frame and scrolling strip, an animated badge, a preview image with a
     * dissolve and a border trail, page dots, arrows and the scrolling title. Left and right
     * change the preview and restart its trail and dissolve. Select opens the download
     * confirmation. Back either ends the program (exitOnBack) or returns to the main menu.
     */
    protected void drawGameRecommend(Graphics graphics, int width, int height) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        graphics.drawImage(moreGameImages.frame(3), 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(moreGameImages.frame(2), 0, height, Graphics.BOTTOM | Graphics.LEFT);
        // The side images are drawn only when height is at least 320.
        if (height >= 320) {
            graphics.drawImage(moreGameImages.frame(5), width - 1, height - moreGameImages.frame(2).getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            graphics.drawRegion(moreGameImages.frame(5), 0, 0, moreGameImages.frame(5).getWidth(), moreGameImages.frame(5).getHeight(), Sprite.TRANS_MIRROR, 1, height - moreGameImages.frame(2).getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(moreGameImages.frame(11), 1, 22, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(moreGameImages.frame(11), width - 1, 22, Graphics.TOP | Graphics.RIGHT);
        }
        drawScrollingImage(graphics, moreGameImages.frame(19), 0, 5, width);
        if (this.bannerTick < 20) {
            this.bannerTick++;
        }
        if (this.bannerTick < 5) {
            graphics.drawImage(moreGameImages.frame(15), 19, -49, Graphics.TOP | Graphics.LEFT);
        } else if (this.bannerTick < 10) {
            graphics.drawImage(moreGameImages.frame(15), 4, -34, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(moreGameImages.frame(15), -16, -14, Graphics.TOP | Graphics.LEFT);
            // At ticks 12 and 15, frame 16 is left out for a one-frame flicker. After tick 20 it
            // stays visible.
            if (this.bannerTick != 12 && this.bannerTick != 15) {
                graphics.drawImage(moreGameImages.frame(16), 3, 3, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(moreGameImages.frame(16), 3, 3, Graphics.TOP | Graphics.LEFT);
            }
        }
        this.bannerFrame++;
        this.bannerFrame &= 3;
        graphics.drawRegion(moreGameImages.frame(8), 0, this.bannerFrame < 2 ? 0 : moreGameImages.frame(8).getHeight() / 2, moreGameImages.frame(8).getWidth(), moreGameImages.frame(8).getHeight() / 2, Sprite.TRANS_NONE, 0, height, Graphics.BOTTOM | Graphics.LEFT);
        if (height > 160) {
            graphics.drawImage(moreGameImages.frame(7), 1 + (this.bannerFrame < 2 ? 0 : 2), height - 7, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(moreGameImages.frame(9), 21, height - 6 + (this.bannerFrame < 2 ? 0 : 2), Graphics.BOTTOM | Graphics.LEFT);
        } else {
            graphics.drawImage(moreGameImages.frame(9), 2, height - 6 + (this.bannerFrame < 2 ? 0 : 2), Graphics.BOTTOM | Graphics.LEFT);
        }
        graphics.drawRegion(moreGameImages.frame(17), this.exitOnBack ? moreGameImages.frame(17).getWidth() / 2 : 0, 0, moreGameImages.frame(17).getWidth() / 2, moreGameImages.frame(17).getHeight(), Sprite.TRANS_NONE, width - 4, height - 4, Graphics.BOTTOM | Graphics.RIGHT);
        int titleLine = 34;
        drawOutlinedString(graphics, this.bannerIndex == 1 ? "哆啦A梦-道具大作战" : this.bannerIndex == 2 ? "黄金矿工2" : this.bannerIndex == 3 ? "蜡笔小新-动感超人篇" : "", width / 2, titleLine, Graphics.TOP | Graphics.HCENTER, 10066329, 10066329);
        int imageY = titleLine + 18 + 15;
        Image image = null;
        // The preview, dissolve and trail need more than 160 px of height. Otherwise only the
        // compact dots and arrows further down are drawn.
        if (height > 160) {
            image = moreGameImages.frame(12 + this.bannerIndex - 1);
            graphics.drawImage(image, width / 2, imageY, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(0);
            GameCanvas.graphics.setClip(10, 10, 300, 190);
            // block-dissolve reveal of the preview image
            for (int col = 0; col < 11; col++) {
                for (int row = 0; row < 9; row++) {
                    // Same dissolve as updateBlockFade, drawn over the preview and clipped to the
                    // central area.
                    int w = ((col + row) + 32) - transitionTick + 3;
                    int h = ((col + row) + 30) - transitionTick + 3;
                    if (w >= 0 && h >= 0) {
                        if (w > 32) {
                            w = 32;
                        }
                        if (h > 30) {
                            h = 30;
                        }
                        graphics.fillRect(((width - image.getWidth()) / 2) + (col * 32) + ((32 - w) >> 1), imageY + (row * 30) + ((30 - h) >> 1), w, h);
                    }
                }
            }
            GameCanvas.graphics.setClip(0, 0, 320, 240);
            // Narrow screens (208 px wide or less) advance the dissolve twice as fast.
            if (width > 208) {
                transitionTick++;
            } else {
                transitionTick += 2;
            }
            // Built on the first frame from the preview size, with every point starting at the
            // top-left corner of the frame. The same corners are reused on every later frame.
            if (this.trailPoints == null) {
                this.trailPoints = new int[16][2];
                this.trailDx = 0;
                this.trailDy = 2;
                this.bannerLeft = ((width - image.getWidth()) / 2) - 3;
                this.bannerTop = imageY - 3;
                this.bannerRight = (width + image.getWidth()) / 2;
                this.bannerBottom = imageY + image.getHeight();
                for (int i4 = 0; i4 < this.trailPoints.length; i4++) {
                    this.trailPoints[i4][0] = ((width - image.getWidth()) / 2) - 3;
                    this.trailPoints[i4][1] = imageY - 3;
                }
            }
            // a glowing trail runs around the preview frame
            for (int step = 0; step < 2 && !downloadConfirm; step++) {
                if (this.trailPoints[0][0] < this.bannerLeft + 2 && this.trailPoints[0][1] < this.bannerTop + 10) {
                    this.trailDx = 0;
                    this.trailDy = 2;
                } else if (this.trailPoints[0][1] <= this.bannerTop && this.trailPoints[0][0] < this.bannerRight + 10) {
                    this.trailDx = -2;
                    this.trailDy = 0;
                }
                if (this.trailPoints[0][0] >= this.bannerRight && this.trailPoints[0][1] > this.bannerBottom - 10) {
                    this.trailDx = 0;
                    this.trailDy = -2;
                } else if (this.trailPoints[0][1] >= this.bannerBottom && this.trailPoints[0][0] > this.bannerLeft - 10) {
                    this.trailDx = 2;
                    this.trailDy = 0;
                }
                this.trailPoints[0][0] += this.trailDx;
                this.trailPoints[0][1] += this.trailDy;
                for (int p = this.trailPoints.length - 1; p >= 1; p--) {
                    this.trailPoints[p][0] = this.trailPoints[p - 1][0];
                    this.trailPoints[p][1] = this.trailPoints[p - 1][1];
                }
                int last = this.trailPoints.length - 1;
                // The tail's position shows how many sides the head has finished. Each finished
                // side is filled in solid behind the trail, in order: left, bottom, right, top.
                if (this.trailPoints[last][0] == this.bannerLeft) {
                    graphics.setColor(16737843);
                    graphics.fillRect(this.bannerLeft, this.bannerTop, 2, this.trailPoints[last][1] - this.bannerTop);
                } else if (this.trailPoints[last][1] == this.bannerBottom + 1) {
                    graphics.setColor(16737843);
                    graphics.fillRect(this.bannerLeft, this.bannerTop, 2, this.bannerBottom + 1 - this.bannerTop);
                    graphics.fillRect(this.bannerLeft, this.bannerBottom + 1, this.trailPoints[last][0] - this.bannerLeft, 2);
                } else if (this.trailPoints[last][0] == this.bannerRight + 1) {
                    graphics.setColor(16737843);
                    graphics.fillRect(this.bannerLeft, this.bannerTop, 2, this.bannerBottom + 1 - this.bannerTop);
                    graphics.fillRect(this.bannerLeft, this.bannerBottom + 1, this.bannerRight + 3 - this.bannerLeft, 2);
                    graphics.fillRect(this.bannerRight + 1, this.trailPoints[last][1], 2, this.bannerBottom + 1 - this.trailPoints[last][1]);
                } else if (this.trailPoints[last][1] == this.bannerTop) {
                    graphics.setColor(16737843);
                    graphics.fillRect(this.bannerLeft, this.bannerTop, 2, this.bannerBottom + 1 - this.bannerTop);
                    graphics.fillRect(this.bannerLeft, this.bannerBottom + 1, this.bannerRight + 3 - this.bannerLeft, 2);
                    graphics.fillRect(this.bannerRight + 1, this.bannerTop, 2, this.bannerBottom + 1 - this.bannerTop);
                    graphics.fillRect(this.trailPoints[last][0], this.bannerTop, this.bannerRight + 3 - this.trailPoints[last][0], 2);
                }
                for (int p2 = 0; p2 < this.trailPoints.length; p2++) {
                    // Colours are brightened towards the head, with the offset growing by one step
                    // every two points.
                    graphics.setColor(16737843 + (this.trailPoints.length - p2) / 2 * 4864);
                    graphics.fillRect(this.trailPoints[p2][0], this.trailPoints[p2][1], 2, 2);
                }
                if (this.trailPoints[0][0] >= this.bannerLeft + 2 && this.trailPoints[0][0] <= this.bannerLeft + 20 && this.trailPoints[0][1] < this.bannerTop + 10) {
                    graphics.setColor(16777215);
                    graphics.drawRect(((width - image.getWidth()) / 2) - 2, imageY - 2, image.getWidth() + 1 + 2, image.getHeight() + 1 + 2);
                    graphics.drawRect(((width - image.getWidth()) / 2) - 3, imageY - 3, image.getWidth() + 5, image.getHeight() + 5);
                }
                // When the head comes back to the top-left corner, the next preview is shown and
                // its dissolve starts over.
                if (this.trailPoints[0][0] == this.bannerLeft + 2 && this.trailPoints[0][1] < this.bannerTop + 10) {
                    this.bannerIndex = this.bannerIndex == 3 ? 1 : this.bannerIndex + 1;
                    transitionTick = 0;
                }
            }
            graphics.setColor(16777215);
            graphics.fillRect(this.bannerLeft + 2, this.bannerBottom - 10, 56, 10);
            Image dotImage = moreGameImages.frame(10);
            // Three page dots 18 px apart. The current one gets the highlight colour and frame 18
            // above it, and each dot shows a 4 by 5 glyph cut from frame 10 at source x dot * 4.
            for (int dot = 0; dot < 3; dot++) {
                if (this.bannerIndex - 1 == dot) {
                    graphics.setColor(16711680);
                } else {
                    graphics.setColor(3355443);
                }
                graphics.fillRect(this.bannerLeft + dot * 18 + 4, this.bannerBottom - 9, 17, 8);
                if (this.bannerIndex - 1 == dot) {
                    graphics.drawImage(moreGameImages.frame(18), this.bannerLeft + dot * 18 + 10, this.bannerBottom - 9, Graphics.BOTTOM | Graphics.LEFT);
                }
                drawClippedRegion(graphics, dotImage, this.bannerLeft + dot * 18 + 10, this.bannerBottom - 7, dot * 4, 0, 4, 5, Graphics.TOP | Graphics.LEFT);
            }
            graphics.setColor(16777215);
            graphics.drawRect(((width - image.getWidth()) / 2) - 1, imageY - 1, image.getWidth() + 1, image.getHeight() + 1);
            graphics.drawRect(((width - image.getWidth()) / 2) - 4, imageY - 4, image.getWidth() + 7, image.getHeight() + 7);
            drawSideArrows(graphics, ((width - image.getWidth()) / 2) - 5, ((width + image.getWidth()) / 2) + 5, imageY + image.getHeight() / 2, Graphics.VCENTER | Graphics.RIGHT, Graphics.VCENTER | Graphics.LEFT);
            // Moves the title line below the preview, with 15 px of space when height is at least
            // 220 and 5 px otherwise.
            imageY = imageY + moreGameImages.frame(12).getHeight() + (height >= 220 ? 15 : 5);
        } else {
            // Compact layout: three 4 by 5 glyphs from frame 10. The glyph on the left is chosen
            // by bannerIndex.
            graphics.drawRegion(moreGameImages.frame(10), 20, 0, 4, 5, Sprite.TRANS_NONE, width >> 1, height - 30 - 2, Graphics.BOTTOM | Graphics.HCENTER);
            graphics.drawRegion(moreGameImages.frame(10), 8, 0, 4, 5, Sprite.TRANS_NONE, (width >> 1) + 8, height - 30 - 2, Graphics.BOTTOM | Graphics.HCENTER);
            graphics.drawRegion(moreGameImages.frame(10), 4 * (this.bannerIndex - 1), 0, 4, 5, Sprite.TRANS_NONE, (width >> 1) - 8, height - 30 - 2, Graphics.BOTTOM | Graphics.HCENTER);
            drawSideArrows(graphics, (width - 15) / 2 - 20, (width + 15) / 2 + 20, height - 35, Graphics.VCENTER | Graphics.RIGHT, Graphics.VCENTER | Graphics.LEFT);
        }
        drawScrollingTitle(GameCanvas.graphics, this.bannerLines[this.bannerIndex - 1], imageY);
        // While the confirmation box is open it takes all keys, and the banner controls below are
        // skipped.
        if (downloadConfirm) {
            drawDownloadConfirm();
            return;
        }
        buttonShake = 0;
        switch (GameCanvas.savedKey) {
            case -7:
                if (this.exitOnBack) {
                    STA.instance.notifyDestroyed();
                    break;
                }
                setPendingScene(2);
                moreGameImages.release();
                break;
            case -6:
                downloadConfirm = true;
                break;
            case -5:
            case Canvas.KEY_NUM5:
                downloadConfirm = true;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                this.bannerIndex = this.bannerIndex == 3 ? 1 : this.bannerIndex + 1;
                buttonShake = 2;
                // With the preview layout, a change of banner sends the trail head back to the
                // top-left corner moving down, and restarts the dissolve.
                if (height > 160) {
                    this.trailPoints[0][0] = ((width - image.getWidth()) / 2) - 3;
                    this.trailPoints[0][1] = this.bannerTop;
                    this.trailDx = 0;
                    this.trailDy = 2;
                    transitionTick = 0;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                this.bannerIndex = this.bannerIndex == 1 ? 3 : this.bannerIndex - 1;
                buttonShake = 1;
                if (height > 160) {
                    this.trailPoints[0][0] = ((width - image.getWidth()) / 2) - 3;
                    this.trailPoints[0][1] = this.bannerTop;
                    this.trailDx = 0;
                    this.trailDy = 2;
                    transitionTick = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Yes/no box centred on the screen (128 by 92 at 96, 74). Left and right choose the answer. A
     * select key with yes opens the app property Tj<n>Url for the current banner, for example
     * Tj2Url. Codes 7550 and 7551 accept or cancel straight away. Any answer closes the box.
     */
    private void drawDownloadConfirm() {
        if (!downloadConfirm) {
            return;
        }
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(96, 74, 128, 92);
        GameCanvas.graphics.setColor(16777215);
        GameCanvas.graphics.drawRect(96, 74, 128, 92);
        GameCanvas.graphics.drawString("继续下载游戏", 160, 84, Graphics.TOP | Graphics.HCENTER);
        GameCanvas.graphics.drawString("会退出本游戏", 160, 102, Graphics.TOP | Graphics.HCENTER);
        GameCanvas.graphics.drawString("是否继续？", 160, 120, Graphics.TOP | Graphics.HCENTER);
        if (downloadYes) {
            GameCanvas.graphics.setColor(16711680);
            GameCanvas.graphics.drawString("是", 120, 138, Graphics.TOP | Graphics.RIGHT);
            GameCanvas.graphics.setColor(16777215);
            GameCanvas.graphics.drawString("否", 200, 138, Graphics.TOP | Graphics.LEFT);
        } else {
            GameCanvas.graphics.setColor(16777215);
            GameCanvas.graphics.drawString("是", 120, 138, Graphics.TOP | Graphics.RIGHT);
            GameCanvas.graphics.setColor(16711680);
            GameCanvas.graphics.drawString("否", 200, 138, Graphics.TOP | Graphics.LEFT);
        }
        switch (GameCanvas.savedKey) {
            case -7:
                downloadConfirm = false;
                break;
            case -6:
                if (downloadYes) {
                    onDownloadPrepare();
                    STA.openUrl(STA.instance.getAppProperty(new StringBuffer().append("Tj").append(this.bannerIndex).append("Url").toString()), this.exitOnBack);
                    downloadConfirm = false;
                    break;
                }
                downloadConfirm = false;
                break;
            case -5:
            case Canvas.KEY_NUM5:
                if (downloadYes) {
                    onDownloadPrepare();
                    STA.openUrl(STA.instance.getAppProperty(new StringBuffer().append("Tj").append(this.bannerIndex).append("Url").toString()), this.exitOnBack);
                    downloadConfirm = false;
                    break;
                }
                downloadConfirm = false;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                downloadYes = false;
                break;
            case -3:
            case Canvas.KEY_NUM4:
                downloadYes = true;
                break;
            case 7550:
                onDownloadPrepare();
                STA.openUrl(STA.instance.getAppProperty(new StringBuffer().append("Tj").append(this.bannerIndex).append("Url").toString()), this.exitOnBack);
                downloadConfirm = false;
                break;
            case 7551:
                downloadConfirm = false;
                break;
            default:
                break;
        }
    }

    /**
     * Draws one title line in the band from x 10 to x 310. A text narrower than 300 px is centred
     * at x = 10 + 150 - width / 2, so a 200 px text starts at 60. A wider text swings one pixel
     * per call. Example: a 400 px text turns right below -46 and left above 22, so it moves
     * between -47 and 23.
     */
    public void drawScrollingTitle(Graphics g, String text, int y) {
        if (this.titleWidth > g.getFont().stringWidth(text)) {
            this.titleX = this.titleMinX + (this.titleWidth >> 1) - (g.getFont().stringWidth(text) >> 1);
        } else {
            if (this.titleMovingLeft) {
                this.titleX--;
            } else {
                this.titleX++;
            }
            // The left limit depends on titleX itself, so the swing range shifts with the
            // position.
            if (this.titleX < ((320 - this.titleX) - g.getFont().stringWidth(text)) - 12) {
                this.titleMovingLeft = false;
            }
            if (this.titleX > this.titleMinX + 12) {
                this.titleMovingLeft = true;
            }
        }
        // Widths and the clip height are measured with the font g holds on entry. The small system
        // font is set only afterwards, for drawing, and it stays on g for later calls.
        g.setClip(this.titleMinX, y, this.titleWidth, g.getFont().getHeight());
        g.setColor(16777215);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(16711680);
        g.drawString(text, this.titleX - 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, this.titleX + 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, this.titleX, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, this.titleX, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(16777215);
        g.drawString(text, this.titleX, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 320, 240);
    }

    /**
     * Animates the two-state image in the bottom-right corner of the main menu. It shares
     * bannerFrame with the recommend scene, so the halves swap every two frames.
     */
    private void drawMoreGameBarSide(Graphics gFx) {
        this.bannerFrame++;
        this.bannerFrame &= 3;
        gFx.drawRegion(moreGameImages.frame(4), 0, this.bannerFrame < 2 ? 0 : moreGameImages.frame(4).getHeight() / 2, moreGameImages.frame(4).getWidth(), moreGameImages.frame(4).getHeight() / 2, Sprite.TRANS_NONE, 320, 240, Graphics.BOTTOM | Graphics.RIGHT);
        gFx.drawImage(moreGameImages.frame(6), 303, 236 + (this.bannerFrame < 2 ? 0 : 2), Graphics.BOTTOM | Graphics.RIGHT);
    }

    private boolean isBlacklistedDevice() {
        return false;
    }

    private boolean isSupportedDevice() {
        return true;
    }

    /**
     * Tries to open the GameCenterUrl property. Failures of that request are ignored, so the exit
     * decision below still runs. exitDone is set only just before notifyDestroyed. When exitGame
     * returns without ending the program, scene 18 instead shows its press-any-key message.
     */
    private void exitGame() {
        this.exitDone = false;
        if (isBlacklistedDevice()) {
            try {
                openGameCenter();
            } catch (Exception e) {
            }
            this.exitDone = true;
            STA.instance.notifyDestroyed();
            return;
        }
        if (isSupportedDevice()) {
            try {
                openGameCenter();
            } catch (Exception e2) {
            }
            if (this.allowExitFlag) {
                this.exitDone = true;
                STA.instance.notifyDestroyed();
            }
            return;
        }
        if ("Nokia".equals("sonyericsson")) {
            try {
                openGameCenter();
            } catch (Exception e3) {
                if (this.allowExitFlag) {
                    this.exitDone = true;
                    STA.instance.notifyDestroyed();
                }
                return;
            }
            this.exitDone = true;
            STA.instance.notifyDestroyed();
            return;
        }
        try {
            openGameCenter();
        } catch (Exception e4) {
        }
        this.exitDone = true;
        STA.instance.notifyDestroyed();
    }

    /**
     * Passes the app property GameCenterUrl to platformRequest. Any exception is left to the
     * caller.
     */
    private void openGameCenter() throws Exception {
        STA.instance.platformRequest(STA.instance.getAppProperty("GameCenterUrl"));
    }

    public static void onBlank(int id, Image image, int x, int y) {
    }
}
