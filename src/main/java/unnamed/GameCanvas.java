/*
 * Runs the game loop and routes input, drawing, sound and saved data for the game, with most state
 * held in static fields. The run loop requests a repaint about every 70 ms. Each paint shows the
 * pause screen, the startup splash sequence or the GameScreen frame. Key events are mapped to
 * keypad codes and stored in static fields that the next frame consumes. The static helpers draw
 * through a single shared Sprite, play Animation sounds, make random numbers, step indices and
 * read or write packed fields of a 78-byte block kept in a RecordStore. The drawing helpers work
 * only while paint runs, because graphics is set at the start of paint and cleared at the end.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import st.STA;

public class GameCanvas extends FullCanvas implements Runnable
{
    /**
     * Uses the plain system font whose size comes closest to 18 pixels high; fontHeight caches its
     * height for layout.
     */
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, pickFontSize(18));
    public static int fontHeight = font.getHeight();
    /**
     * Holds the key that was held at the start of the current game frame; paint copies it before
     * heldKey is cleared, so game logic can read it for the whole frame.
     */
    public static int savedKey;
    /**
     * pressedKey and releasedKey keep the last press and release until the frame after a release,
     * when both go back to noKey.
     */
    public static int pressedKey;
    public static int releasedKey;
    /**
     * Counts game frames since the last key press; keyPressed resets it and each update frame in
     * paint adds one.
     */
    public static int idleFrames;
    public static int spareCounter = 0;
    /**
     * Set by keyPressed and cleared by every paint, so each press is seen in one frame only.
     */
    private static int heldKey;
    private static GameScreen gameLogic;
    /**
     * Every key field is compared with this value to mean that no key is waiting.
     */
    static int noKey = 0xfffffff;
    private static boolean stopped;
    private static boolean paused;
    private static boolean visible;
    private static boolean transition;
    /**
     * Drives the splash sequence in updateSplash through the values 0, 10, 1, 20 and 2, in that
     * order; any negative value means the game itself is running.
     */
    private int loadState = 0;
    /**
     * Non-null only while paint runs, so the static draw helpers must be called from inside a
     * paint.
     */
    public static Graphics graphics;
    /**
     * One shared Sprite serves every transformed draw; it is created on the first paint and parked
     * on a 10x10 blank image between uses.
     */
    private static Sprite sprite;
    private static Image blankImage;
    private Image splashBack;
    private Image splashFront;
    private static Image unusedImage = null;
    private static int[] pixelBuffer = null;
    private static int spareFlag = 0;
    private static int alpha = 255;
    /**
     * activeSound is the sound that is playing now; soundPending marks that it was started looped
     * and should play again after a resume.
     */
    private static Animation activeSound;
    private static boolean soundPending;
    public static int soundVolume = 100;
    private static Random random;
    public static boolean cheatMode = false;
    public static boolean skipIntro = false;
    /**
     * The 78-byte save block; loadRecords fills it, and the read and write helpers index into it.
     */
    private static byte[] saveData;

    public GameCanvas()
    {
        // The GameScreen gets this canvas, and every input and frame event is forwarded to it.
        gameLogic = new GameScreen(this);
        savedKey = noKey;
        pressedKey = noKey;
        releasedKey = noKey;
        heldKey = noKey;
        idleFrames = 0;
        stopped = false;
        // Seeded from the clock, so randomRange gives a different sequence on each launch.
        random = new Random(System.currentTimeMillis());
        // Marks the canvas visible, which the pause screen in paint needs before it will draw.
        setFocused(true);
    }

    // Returns the system font size whose height is closest to the requested height
    public static int pickFontSize(int targetHeight)
    {
        int heights[] = new int[3];
        heights[0] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        heights[1] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight();
        heights[2] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE).getHeight();
        int bestDiff = 100;
        int best = -1;
        for (int index = 0; index < 3; index++)
        {
            if (Math.abs(heights[index] - targetHeight) < bestDiff)
            {
                best = index;
                bestDiff = Math.abs(heights[index] - targetHeight);
            }
        }
        // Indices follow the order the heights were measured in; on equal distances the earlier
        // index wins because the test is strict.
        return best != 0 ? best != 1 ? Font.SIZE_LARGE : Font.SIZE_MEDIUM : Font.SIZE_SMALL;
    }

    public static int addTouchArea(int keyCode, int x, int y, int width, int height)
    {
        return -2;
    }

    /**
     * Asks for a repaint, then busy-yields until 70 ms have passed since the frame began, which
     * gives about 14 frames a second. Exceptions end the loop quietly. Once the loop exits by
     * either path, the application is told to destroy itself.
     */
    public synchronized void run()
    {
        try
        {
            while (!stopped)
            {
                long nextFrame = System.currentTimeMillis() + 70L;
                repaint();
                while (nextFrame > System.currentTimeMillis())
                {
                    Thread.yield();
                }
            }
        }
        catch (Exception ignored)
        {
        }
        STA.instance.notifyDestroyed();
    }

    public void showNotify()
    {
    }

    /**
     * Restarts looped music only when the canvas had been paused, then clears the pause and lets
     * the game logic react to being shown again.
     */
    protected static void onResume()
    {
        if (paused)
        {
            resumeMusic();
        }
        paused = false;
        if (gameLogic != null)
        {
            gameLogic.onShow();
        }
    }

    /**
     * Setting focus while paused resumes at once, so the pause screen is skipped in that case.
     */
    public static void setFocused(boolean flag)
    {
        visible = flag;
        if (paused)
        {
            onResume();
        }
    }

    /**
     * Stopping the sound through pauseMusic keeps activeSound and soundPending, so onResume can
     * restart looped music later.
     */
    public void hideNotify()
    {
        paused = true;
        pauseMusic();
    }

    // Letter keys of a QWERTY keypad are mapped onto the numeric keypad codes
    protected void keyPressed(int keyCode)
    {
        // The letter keys r t y, f g h, v b n, u m j are turned into KEY_NUM1..KEY_NUM9, KEY_STAR,
        // KEY_NUM0 and KEY_POUND so the game logic only ever sees keypad codes; keyReleased uses the
        // same table and both must be kept in step.
        switch (keyCode)
        {
            case 114: // 'r'
                keyCode = KEY_NUM1;
                break;

            case 116: // 't'
                keyCode = KEY_NUM2;
                break;

            case 121: // 'y'
                keyCode = KEY_NUM3;
                break;

            case 104: // 'h'
                keyCode = KEY_NUM6;
                break;

            case 110: // 'n'
                keyCode = KEY_NUM9;
                break;

            case 109: // 'm'
                keyCode = KEY_NUM0;
                break;

            case 106: // 'j'
                keyCode = KEY_POUND;
                break;

            case 117: // 'u'
                keyCode = KEY_STAR;
                break;

            case 98: // 'b'
                keyCode = KEY_NUM8;
                break;

            case 118: // 'v'
                keyCode = KEY_NUM7;
                break;

            case 103: // 'g'
                keyCode = KEY_NUM5;
                break;

            case 102: // 'f'
                keyCode = KEY_NUM4;
                break;

            default:
                break;
        }
        // Presses feed both heldKey, which lasts for one frame, and pressedKey, which lasts until
        // a release, before game logic is told.
        heldKey = keyCode;
        pressedKey = keyCode;
        idleFrames = 0;
        gameLogic.onKeyPressed(keyCode);
    }

    protected void keyReleased(int keyCode)
    {
        // Uses the same letter-to-keypad table as keyPressed so that a release matches its press;
        // releases do not reset idleFrames.
        switch (keyCode)
        {
            case 114: // 'r'
                keyCode = KEY_NUM1;
                break;

            case 116: // 't'
                keyCode = KEY_NUM2;
                break;

            case 121: // 'y'
                keyCode = KEY_NUM3;
                break;

            case 104: // 'h'
                keyCode = KEY_NUM6;
                break;

            case 110: // 'n'
                keyCode = KEY_NUM9;
                break;

            case 109: // 'm'
                keyCode = KEY_NUM0;
                break;

            case 106: // 'j'
                keyCode = KEY_POUND;
                break;

            case 117: // 'u'
                keyCode = KEY_STAR;
                break;

            case 98: // 'b'
                keyCode = KEY_NUM8;
                break;

            case 118: // 'v'
                keyCode = KEY_NUM7;
                break;

            case 103: // 'g'
                keyCode = KEY_NUM5;
                break;

            case 102: // 'f'
                keyCode = KEY_NUM4;
                break;

            default:
                break;
        }
        releasedKey = keyCode;
        gameLogic.onKeyReleased(keyCode);
    }

    public void paint(Graphics g)
    {
        // Picks one path per frame: the pause screen, the logic-only update while transition is
        // set, the running game or the splash sequence. Each path clears heldKey, so a press
        // affects a single frame.
        graphics = g;
        if (sprite == null)
        {
            blankImage = Image.createImage(10, 10);
            sprite = new Sprite(blankImage);
        }
        // Resets the clip to the full 320x240 screen, because helpers such as drawImageClipped
        // change it.
        graphics.setClip(0, 0, 320, 240);
        graphics.setFont(font);
        if (paused && visible)
        {
            GameScreen.drawPauseScreen();
            // While the pause screen is showing, only key code -6 resumes; every other key is
            // thrown away.
            if (heldKey == -6)
            {
                onResume();
            }
            heldKey = noKey;
            releasedKey = noKey;
            pressedKey = noKey;
            return;
        }
        // Runs game logic and consumes keys like a normal frame, but calls neither applyScene nor
        // gameLogic.paint.
        if (transition)
        {
            savedKey = heldKey;
            heldKey = noKey;
            gameLogic.onTick();
            idleFrames++;
            if (releasedKey != noKey)
            {
                releasedKey = noKey;
                pressedKey = noKey;
            }
            return;
        }
        if (loadState < 0)
        {
            // The pending scene is applied before the frame is painted, so a scene change asked
            // for in one frame takes effect at the start of the next.
            gameLogic.applyScene();
            savedKey = heldKey;
            heldKey = noKey;
            gameLogic.paint(graphics);
            idleFrames++;
            if (releasedKey != noKey)
            {
                releasedKey = noKey;
                pressedKey = noKey;
            }
        } else
        {
            // Errors while loading are logged with the current loadState and do not stop the loop,
            // so the same step is tried again next frame.
            try
            {
                updateSplash();
            }
            catch (Exception exception)
            {
                Log.log((new StringBuffer("Loading Err @ ")).append(loadState).toString());
                Log.log(exception);
            }
            heldKey = noKey;
        }
        graphics = null;
    }

    /**
     * Advances the splash sequence by one step per frame. State 0 sets frameTick to 25. State 10
     * shows the background alone until frameTick drops below 0, which takes 26 frames. State 1
     * shows the front image for 6 more frames. State 20 lasts one frame. State 2 waits until
     * transitionTick reaches exactly 10.
     */
    private void updateSplash()
    {
        if (splashBack == null)
        {
            // Both splash frames come from one two-frame sheet; the sheet is released at once, and
            // only the two frame images are kept.
            SpriteSheet spritesheet = new SpriteSheet("loadqq", 2, 2);
            splashBack = spritesheet.frame(0);
            splashFront = spritesheet.frame(1);
            spritesheet.release();
        }
        graphics.setClip(0, 0, 320, 240);
        fillScreen(0xff9100);
        graphics.drawImage(splashBack, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
        switch (loadState)
        {
            case 0:
                loadState = 10;
                GameScreen.frameTick = 25;
                return;

            case 10:
                GameScreen.frameTick--;
                if (GameScreen.frameTick < 0)
                {
                    GameScreen.frameTick = 5;
                    loadState = 1;
                }
                return;

            case 1:
                fillScreen(0xffffff);
                graphics.drawImage(splashFront, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
                GameScreen.frameTick--;
                if (GameScreen.frameTick < 0)
                {
                    loadState = 20;
                }
                return;

            case 20:
                fillScreen(0xffffff);
                graphics.drawImage(splashFront, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
                loadState = 2;
                return;

            case 2:
                fillScreen(0xffffff);
                graphics.drawImage(splashFront, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
                GameScreen.transitionTick++;
                if (GameScreen.transitionTick == 10)
                {
                    // Dropping the splash images and calling gc frees their memory before scene 9
                    // is queued and loadState goes negative, which hands each later frame to the
                    // game.
                    splashBack = null;
                    splashFront = null;
                    System.gc();
                    GameScreen.setPendingScene(9);
                    loadState = -1;
                }
                return;
        }
    }

    public static void fillScreen(int color)
    {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 320, 240);
    }

    /**
     * Draws the clipW by clipH part of img that starts at (offX, offY) at screen point (x, y). For
     * example, offX 32 and clip width 16 show image columns 32 to 47 at x. The clip is then reset
     * to the full screen.
     */
    public static void drawImageClipped(Image img, int x, int y, int offX, int offY, int clipW, int clipH)
    {
        graphics.setClip(x, y, clipW, clipH);
        graphics.drawImage(img, x - offX, y - offY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 320, 240);
    }

    /**
     * Turns the anchor into a top-left position from the untransformed image size. Masks 13 and 50
     * keep the horizontal and vertical Graphics anchor bits. For example, a 20x10 image with
     * HCENTER|VCENTER at (100,50) is drawn from (90,45). The shared sprite is then put back on the
     * blank image with no transform.
     */
    public static void drawSpriteAt(Image spriteImage, int x, int y, int anchor, int transform)
    {
        int sw = spriteImage.getWidth();
        int sh = spriteImage.getHeight();
        int dx = x;
        int dy = y;
        switch (anchor & 13)
        {
            case 1:
                dx -= sw >> 1;
                break;

            case 8:
                dx -= sw;
                break;

            default:
                break;
        }
        switch (anchor & 50)
        {
            case 2:
                dy -= sh >> 1;
                break;

            case 32:
                dy -= sh;
                break;
        }
        sprite.setImage(spriteImage, sw, sh);
        sprite.setTransform(transform);
        sprite.setPosition(dx, dy);
        sprite.paint(graphics);
        sprite.setImage(blankImage, 10, 10);
        sprite.setTransform(Sprite.TRANS_NONE);
    }

    public static void drawSprite(Image spriteImage, int x, int y, int transform)
    {
        drawSpriteAt(spriteImage, x, y, Graphics.TOP | Graphics.LEFT, transform);
    }

    /**
     * Does the same as drawSpriteAt with TRANS_MIRROR; offsets still come from the unmirrored
     * width and height.
     */
    public static void drawSpriteMirrored(Image spriteImage, int x, int y, int anchor)
    {
        int sw = spriteImage.getWidth();
        int sh = spriteImage.getHeight();
        int dx = x;
        int dy = y;
        sprite.setImage(spriteImage, sw, sh);
        switch (anchor & 13)
        {
            case 1:
                dx -= sw >> 1;
                break;

            case 8:
                dx -= sw;
                break;

            default:
                break;
        }
        switch (anchor & 50)
        {
            case 2:
                dy -= sh >> 1;
                break;

            case 32:
                dy -= sh;
                break;
        }
        sprite.setTransform(Sprite.TRANS_MIRROR);
        sprite.setPosition(dx, dy);
        sprite.paint(graphics);
        sprite.setImage(blankImage, 10, 10);
        sprite.setTransform(Sprite.TRANS_NONE);
    }

    /**
     * At volume 0 it returns before stopping anything, so a sound that is already playing goes on.
     * Otherwise the current sound is stopped first, so at most one is tracked at a time.
     */
    public static void playMusic(Animation sound)
    {
        if (soundVolume == 0)
        {
            return;
        }
        stopMusic();
        try
        {
            if (sound == null)
            {
                return;
            }
            if (sound.isValid() && sound.playLooped())
            {
                activeSound = sound;
                // soundPending marks that the sound should start again after resume; playEffect
                // does not set it, so an effect is not restarted.
                soundPending = true;
            }
        }
        catch (Exception ignored)
        {
        }
    }

    private static void resumeMusic()
    {
        if (soundVolume == 0)
        {
            return;
        }
        if (activeSound == null)
        {
            return;
        }
        // Only a sound started by playMusic is restarted; after playEffect, soundPending stays
        // false.
        if (soundPending)
        {
            playMusic(activeSound);
        }
    }

    /**
     * Plays the sound once; calling stopMusic first clears soundPending, so a pause followed by a
     * resume does not replay it.
     */
    public static void playEffect(Animation sound)
    {
        if (soundVolume == 0)
        {
            return;
        }
        stopMusic();
        try
        {
            if (sound == null)
            {
                return;
            }
            if (sound.isValid() && sound.playOnce())
            {
                activeSound = sound;
            }
        }
        catch (Exception ignored)
        {
        }
    }

    public static void stopMusic()
    {
        if (activeSound != null)
        {
            try
            {
                activeSound.stop();
            }
            catch (Exception ignored)
            {
            }
            activeSound = null;
        }
        soundPending = false;
    }

    /**
     * Unlike stopMusic, it keeps activeSound and soundPending so that resumeMusic can start the
     * same sound again.
     */
    public static void pauseMusic()
    {
        if (activeSound != null)
        {
            try
            {
                activeSound.stop();
            }
            catch (Exception ignored)
            {
            }
        }
    }

    /**
     * Gives an inclusive range. For example, randomRange(3, 5) takes a non-negative value modulo 3
     * and adds 3, which gives 3, 4 or 5.
     */
    public static int randomRange(int min, int max)
    {
        return Math.abs(random.nextInt()) % ((max - min) + 1) + min;
    }

    /**
     * With flag true it wraps past the end to 0; with flag false it stays on the last index. For
     * example, index 3 of 4 becomes 0 or 3.
     */
    public static int nextIndex(int index, int count, boolean flag)
    {
        if (++index >= count)
        {
            index = flag ? 0 : count - 1;
        }
        return index;
    }

    /**
     * Mirrors nextIndex: below 0, flag true wraps to count - 1 and flag false stays at 0.
     */
    public static int prevIndex(int index, int count, boolean flag)
    {
        if (--index < 0)
        {
            index = flag ? count - 1 : 0;
        }
        return index;
    }

    /**
     * Overwrites record 1 with the whole save block. It expects loadRecords to have run, so that
     * the record exists and saveData is filled; any exception is logged.
     */
    public static void saveRecords()
    {
        Log.log("RMS ---- SaveFile ");
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore("CatDuoLa3_v1_v11", true);
            if (recordstore == null)
            {
                return;
            }
            recordstore.setRecord(1, saveData, 0, saveData.length);
            if (recordstore != null)
            {
                recordstore.closeRecordStore();
            }
        }
        catch (Exception exception)
        {
            Log.log(exception);
        }
        Log.log("RMS ---- SaveFile END");
    }

    public static void loadRecords()
    {
        Log.log("RMS ---- LoadData");
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore("CatDuoLa3_v1_v11", true);
            if (recordstore == null)
            {
                return;
            }
            // On the first run a zeroed 78-byte record is added; in a new store that record gets
            // id 1, which later getRecord and setRecord calls use.
            if (recordstore.getNumRecords() == 0)
            {
                Log.log("RMS ---- LoadData: FirstRun");
                saveData = new byte[78];
                recordstore.addRecord(saveData, 0, 78);
            } else
            {
                saveData = recordstore.getRecord(1);
            }
            if (recordstore != null)
            {
                recordstore.closeRecordStore();
            }
        }
        catch (Exception exception)
        {
            Log.log(exception);
        }
        Log.log("RMS ---- LoadData END");
    }

    // A key holds the byte offset in its upper bits and the field size in bytes in its low 4 bits
    public static byte readByte(int key)
    {
        // Only the offset part of the key is used here; the size bits are dropped. Offsets past
        // the block read as 0.
        key >>= 4;
        if (key < 78)
        {
            return saveData[key];
        } else
        {
            return 0;
        }
    }

    // Reads a little-endian value of the key's size from the entry at the given index
    public static int readBits(int key, int index)
    {
        int result = 0;
        int size = key & 15;
        // Entry index steps by the field size. For example, key 0x52 (offset 5, size 2) with index
        // 3 starts at byte 11 and reads bytes 11 and 12, low byte first.
        int start = (key >> 4) + index * size;
        if (start >= 78)
        {
            return 0;
        }
        int pos = start;
        // Stops at the end of the block, so a field that runs past byte 77 returns only the bytes
        // that fit.
        for (int i = 0; pos < 78 && i < size; i++)
        {
            result |= (0xff & saveData[pos]) << (i << 3);
            pos++;
        }
        return result;
    }

    /**
     * Like readByte, it keeps only the offset from the key, and writes past the block are ignored.
     */
    public static void writeByte(byte value, int key)
    {
        key >>= 4;
        if (key < 78)
        {
            saveData[key] = value;
        }
    }

    // Writes a little-endian value of the key's size to the entry at the given index
    public static void writeBits(int value, int key, int index)
    {
        int size = key & 15;
        int start = (key >> 4) + index * size;
        if (start >= 78)
        {
            return;
        }
        int pos = start;
        // Stores the low byte first and shifts value right by 8 for each byte, which matches the
        // order readBits uses to rebuild it.
        for (int i = 0; pos < 78 && i < size; i++)
        {
            saveData[pos] = (byte)(0xff & value);
            value >>= 8;
            pos++;
        }
    }
}
