/*
 * Runs the whole game on one canvas: a background thread in run polls the latest mapped key,
 * advances the state machine chosen by screenState (logo, menus, play, pause, loading and others),
 * repaints, and sleeps to about 80 ms per frame, while paint draws the same state. During play,
 * currentScreen picks the sub-screen (fighting, pause panels, dialog, victory, game over, chapter
 * end) and subState the pause panel. changeState, setMenuState and setCurrentScreen load the
 * images and reset the state each destination draws. Nearly all fields are static and shared with
 * the player, enemy, boss, loader and save classes.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Canvas that is also the Runnable game loop and the command listener. Almost all state is static,
 * so it is shared by every instance and is not reset by creating a new Game.
 * Main canvas of the game. currentScreen selects the top-level screen, subState selects the panel
 * inside the pause menu (screen 2), and handleInput dispatches key presses by both. Most state is
 * static, so only one Game instance is expected.
 */
public final class Game extends Canvas implements Runnable, CommandListener {
    private boolean threadRunning = false;
    public static int[] prices = {0, 0, 0, 100, 10, 20, 150, 100, 100, 200, 30, 30, 30, 30, 30};
    /**
     * Five entries, so currentTip must stay within 0 to 4.
     */
    private static String[] tipTexts = {"\u6e38\u620f\u4e2d\u6309*\u952e\u4f7f\u7528\u836f\u54c1",
            "\u6e38\u620f\u4e2d\u6309*\u952e\u4f7f\u7528\u836f\u54c1", "\u6309\u4e24\u6b214\u952e\u5411\u5de6\u8dd1",
            "\u6309\u4e24\u6b216\u952e\u5411\u53f3\u8dd1",
            "\u5728\u8dd1\u52a8\u4e2d\u63095\u952e\u4e3a\u8dd1\u52a8\u653b\u51fb"};
    private static String storyText = "\u725b\u9b54\u738b\u8c03\u620f\u674e\u9756\u4e49\u5973\uff0c\u88ab\u674e\u9756\u6349\u53bb\u53d7\u5c3d\u6298\u78e8\uff0c\u94c1\u6247\u516c\u4e3b\u95ef\u8fc7\u91cd\u91cd\u963b\u62e6\u6551\u592b\u7684\u6545\u4e8b\u5c31\u8fd9\u4e48\u5f00\u59cb\u4e86\u3002\n1\uff1a\u5728\u6e38\u620f\u573a\u666f\u4e2d\uff0c\u4f7f\u7528\u4e0a\u4e0b\u5de6\u53f3\u952e\u62162\u30014\u30016\u30018\u3001\u952e\u63a7\u5236\u4e3b\u89d2\u8d70\u52a8\uff0c\u786e\u5b9a\u952e\u62165\u952e\u76d8\u5bf9\u8bdd\uff0c#\u952e\u5403\u52a0\u8840\u836f\u54c1 *\u952e\u5403\u6012\u6c14\u836f\u54c1\uff0c7\u53f7\u952e\u548c9\u53f7\u952e\u4f7f\u7528\u6280\u80fd\u30021\u53f7\u952e\u4e3a\u5de6\u4e0a\u8df3\uff0c3\u53f7\u952e\u4e3a\u53f3\u4e0a\u8df3\u3002\u9760\u8fd1\u5546\u5e97\u65f6\u63090\u952e\u8fdb\u5165\u5546\u5e97\u3002\u5de6\u8f6f\u952e\u6253\u5f00\u4eba\u7269\u72b6\u6001\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u8fd4\u56de\u4e0a\u7ea7\u83dc\u5355\u6216\u53d6\u6d88\u64cd\u4f5c\u3002\n2\uff1a\u5546\u5e97:\u5728\u5546\u5e97\u4e2d\u53ef\u4ee5\u4e70\u5230\u6062\u590d\u836f\u54c1\uff0c\u653b\u51fb\u63d0\u5347\uff0c\u9632\u5fa1\u63d0\u5347\uff0c\u7b49\u7ea7\u63d0\u5347\u4e0e\u5404\u79cd\u5c5e\u6027\u5b9d\u7269\u3002";
    /**
     * Rows are picked through levelNumbers (values 0 to 14) and list the x positions where camera
     * sections start. While enemies live, updateCameraScroll holds the camera between the two
     * entries around cameraOffsetX. For row {0, 300, 813} and cameraOffsetX 350, the bounds are
     * 300 and 813. A row's last entry only closes a section and never starts one.
     */
    static final int[][] sectionBounds = {{0, 800}, {0, 800}, {0, 300, 813}, {0, 400, 800}, {0, 300, 600}, {0, 300, 660},
            {0, 400, 800}, {0, 300, 600}, {0, 300, 660}, {0, 400, 816}, {0, 300, 816}, {0, 300, 816}, {0, 300, 786},
            {0, 300, 768}, {0, 500}, {0, 300, 810}, {0, 300, 810}, {0, 300, 810}, {0, 300, 813}, {0, 300, 912},
            {0, 300, 862}, {0, 300, 928}, {0, 200, 546}};
    private static String epilogueStory = "\u540e\u8bdd\u7ecf\u94c1\u6247\u516c\u4e3b\u8fd9\u4e48\u4e00\u95f9\uff0c\u5929\u754c\u9707\u60ca\uff0c\u7389\u7687\u5927\u5e1d\u8981\u60e9\u7f5a\u94c1\u6247\u516c\u4e3b\uff0c\u89c2\u97f3\u83e9\u8428\u51fa\u6765\u6c42\u60c5\u3002\u624d\u5316\u89e3\u4e86\u94c1\u6247\u516c\u4e3b\u7684\u707e\u96be\u3002\u4e3a\u4e86\u60e9\u7f5a\u5979\uff0c\u628a\u5979\u53d1\u914d\u5230\u706b\u7130\u5c71\uff0c\u770b\u7ba1\u516b\u767e\u91cc\u706b\u7130\u5c71\u3002";
    private static int mapRows;
    private static int cameraX;
    private static int tick;
    public static int money = 0;
    public static int score = 0;
    static boolean soundOn = false;
    static boolean vibrateOn = false;
    public static int stageIndex = 0;
    private static boolean keyLocked;
    private static int viewX;
    private static int viewY;
    private static int viewWidth;
    private static int viewHeight;
    public static int screenWidth;
    public static int screenHeight;
    public static int keyCode;
    private static boolean loading;
    private static boolean showTip;
    private static int tipIndex;
    private static int tipTimer;
    private static boolean scrolling;
    private static int scrollOffset;
    private static int textLine;
    private static int textPage;
    private static int selectedSkill;
    public static int gameState = 0;
    private static int shakeTimer = 0;
    private static int fadeStep = 0;
    private static int comboTimer;
    private static int hitCount;
    private static int killCount;
    private static int dialogIndex;
    private static int skillCursor;
    private boolean keyReleased;
    private static int cameraTargetY;
    private boolean storyDone;
    private boolean skipStory;
    static boolean upPressed;
    static boolean downPressed;
    static boolean leftPressed;
    static boolean rightPressed;
    private int lastKey;
    private static boolean doubleTapLeft;
    private static boolean doubleTapRight;
    private static int doubleTapTimer;
	/**
	 * Starts numbered sessions through startSession: 1 from the world map while flag 1 is unset, 2
	 * when the player is dead with coins below 0, and 3 when key 7 or 9 is pressed while flag 3 is
	 * unset.
	 */
	private static MessageCanvas gameData = new MessageCanvas();
	/**
	 * Music slot that volume, pause and resume calls act on. setState(3) sets it to 0 for the
	 * menus and setState(4) to 1 for play, so the sound settings always address the music of the
	 * current mode.
	 */
	private static int currentSlot = 0;
	/**
	 * Top-level state read by run and paint: 0 logo, 1 sound prompt, 2 intro, 3 menus (menuState
	 * picks the page), 4 play, 6 paused after hideNotify, 7 loading. changeState(4) and the sound
	 * prompt set 7 directly; other values come through setState.
	 */
	static byte screenState;
	/**
	 * Chapter 0 to 4 indexes levelNumbers, stagePortraits, bossNames, chapterOpen and the wave and
	 * boss tables. The ending in setCurrentScreen(3) sets it to 6 while only the epilogue runs.
	 */
	public static int chapter = 0;
	/**
	 * Stage 0 to 2 within the chapter. A defeated boss's nextStage sets it, and the map, continue,
	 * chapter end and new game put it back to 0.
	 */
	public static int stage = 0;
	/**
	 * Five groups of three consecutive indices covering 0 to 14, e.g. group 2 is {6, 7, 8}.
	 * rowOffsets[i] must equal the first index in levelNumbers[i]. Items 0 to 14 each have their
	 * value in itemValues at the same index.
	 * Rows are chapter 0..4 and columns are stage 0..2. Each value picks a row of sectionBounds.
	 */
	static short[][] levelNumbers = { { 0, 1, 2 }, { 3, 4, 5 }, { 6, 7, 8 }, { 9, 10, 11 }, { 12, 13, 14 } };
	/**
	 * Holds the first index of each group in levelNumbers, so rowOffsets[i] must equal
	 * levelNumbers[i][0]. Change both arrays together.
	 */
	private static short[] rowOffsets = { 0, 3, 6, 9, 12 };
	/**
	 * Set once the player's base stats have been written. initGameState writes them only while
	 * this is false and then sets it; resetGame clears it for a new game, and continue sets it so
	 * the loaded stats are kept.
	 */
	private static boolean debugMode = false;
	static ImageUtil imageUtil = new ImageUtil();
	/**
	 * Music controller whose musicOn array holds one on/off flag per slot; currentSlot picks the
	 * slot that volume, pause and resume calls act on, and hideNotify walks every slot.
	 */
	private static SaveSlots musicPlayer = new SaveSlots();
	/**
	 * Cursor shared by two menus: the main menu (0 to 5, wrapping) and the pause grid (0 to 4,
	 * wrapping). drawPanel reads it to show the chosen pause icon, and setState(3) and setState(4)
	 * reset it to 0.
	 */
	private static int menuIndex;
	/**
	 * Loop flag for run. The main menu's sixth entry clears it; run then leaves its loop and calls
	 * MyMIDlet.instance.finish().
	 */
	private static boolean running;
	/**
	 * Timestamp set by setState and by some screen changes. The logo stays 2000 ms past it, and
	 * the epilogue ends no sooner than 10000 ms past it.
	 */
	private static long lastTickTime;
	/**
	 * White-flash flag set by startScreenFlash and cleared by updateScreenFlash. While it is set
	 * drawGameFrame paints the screen white and skips the popups.
	 */
	private static boolean flashing;
	/**
	 * startScreenFlash sets it to 1, which makes every frame of a flash white, since any
	 * flashTimer is divisible by 1.
	 */
	private static int flashPeriod = 0;
	private static int attackCooldown;
	/**
	 * Loading bar value from 0 to 200, where 200 means full. run advances it, and both loading
	 * screens scale it to pixels and to a percentage by dividing by 200.
	 */
	private static int loadProgress;
	/**
	 * Per-frame increment of loadProgress. run grows it by 2 per frame once the loader has
	 * finished, so the bar accelerates, and resets it to 2 after each load.
	 */
	private static int loadStep = 2;
	/**
	 * Index of the tip shown on the loading screen. drawLoadingScreen picks it with
	 * ImageUtil.random(tipTexts.length) every 21 frames and reads tipTexts with it.
	 */
	private static int currentTip;
	private static int tipFrames = 0;
	/**
	 * Text of the about page. setMenuState(5) and the ending call loadStrings(2), which replaces
	 * it with the UTF string stored as block 2 of the string data, so the literal only shows if
	 * that read fails.
	 */
	private static String contactInfo = "  示例公司客服电话：000-00000000";
	/**
	 * Byte offsets of each string block in otherStrData, refilled from otherStrSkip on every
	 * loadStrings call before the block is read.
	 */
	private static int[] stringOffsets = new int[3];
	/**
	 * Logo image drawn centred on the white screen during screenState 0.
	 */
	private static Image backgroundImage = null;
	/**
	 * Images of the sound prompt (state 1): image 0 is a strip of six glyph columns, 1 and 2 are
	 * the bottom corner labels, and animFrames picks the overlay images.
	 */
	private static Image[] soundImages = new Image[7];
	/**
	 * World-map cursor over all five areas, locked or not. selectedChapter follows it only onto
	 * areas whose chapterOpen entry is 1, so a locked area can be passed over but not chosen.
	 */
	private static int mapCursor = 0;
	/**
	 * Gates most of drawGameFrame: while false only the background and foreground layers are
	 * drawn. setCurrentScreen(0) sets it and setCurrentScreen(2) clears it, so the pause panels
	 * show the scene without actors or HUD.
	 */
	private static boolean audioReady = false;
	/**
	 * Scratch list used by commandAction to rebuild highScoreNames one entry longer; it is emptied
	 * after each use so it starts empty next time.
	 */
	private static Vector nameBuffer = new Vector();
	/**
	 * Five (score, name index) pairs sorted highest first. Odd entries index highScoreNames, so a
	 * name stays with its score while sortPairsDescending moves whole pairs.
	 */
	static int[] highScores = new int[] { 0, 0, 0, 1, 0, 2, 0, 3, 0, 4 };
	/**
	 * Ten overlay frames for the sound prompt. Each row is shown for three paints, so animIndex
	 * runs 0 to 29 before wrapping.
	 */
	private int[][] animFrames = new int[][] { { 0x3, 0x0, -0xc, 0x0 }, { 0x4, 0x0, -0x10, 0x1 },
			{ 0x5, 0x0, -0x18, 0x2 }, { 0x6, 0x0, -0x12, 0x3 }, { 0x3, 0x1, -0xc, 0x4 }, { 0x6, 0x0, -0x11, 0x5 },
			{ 0x3, 0x1, -0xc, 0x4 }, { 0x6, 0x0, -0x12, 0x3 }, { 0x5, 0x0, -0x18, 0x2 }, { 0x4, 0x0, -0x10, 0x1 } };
	/**
	 * In the loading state, 0 shows the current dialog page on the loading background and 1 shows
	 * the progress bar; run only advances loadProgress while it is 1. drawDialogText sets it to 1
	 * on a frame whose shown text did not grow.
	 */
	private static int pendingState;
	/**
	 * Text shown by the previous drawDialogText call. Comparing lengths with the current text
	 * detects that the reveal has stopped.
	 */
	private static String lastText = "";
	/**
	 * Loader walker position, also its animation clock. changeState(4) starts it at 0 and
	 * setState(7) at 240.
	 */
	static int loaderX;
	/**
	 * Column of the three-column walker sheet for each of six animation steps, giving a 0, 1, 2,
	 * 2, 1 back-and-forth cycle.
	 */
	static int[] loaderColumns = { 0, 0, 1, 2, 2, 1 };
	/**
	 * Purchase counts per shop item, 36 entries in six groups of six in equipNames order: HP food,
	 * rage potions, attack items, defence items, level orbs and treasures. The bag reads items 0
	 * to 23; treasures are tracked again in treasureIds.
	 */
	static int[] itemCounts = new int[0x24];
	/**
	 * Result of the last buy attempt shown by drawShop: 0 none, 1 not enough gold, 2 at the limit,
	 * 3 bought.
	 */
	private byte buyResult = 0;
	/**
	 * Frames the buy result has been shown; drawShop clears the popup after 10.
	 */
	private static int buyResultFrames;
	/**
	 * Alpha 0 to 255 that fillTranslucentRect puts into every pixel of a dim overlay; 100 darkens
	 * without hiding the scene.
	 */
	private static int dimAlpha = 100;
	/**
	 * Price per shop item, indexed like itemCounts; all 36 entries are needed because the shop
	 * cursor reaches 35.
	 */
	private static int[] shopPrices = new int[] { 100, 200, 300, 400, 500, 600, 150, 250, 350, 450, 550, 650, 1000,
			1800, 2600, 3400, 4200, 5000, 1000, 1800, 2600, 3400, 4200, 5000, 1000, 1800, 2600, 3400, 4200, 5000, 4000,
			4000, 4000, 4000, 4000, 15000 };
	/**
	 * Effect amount per item for items 0 to 23 only: HP or rage restored for 0 to 11 and attack or
	 * defence points for 12 to 23. Level orbs and treasures never index it; their effects come
	 * from checkUnlocks and the level code.
	 */
	private static int[] itemAmounts = new int[] { 50, 100, 160, 230, 310, 400, 50, 80, 120, 170, 230, 300, 1, 2, 3, 4, 5, 6,
			1, 2, 3, 4, 5, 6 };
	/**
	 * Rows by item id: column 0 name, 1 effect text, 2 page title in the item grid.
	 * Each entry is {name, effect, category}. The final entry has no elements, so indexing into it
	 * throws.
	 */
	static String[][] equipNames = new String[][] { { "白面馒头", "生命+50点", "药品" }, { "猪肉包子", "生命+100点", "药品" },
			{ "五花猪肉", "生命+160点", "药品" }, { "长寿面", "生命+230点", "药品" }, { "大还丹", "生命+310点", "药品" },
			{ "灵芝", "生命+400点", "药品" }, { "还灵水", "怒气+50点", "药品" }, { "伏魔液", "怒气+80点", "药品" },
			{ "五花玉露", "怒气+120点", "药品" }, { "天华夜露", "怒气+170点", "药品" }, { "老君仙丹", "怒气+230点", "药品" },
			{ "瑶池圣水", "怒气+300点", "药品" }, { "贴身匕首", "攻击+1点", "消耗品" }, { "逍遥扇", "攻击力+2点", "消耗品" },
			{ "五步蛇", "攻击力+3点", "消耗品" }, { "野狼牙", "攻击力+4点", "消耗品" }, { "猩猩右手", "攻击力+5点", "消耗品" },
			{ "血犀牛角", "攻击力+6点", "消耗品" }, { "钢盾", "防御力+1点", "消耗品" }, { "巨灵龟壳", "防御力+2点", "消耗品" },
			{ "天地诏书", "防御力+3点", "消耗品" }, { "天王令牌", "防御力+4点", "消耗品" }, { "命运卷轴", "防御力+5点", "消耗品" },
			{ "上古银盔", "防御力+6点", "消耗品" }, { "火焰之珠", "永久提升1级", "经验珠" }, { "海洋之珠", "永久提升2级", "经验珠" },
			{ "大地之珠", "永久提升3级", "经验珠" }, { "生命之珠", "永久提升4级", "经验珠" }, { "天空之珠", "永久提升5级", "经验珠" },
			{ "森林之珠", "永久提升6级", "经验珠" }, { "活血丹", "提高主角生命上限", "宝物" }, { "鸡血石", "增加敌人掉宝的概率", "宝物" },
			{ "唤魔丹", "提高主角怒气上限", "宝物" }, { "如意铜币", "增加敌人的掉钱数量", "宝物" }, { "幸运之火", "增加暴击的概率", "宝物" },
			{ "五彩霞衣", "全面提升所有属性", "宝物" }, new String[0] };
	/**
	 * Best scores shown at the end; setCurrentScreen(3) fills the first four slots in order and
	 * then keeps overwriting slot 4.
	 */
	static int[] endingScores = new int[0x5];
	/**
	 * Background particles of the main menu, 20 rows of {active, x, y, dx, dy} addressed through
	 * colActive to colDy.
	 */
	private static int[][] menuParticles = new int[0x14][0x5];
	/**
	 * Distance beyond the screen edge where initParticles places a new particle, so it drifts in
	 * rather than appearing.
	 */
	private static int particleMargin = 15;
	private static int colActive = 0;
	private static int colX = 1;
	private static int colY = 2;
	private static int colDx = 3;
	private static int colDy = 4;
	private static int luck = 0;
	/**
	 * Number of menu particles moving so far. drawBackdrop adds one every 20 frames until all 20
	 * move.
	 */
	private static int releasedParticles = 10;
	private static int releaseTicks = 0;
	private int animPhase = 0;
	private int animIndex = 0;
	/**
	 * When set, every update of a shake wave also vibrates the device for 50 ms.
	 */
	private static boolean shakeVibrates = true;
	/**
	 * Chapter chosen on the world map. It only takes indices whose chapterOpen entry is 1 and
	 * becomes chapter when the map is confirmed.
	 */
	private static int selectedChapter = 0;
	/**
	 * Skill whose banner is drawn while frozen: 1 and 2 have names in skillNames, 0 shows none,
	 * and -1 resets the banner on the first frame after the freeze ends.
	 */
	static int activeSkill = 0;
	private static int iconFrame = 0;
	private static int iconTicks = 0;
	/**
	 * Gradient strip built by drawGameFade on first use and reused for all four edges afterwards.
	 */
	private static Image edgeGlowImage = null;
	/**
	 * Set outside this class to start the red edge fade; drawGameFade clears it after 20 frames.
	 */
	static boolean edgeGlowOn = false;
	private static int edgeGlowOffset = 20;
	private static int edgeGlowWidth = 20;
	/**
	 * Damage on the first boss bar; with bossMaxHp it sets how much of the bar drawHud leaves
	 * filled.
	 */
	static int bossDamage0 = 0;
	/**
	 * Damage on the second boss bar, which drawHud shows only in chapter 2.
	 */
	static int bossDamage1 = 0;
	/**
	 * Boss HP used as the divisor for both bars, so it must be nonzero while bossFight is set.
	 */
	static int bossMaxHp = 0;
	/**
	 * Shows the boss bars in drawHud. Entering the map, the chapter end and continue clear it.
	 */
	static boolean bossFight = false;
	/**
	 * Boss name per chapter for the bar label; chapter 2 also labels its second bar with entry 0.
	 */
	private String[] bossNames;
	/**
	 * Growth of the game-over circle, plus 30 per frame up to 340. renderScreen reads it to reveal
	 * the text and then the soft keys.
	 */
	private int gameOverCircle;
	/**
	 * Frames the trial-end circle has held its smallest radius; it counts only while zoomRadius is
	 * 70 and restarts otherwise.
	 */
	private int trialEndFrames;
	/**
	 * Bag mode: false browses the two pages with keys 4 and 6, true moves the cell cursor and uses
	 * items.
	 */
	private boolean bagSelecting;
	/**
	 * Hint text for bag page 0 and page 1, wrapped into descriptionLines whenever the page
	 * changes.
	 */
	private static String[] bagTabHints = new String[] { "按*键和#键可以使用药品,药品可以回复一定的生命和怒气.",
			"使用消耗品可提高攻击力和防御,但达到属性上限使用则无效." };
	/**
	 * Treasure ids 30 to 35 owned, as decimal strings in purchase order. checkUnlocks adds each id
	 * once and the treasure list draws from it.
	 */
	static Vector treasureIds = new Vector();
	/**
	 * Cursor row 0 to 3 inside the four-row treasure window.
	 */
	private static int treasureCursor = 0;
	/**
	 * First treasure shown in the window, so the selected treasure is entry treasureScroll +
	 * treasureCursor.
	 */
	private static int treasureScroll = 0;
	/**
	 * Bonus multiplier per treasure, indexed by id - 30: 1 by default, 2 once bought, and 1 again
	 * after resetGame.
	 */
	static int[] treasureFactor = new int[] { 1, 1, 1, 1, 1, 1 };
	/**
	 * Gap in pixels between the two copies of a scrolling text, and the number of scroll steps
	 * before the copies swap.
	 */
	private static int scrollLength = 170;
	/**
	 * Offset of the first marquee copy; swapping it with scrollOffsetB when scrollPos wraps keeps
	 * the text where it was.
	 */
	private static int scrollOffsetA = 0;
	/**
	 * Static fields initialise in textual order, so this picks up 170 only while scrollLength stays
	 * declared above it.
	 */
	private static int scrollOffsetB = scrollLength;
	/**
	 * Temporary used to swap the two marquee offsets.
	 */
	private static int scrollSwap = 0;
	/**
	 * Marquee position shared by every scrolling text; only calls with scroll set advance it, by 1
	 * each.
	 */
	private static int scrollPos = 0;
	/**
	 * System-menu cursor 0 to 3 over pauseMenuItems; enterSubState(5) resets it.
	 */
	private int pauseCursor;
	private String[] pauseMenuItems;
	/**
	 * Exit confirmation choice: 0 ends the run, 1 returns to the pause grid.
	 */
	private int confirmIndex;
	/**
	 * Extra milliseconds added to each frame's sleep in run.
	 */
	static int extraSleep = 0;
	/**
	 * 1 marks an open chapter. A new game opens only chapter 0, and clearing chapter n opens n +
	 * 1.
	 */
	static int[] chapterOpen = new int[] { 1, 0, 0, 0, 0 };
	/**
	 * -1 marks a chapter whose spawning stopped after Network.chapterCleared. While set, no spawn
	 * point triggers and no slot spawns, and the end-of-chapter check may run.
	 */
	static int[] clearedChapters = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Frames counted at the end of a chapter's last stage with no enemies alive; initGameState
	 * resets it for each stage.
	 */
	private static int idleTicks = 0;
	/**
	 * Head image numbers per chapter and stage. loadHeadImages loads /head/H<n>.png for each, and
	 * dialog prefixes pick among them.
	 */
	private static int[][][] stagePortraits = { { { 0, 1, 2, 3, 9 }, new int[0], new int[0] },
			{ { 3, 4 }, { 3, 4 }, { 3, 5 } }, { { 3, 6 }, { 3, 6 }, { 3, 7 } }, { { 2, 3 }, { 2, 3 }, { 3, 8 } },
			{ { 3, 6 }, { 3, 6 }, { 3 } } };
	/**
	 * Unread dialog text with pages separated by form feeds; nextDialogLine cuts the next page off
	 * the front.
	 */
	private static String dialogText = "";
	/**
	 * Page being shown, without its two-digit portrait prefix; null makes drawLoadingScreen and
	 * the dialog screen show nothing.
	 */
	private static String dialogSegment;
	/**
	 * Wrapped line currently being revealed, counted over the whole page text.
	 */
	private static int revealLine = 0;
	/**
	 * Characters of wrappedLines[revealLine] shown so far.
	 */
	private static int charIndex = 0;
	/**
	 * Wrapped lines of the current segment; resetDialog replaces it with 20 empty slots.
	 */
	private static String[] wrappedLines = new String[0x14];
	/**
	 * Head image beside the dialog, or -1 for none; 0 and 3 draw on the left, all others on the
	 * right.
	 */
	private static int portraitIndex = -1;
	/**
	 * Stat panel layout: entry 1 is the x inset, entry 2 the y inset and entry 3 the row height,
	 * all relative to the panel corner.
	 */
	private int[] statLayout;
	/**
	 * Set while a dialog runs; updateDialog clears it, dialogBusy and Network.talking when the
	 * last page ends.
	 */
	static boolean dialogActive = true;
	static boolean dialogBusy = true;
	/**
	 * Frame counter whose parity picks one of the two halves of the dialog prompt icon.
	 */
	private int promptFrame;
	/**
	 * Alpha of the black overlay after a load, falling from 255 to 0 by 25 per paint.
	 */
	private static int loadFadeAlpha = 255;
	/**
	 * Radius of the trial-end circle; it starts at 120 and shrinks to 70.
	 */
	private int zoomRadius;
	/**
	 * Top-left corner of the circle's square. Each shrink step adds 2 to x and y while the radius
	 * drops 2, so the centre stays at (120, 160), the screen middle.
	 */
	private int zoomX;
	private int zoomY;
	/**
	 * Blink counter 0 to 11 for the section-clear hint image.
	 */
	private int hintBlink;
	/**
	 * X of the combo number. It starts at 125 and jumps by 30 per frame to its stop at 185.
	 */
	private static int comboTextX = 125;
	private static int comboTextY = 90;
	/**
	 * Three (comboImages index, dx, dy) triples for the combo burst, advanced one per frame.
	 */
	private static int[] comboFxSteps = new int[] { 0x3, 0x16, 0x14, 0x4, 0x11, 0xe, 0x5, 0x0, 0x0 };
	/**
	 * comboImages index of the combo label for each comboFxStep value.
	 */
	private static int[] comboLabelFrames = new int[] { 1, 2, 1, 1 };
	/**
	 * Step through comboFxSteps, 0 to 2; restartComboCounter resets it.
	 */
	private static int comboFxStep = 0;
	/**
	 * Makes the 10000 gold combo bonus pay once per combo; it is cleared when the combo ends.
	 */
	private static boolean comboBonusGiven = false;
	/**
	 * Counter for the full-screen flash overlay drawn by drawLianjiEffect.
	 */
	private static int critFlashFrame = 0;
	/**
	 * Skill banner state: 0 scroll of the background strip, 1 right edge of the sliding strip, 2
	 * frame count, 3 strip y, 4 revealed title width, 5 title y, 6 done flag.
	 */
	private static int[] bannerState = new int[] { 0, 0, 0, 100, 0, 172, 0 };
	/**
	 * Alpha of the fade back from black, falling from 255.
	 */
	private int fadeOutAlpha;
	/**
	 * Alpha of the fade to black, rising from 0.
	 */
	private int fadeInAlpha;
	/**
	 * Tick counter that times the two frames of the key prompt.
	 */
	private int keyPromptTicks;
	private int keyPromptFrame;

	/**
	 * Result of Interactable.load() on continue; play starts only if it is true.
	 */
	private boolean saveLoaded;
	private boolean ready;
	/**
	 * Pointer wobble counter 0 to 5 on the main menu; values 0 to 2 and 3 to 5 give the two
	 * pointer positions.
	 */
	private int scrollIndex;

	/**
	 * Top-left corner of the pause panel; every pause page lays out from it.
	 */
	private byte menuPanelX;
	private byte menuPanelY;

	/**
	 * Labels of the eight stat rows; enterSubState(1) sizes statValues from this length.
	 */
	private String[] statNames;

	/**
	 * Key digit 0 to 11 drawn over the hero, or -1 for none: 0 while near a shop, 9 while the
	 * charge is above 10.
	 */
	static int heroKeyPrompt = -1;
	/**
	 * Key digit the tutorial waits for, or -1. While it is set, updateState holds Storage.tick and
	 * handleInput accepts only that key.
	 */
	static int tutorialKey = -1;

	/**
	 * false while the fade to black runs; paint draws it, and setMenuState runs when it completes.
	 */
	private boolean fadeInDone;

	/**
	 * false while the fade back from black runs; the end of the fade to black clears it.
	 */
	private boolean fadeOutDone;

	/**
	 * Created in the static block, so the null checks in resetFlags and resetGame pass.
	 */
	static AudioManager audioManager;
	/**
	 * Set when AudioManager music is playing; setCurrentScreen(2) clears it and resuming reads it.
	 */
	static boolean musicPlaying;
	/**
	 * Sound option 0 (music on) or 1 (off), shared by both sound pages and the sound prompt.
	 */
	private int cursorIndex;
	/**
	 * Five world-map areas; mapCursor wraps over this length.
	 */
	private String[] areaNames;
	/**
	 * Per area {centre x, top y, label width}; label frames are drawn from x minus half the width.
	 */
	private int[][] areaPositions;
	/**
	 * Bounce of the map arrow, alternating 0 and 1 on each paint.
	 */
	private int arrowOffset;
	/**
	 * Skill banner names by activeSkill; entries 1 and 2 choose title images in drawTitleBanner.
	 */
	private String[] skillNames;
	/**
	 * Counter for the white flash over a full MP bar.
	 */
	private int mpFlashTicks;

	static {
		String[] enemyNames = { "牛魔王", "仙女", "凤凰", "小妖怪", "大头怪", "四臂魔怪王", "风神", "雷神", "李靖", "火圈怪", "弓箭兵",
				"大刀兵" };
		int[][] nameRects = { { 0, 0x28, 0x19, 0xd }, { 0, 0x5c, 0x19, 0xd }, { 0, 0xe, 0x25, 0xd }, { 0, 0x76, 0x19, 0xd },
				{ 0, 0x83, 0x19, 0xd }, { 0, 0x69, 0x18, 0xd }, { 0, 0x0, 0x19, 0xd }, { 0, 0x35, 0x19, 0xd },
				{ 0, 0x4f, 0x19, 0xd }, { 0, 0x42, 0x19, 0xd }, { 0, 0x90, 0x19, 0xd }, { 0, 0x1b, 0x19, 0xd } };
		// AudioManager's methods are called through the class; this instance only makes the
		// audioManager != null checks succeed.
		audioManager = new AudioManager();
		musicPlaying = false;
	}

	public Game() {
		int[] frameSequence = { -1, -1, -1, 0, 1, 2, -2, -2, 3, 4, 5, 6, -1, -1, 7, -1, -1, 8, -1, -1, -7, -1, -1, -8,
				-1, -1, -7, -1, -1, -8, -1, -1, -7, -1, -1, -8, -1, -1 };
		this.saveLoaded = false;
		this.ready = true;
		int[] frameSubset = { 0, 1, 2, 4, 5, 6 };
		this.scrollIndex = 0;

		this.cursorIndex = 0;
		this.areaNames = new String[] { "牛头山", "风雷仙岛", "四臂神兽山", "凤凰岭", "托塔天王府" };
		this.areaPositions = new int[][] { { 52, 233, 38 }, { 59, 74, 38 }, { 118, 124, 43 }, { 181, 237, 50 },
				{ 181, 72, 50 } };

		this.arrowOffset = 0;
		this.skillNames = new String[] { "", "风火连天", "扭转乾坤", "" };

		this.mpFlashTicks = 0;
		this.bossNames = new String[] { "风神", "七彩凤凰", "雷神", "四臂神兽", "李靖" };

		this.gameOverCircle = 0;
		this.trialEndFrames = 0;
		this.bagSelecting = true;
		short[][] clipRects = { { 0, 3, 45, 52 }, { 45, 2, 43, 53 }, { 88, 0, 44, 55 }, { 132, 4, 46, 51 } };
		short[][] clipOffsets = { { 1, 0, -25, -52 }, { 1, 1, -24, -53 }, { 1, 2, -24, -55 }, { 1, 3, -27, -51 } };
		short[] clipOrder = { 0, 1, 2, 3 };
		this.menuPanelX = 34;
		this.menuPanelY = 60;
		this.statNames = new String[] { "等级", "经验", "金钱", "生命", "魔法", "攻击", "防御", "暴击" };
		this.statLayout = new int[] { 75, 15, 6, 23 };

		this.pauseCursor = 0;
		this.pauseMenuItems = new String[] { "回到游戏", "音乐设置", "游戏帮助", "退出游戏" };
		this.confirmIndex = 0;

		this.promptFrame = 0;
		this.zoomRadius = 120;
		this.zoomX = 0;
		this.zoomY = 40;
		this.hintBlink = 0;

		this.fadeInDone = true;
		this.fadeOutDone = true;

		this.fadeOutAlpha = 255;
		this.fadeInAlpha = 0;

		this.keyPromptTicks = 0;
		this.keyPromptFrame = 0;
		// Full-screen mode gives the canvas the whole display, which the fixed 240 x 320
		// coordinates everywhere assume.
		this.setFullScreenMode(true);
		// Both save slots are loaded before the first state change, which may query musicPlayer.musicOn.
		musicPlayer.load(0);
		musicPlayer.load(1);
		// Enters the logo state, which loads the logo, menu and button images and starts the 2000
		// ms logo timer.
		changeState((byte) 0);
		// Flags must be loaded before the menus call MessageCanvas.isFlagSet.
		MessageCanvas.loadFlags();
		// Published before the thread starts so other classes can reach the canvas and its
		// ImageUtil.
		DisplayHost.game = this;
		DisplayHost.imageUtil = imageUtil;
		try {
			// drawLoadingScreen needs these images; a failure here is only printed.
			Game.loadLoadImages();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// running must be true before start, otherwise run skips its loop and finishes the MIDlet
		// at once.
		Game.running = true;
		new Thread(this).start();
	}

	/**
	 * Reads the offset table, then opens otherStrData and skips to the start of block index. Only
	 * block 2 yields a value, stored in contactInfo; blocks 0 and 1 only open, position and close
	 * the stream.
	 */
	private static void loadStrings(final int index) {
		// offset table into the string data file
		try {
			// Runtime.getRuntime().getClass() only supplies a Class whose getResourceAsStream
			// reads from the application JAR; a leading / makes the path absolute.
			final DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass()
					.getResourceAsStream("/res/data/otherStrSkip"));
			// The file starts with an int count followed by that many int offsets. If it cannot be
			// read, stringOffsets keeps its previous contents.
			Game.stringOffsets = new int[dataInputStream.readInt()];
			for (int i = 0; i < Game.stringOffsets.length; ++i) {
				Game.stringOffsets[i] = dataInputStream.readInt();
			}
			dataInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			final DataInputStream dataStream = new DataInputStream(Runtime.getRuntime().getClass()
					.getResourceAsStream("/res/data/otherStrData"));
			// The offset table holds byte positions into otherStrData, so entry index is where string
			// block index begins. An index outside the table throws ArrayIndexOutOfBoundsException, which
			// the IOException handler does not catch.
			dataStream.skipBytes(Game.stringOffsets[index]);
			switch (index) {
			case 0:
			case 1: {
				break;
			}
			case 2: {
				Game.contactInfo = null;
				// readUTF reads a two-byte length followed by modified UTF-8 bytes, so block 2
				// must be stored in that form.
				Game.contactInfo = dataStream.readUTF();
				break;
			}
			default:
				break;
			}
			dataStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a transition: state 4 (play) goes through the loading screen and a CleanupTask, every
	 * other state is entered at once through setState. Exceptions are printed and swallowed, so a
	 * failed transition can leave state partly changed.
	 */
	public static void changeState(final byte newState) {
		try {
			switch (newState) {
			case 4:
				// While a CleanupTask is still running the request is dropped, so at most one load
				// runs at a time.
				if (!CleanupTask.running) {
					// run later calls setState(CleanupTask.taskType) once CleanupTask.running is
					// false and the bar has reached 200.
					new CleanupTask().start(newState);
					Game.loaderX = 0;
					// State 7 is set directly here, bypassing setState. lastTickTime is not
					// refreshed, loaderX stays 0 instead of 240, and musicPlayer.load(1) is not called.
					Game.screenState = 7;
					// Each row of levelNumbers is {3r, 3r+1, 3r+2} and rowOffsets[r] is 3r, so
					// this holds only when stage is 0. chapter must stay in 0..4 and stage in
					// 0..2, or the lookup throws and the catch below swallows it.
					if (Game.levelNumbers[chapter][stage] == Game.rowOffsets[chapter]) {
						// Both branches show the progress bar; the first-stage branch also clears
						// the dialog text left from the previous load.
						Game.pendingState = 1;
						Game.lastText = "";
						Game.dialogSegment = null;
					} else {
						Game.pendingState = 1;
					}
					loadLoadImages();
				}
				break;
			default:
				setState(newState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enters screenState at once and loads what that state draws. The lazy loaders skip images
	 * already present, so re-entering a state reloads little. Called by changeState and by run
	 * when a load finishes.
	 */
	private static void setState(final byte screenState) {
		// Reset on every entry, which restarts the logo's 2000 ms timer in state 0.
		lastTickTime = System.currentTimeMillis();
		Game.screenState = screenState;
		switch (screenState) {
		case 0: {
			try {
				ImageUtil.loadImage("/logo.png");
				backgroundImage = ImageUtil.loadImage("/logo1.png");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Menu images load during the logo, so the menus can draw right after it.
			loadMenuImages();
			loadMainMenuImages();
			loadButtonImages();

			break;
		}
		case 1: {
			// Loads soundImg0.png through soundImg6.png, one per element of soundImages.
			for (int i = 0; i < soundImages.length; ++i) {
				soundImages[i] = ImageUtil.loadImage("/sound/soundImg" + i + ".png");
			}
			loadMenuImages();
			loadMainMenuImages();
			loadButtonImages();
			break;
		}
		case 2: {
			break;
		}
		// Main menu: music switches to the menu slot, particles restart and play flags reset.
		case 3: {
			currentSlot = 0;
			// Acts at most once: the loop breaks at the first slot with music on and does nothing
			// if every flag is off.
			for (int i = 0; i < musicPlayer.musicOn.length; ++i) {
				if (musicPlayer.musicOn[i]) {
					Game.musicPlayer.play(1, true);
					Game.musicPlayer.stop(Game.currentSlot);
					break;
				}
			}
			// Gives the particles fresh random positions each time the menu is entered.
			Game.initParticles();
			Game.resetFlags();
			loadMainMenuImages();
			Game.menuIndex = 0;
			break;
		}
		// Play: music switches to slot 1 and initGameState rebuilds the pools and spawn
		// bookkeeping for the current chapter and stage.
		case 4: {
			currentSlot = 1;
			for (int i = 0; i < musicPlayer.musicOn.length; ++i) {
				if (musicPlayer.musicOn[i]) {
					Game.musicPlayer.play(0, true);
					Game.musicPlayer.stop(Game.currentSlot);
					break;
				}
			}
			Game.menuIndex = 0;
			initGameState();
			break;
		}
		case 7: {
			Game.loaderX = 240;
			musicPlayer.load(1);
			break;
		}
		default:
			break;
		}
	}
    private static int menuState;

    /** 当前屏幕ID（4：游戏结束，6：试玩结束）。 */
    static int currentScreen;
    /** 菜单子页面。 */
    private static int subState;
    static boolean paused = false;
    static Bootstrap player = new Bootstrap();

    static QuestManager questManager = new QuestManager();
    static Achievements[] sceneActors = new Achievements[6];
    private static Image[] comboImages = new Image[9];
    private static int comboC;

    public static int cameraOffsetX;

    public static int cameraOffsetY;
    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int leftBound = 0;
    private static int rightBound = 0;

    private static int lastCommand = 0;

    public static Image[] loadImages = new Image[4];
    private static Image[] sceneImages = new Image[3];

    private static int[] spawnPointUsed;

    private static int spawnedCount = 0;

    private static int spawnPointCount;

    private static int drawCount;
    private static int drawTotal;
    private static int epilogueHeight;
    private static int epilogueStartY;
    private static int epilogueY;
    private static String[] epilogueText;

    /**
     * Per instance, unlike the static volume, so it restarts at 0 for each new Game.
     */
    private int selectedItem = 0;
    private static Image[] mainMenuImages = new Image[12];
    private static String[] helpLines = null;
    private static int helpPageCount;
    private static String[] aboutLines = null;
    private static String[] descriptionLines = null;
    private static Command okCommand;
    private static Command backCommand;
    private static TextField nameField;
    private static Form nameForm;
    private static String enteredName;
    static String[] highScoreNames;
    private int[][] statValues;
    private static boolean buyResultShown;
    private boolean buyConfirmOpen;
    static int highScoreCount;
    private static int helpPageLines;
    private static int currentTab;
    static boolean nearShop;
    static boolean shopOpen;

    /**
     * Prepares the data a pause panel draws, then stores newState in subState: 0 icon grid, 1
     * stats, 2 bag, 3 treasures, 4 quest, 5 system menu, 7 sound, 8 help, 9 exit confirm. Panels
     * with nothing to prepare just switch.
     */
    private void enterSubState(int newState) {
        int value = newState;
        Game game = this;
        switch (value) {
            case 1:
                {
                    Game gameRef = game;
                    game.statValues = new int[gameRef.statNames.length][2];
                    Bootstrap levelOwner;
                    // statValues rows are {value, max}; -1 marks a stat drawn without a maximum.
                    // The level is shown counting from 1.
                    gameRef.statValues[0][0] = (levelOwner = player).level + 1;
                    gameRef.statValues[0][1] = -1;
                    Bootstrap expOwner;
                    Bootstrap maxExpOwner;
                    // Experience as a whole percentage, e.g. exp 30 of maxExp 120 gives 25; maxExp
                    // must be nonzero.
                    gameRef.statValues[1][0] = (expOwner = player).exp * 100 / (maxExpOwner = player).maxExp;
                    gameRef.statValues[1][1] = -1;
                    gameRef.statValues[2][0] = player.getGold();
                    gameRef.statValues[2][1] = -1;
                    gameRef.statValues[3][0] = player.getHp();
                    gameRef.statValues[3][1] = player.getMaxHp();
                    gameRef.statValues[4][0] = player.getMp();
                    gameRef.statValues[4][1] = player.getMaxMp();
                    gameRef.statValues[5][0] = player.getAttack();
                    gameRef.statValues[5][1] = -1;
                    gameRef.statValues[6][0] = player.getDefense();
                    gameRef.statValues[6][1] = -1;
                    gameRef.statValues[7][0] = player.getAgility();
                    gameRef.statValues[7][1] = -1;
                }
                break;
            case 2:
                // The bag opens in browse mode: 4/6 flip the page, 5 starts selecting.
                game.bagSelecting = false;
                currentTab = 0;
                // The page hint is wrapped at 160 px here, while page changes in
                // handleInventoryKeys rewrap it at 170 px.
                descriptionLines = splitText(bagTabHints[currentTab], font, 160);
                break;
            case 5:
                game.pauseCursor = 0;
                break;
            default:
                if (newState == 8) {
                    // Nine lines per page; loadStrings(1) only positions a stream and changes no
                    // field.
                    helpPageLines = 9;
                    loadStrings(1);
                    // The page count rounds up, e.g. 20 lines give 3 pages and 18 lines give 2.
                    if ( (helpLines = splitText(storyText, font, 150)).length % helpPageLines == 0) {
                        helpPageCount = helpLines.length / helpPageLines;
                    }
                    else {
                        helpPageCount = helpLines.length / helpPageLines + 1;
                    }
                }
                else if (newState == 7) {
                    // The sound page needs mainMenuImages 4 and 5, which setMenuState(12) drops.
                    if (mainMenuImages[4] == null) {
                        mainMenuImages[4] = ImageUtil.loadImage("/mainmenu/4.png");
                    }
                    if (mainMenuImages[5] == null) {
                        mainMenuImages[5] = ImageUtil.loadImage("/mainmenu/5.png");
                    }
                }
                break;
        }
        // Assigned last, so the new panel is drawn only after its data is ready.
        subState = newState;
    }

    /**
     * Switches the main-menu page shown in screenState 3 after preparing it: 0 main menu, 3 sound,
     * 4 help, 5 about, 12 world map. The fade to black calls it with transitionType when the
     * screen is darkest.
     */
    public static void setMenuState(int stateValue) {
        switch (stateValue) {
            case 4:
                loadStrings(1);
                helpPageLines = 9;
                // Help on the main menu wraps at 175 px, wider than the 150 px used in the pause
                // panel, so the two page counts can differ.
                if ( (helpLines = splitText(storyText, font, 175)).length % helpPageLines == 0) {
                    helpPageCount = helpLines.length / helpPageLines;
                }
                else {
                    helpPageCount = helpLines.length / helpPageLines + 1;
                }
                break;
            case 5:
                // The contact line is block 2 of the string data, read before it is wrapped.
                loadStrings(2);
                aboutLines = splitText(contactInfo, font, 185);
                break;
            case 12:
                Engine.reset();
                // keep only the first and the eighth background image
                for (int i = 0; i < mainMenuImages.length; i++) {
                    // Drops the menu images the map does not draw, keeping entries 0 and 7;
                    // loadMainMenuImages and enterSubState(7) load the rest again when needed.
                    if (i != 0 && i != 7) {
                        mainMenuImages[i] = null;
                    }
                }
                // A later match overwrites an earlier one, so selectedChapter ends at the last index
                // holding 1. It keeps its old value if no entry is 1.
                for (int i = 0; i < chapterOpen.length; i++) {
                    if (chapterOpen[i] == 1) {
                        selectedChapter = i;
                    }
                }
                // mapCursor takes selectedChapter only after the scan has set it.
                mapCursor = selectedChapter;
                // Each map entry refills MP and clears the boss bars and cleared flags, so a
                // replayed chapter spawns enemies again.
                player.setMp(player.getMaxMp());
                bossDamage0 = 0;
                bossDamage1 = 0;
                bossFight = false;
                for (int i = 0; i < clearedChapters.length; i++) {
                    clearedChapters[i] = 0;
                }
                // Map background, arrow and area label sheets.
                loadSceneImages();
                break;
        }
        menuState = stateValue;
    }

    /**
     * Switches the play sub-screen after its entry work: 0 fighting, 2 pause menu, 3 victory
     * scroll, 4 game over, 6 chapter end, 7 dialog, 8 name entry. Values without a case only
     * change currentScreen, which is assigned last.
     */
    public static void setCurrentScreen(int screenValue) {
        switch (screenValue) {
            case 0:
                // Resuming play turns the full scene drawing back on in drawGameFrame.
                audioReady = true;
                break;
            case 2:
                // The pause menu stops AudioManager music and hides actors behind the panel.
                musicPlaying = false;
                AudioManager.stop();
                audioReady = false;
                break;
            case 3:
                {
                    // The ending moves chapter and selectedChapter past the five chapters, then
                    // builds the scrolling epilogue text.
                    chapter = 6;
                    selectedChapter = 6;
                    loadStrings(2);
                    loadStrings(0);
                    Font localFont = font;
                    lastTickTime = System.currentTimeMillis();
                    epilogueText = splitText(epilogueStory, localFont, 220);
                    epilogueStartY = 300;
                    epilogueY = 300;
                    // Scroll distance is two font heights per line plus three spare lines, e.g. 10
                    // lines at font height 14 give 28 × 13 = 364 px, about 91 frames at 4 px each.
                    epilogueHeight = (localFont.getHeight() << 1) * (epilogueText.length + 3);
                    // The first four scores fill slots 0 to 3 in order. After that, each new score
                    // overwrites slot 4 before the sort, so endingScores needs at least 5 entries.
                    if (highScoreCount < 4) {
                        endingScores[highScoreCount] = player.score;
                        ++highScoreCount;
                    }
                    else {
                        endingScores[4] = player.score;
                    }
                    sortPairsDescending(endingScores);
                    break;
                }
            case 4:
                // Game over spawns actor 5 at the screen centre (camera x + 120, y + 180);
                // renderScreen draws it over the growing circle.
                sceneActors[5].spawn(5, 5, 0, cameraOffsetX + 120, cameraOffsetY + 180, 0);
                lastTickTime = System.currentTimeMillis();
                questManager.reset();
                break;
            case 6:
                {
                    Bootstrap playerRef;
                    (playerRef = player).stageCounter = 0;
                    stage = 0;
                    // chapter and selectedChapter always advance together here.
                    ++chapter;
                    ++selectedChapter;
                    break;
                }
            case 7:
                // Dialog screen: the current Storage.dialog id supplies the text.
                startDialog(Storage.dialog, null);
                break;
            case 8:
                {
                    stage = 0;
                    for (int i = 0; i < clearedChapters.length; i++) {
                        clearedChapters[i] = 0;
                    }
                    // The TextField holds up to 3 characters with constraint 0, any text. Command
                    // types 4 and 2 are OK and BACK, and the last argument orders them.
                    nameField = new TextField("", "", 3, 0);
                    nameForm = new Form("请输入姓名");
                    okCommand = new Command("确定", 4, 0);
                    backCommand = new Command("返回", 2, 1);
                    nameForm.addCommand(okCommand);
                    nameForm.addCommand(backCommand);
                    // MyMIDlet.canvas receives the commands; its commandAction reacts only while
                    // the form is the displayable.
                    nameForm.setCommandListener(MyMIDlet.canvas);
                    nameForm.append(nameField);
                    // The form replaces the canvas, so key events stop reaching this canvas until
                    // commandAction switches back.
                    Display.getDisplay(MyMIDlet.instance).setCurrent(nameForm);
                    break;
                }
            case 12:
                Engine.reset();
                loadSceneImages();
                for (int i = 0; i < chapterOpen.length; i++) {
                    if (chapterOpen[i] == 1) {
                        selectedChapter = i;
                    }
                }
                player.setMp(player.getMaxMp());
                mapCursor = selectedChapter;
                bossDamage0 = 0;
                bossDamage1 = 0;
                bossFight = false;
                break;
        }
        currentScreen = screenValue;
    }

    /**
     * Handles only the name form. Both OK and Back go through setCurrentScreen(3), which also
     * records player.score into endingScores.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Only events from the name form count. OK stores the trimmed name and score and saves the
        // table; both OK and Back then show the victory screen on the canvas.
        if (displayable.equals(nameForm)) {
            if (command == okCommand) {
                // size() is the current text length, so chars holds exactly the entered
                // characters.
                char[] chars = new char[nameField.size()];
                nameField.getChars(chars);
                enteredName = new String(chars).trim();
                // While fewer than 5 entries exist, the name is appended. The old names are copied
                // into nameBuffer, the new one is added, and the whole list is copied back into
                // a larger highScoreNames.
                if (highScoreCount <= 4) {
                    if (highScoreNames != null) {
                        for (int i = 0; i < highScoreNames.length; ++i) {
                            if (!highScoreNames[i].equals(null)) {
                                nameBuffer.addElement(highScoreNames[i]);
                            }
                        }
                    }
                    nameBuffer.addElement(enteredName);
                    highScoreNames = new String[nameBuffer.size()];
                    nameBuffer.copyInto(highScoreNames);
                    nameBuffer.removeAllElements();
                    // Writes the score into pair number highScoreCount, e.g. the third score
                    // (count 2) goes to highScores[4].
                    highScores[highScoreCount << 1] = player.score;
                    ++highScoreCount;
                }
                else if (highScores[8] < player.score) {
                    // table is full: replace the entry referenced by slot 9
                    highScoreNames[highScores[9]] = enteredName;
                    highScores[8] = player.score;
                }
                // Sorting moves each score together with its name index.
                sortPairsDescending(highScores);
                Refresher.saveHighScores();
                setCurrentScreen(3);
                // Switches the display back to the game canvas after the victory screen is set up.
                Display.getDisplay(MyMIDlet.instance).setCurrent(MyMIDlet.canvas);
            }
            if (command == backCommand) {
                setCurrentScreen(3);
                Display.getDisplay(MyMIDlet.instance).setCurrent(MyMIDlet.canvas);
            }
        }
    }

    /**
     * Draws the loading state when the task is not type 3: with pendingState 0 the current dialog
     * page over the background, with 1 the walker, progress bar, percent, title and a changing
     * tip. Any exception ends the frame quietly.
     */
    private static void drawLoadingScreen(Graphics g) {
        try {
            g.setColor(14606542);
            g.fillRect(0, 0, 240, 320);
            g.setFont(font);
            g.setColor(0);
            if (pendingState == 0) {
                g.drawImage(loadImages[2], 0, 0, 20);
                // Dialog on the loading screen wraps at 215 px, ten rows per page with a 10 px
                // gap.
                drawDialogText(g, dialogSegment, 18, 20, 10, 215, 10, 0, 16773120);
                return;
            }
            if (pendingState == 1) {
                // loaderX advances 2 per frame. It is both the animation clock and the sprite's x
                // position, so the sprite moves right 2 pixels per frame. Each frame of the 6-step
                // loaderColumns cycle shows for one frame.
                loaderX += 2;
                g.drawImage(loadImages[2], 0, 0, 20);
                // The sprite sheet is three columns wide. loaderColumns picks the column.
                ImageUtil.drawRegion(g,
                            0 + loaderColumns[loaderX / 2 % 6] * loadImages[3].getWidth() /
                            3, 0, loadImages[3].getWidth() / 3,
                            loadImages[3].getHeight(), loaderX, 50, 0,
                            loadImages[3]);
                // progress bar width scaled by loadProgress out of 200
                int width = ImageUtil.imageWidth(loadImages[0]) * 1000 / 200 *
                    loadProgress / 1000;
                // Centres the bar horizontally on the 240 px screen.
                int barX = (240 - loadImages[0].getWidth()) / 2;
                ImageUtil.drawRegion(g, 0, 0, width, loadImages[0].getHeight(), barX,
                            280, 0, loadImages[0]);
                g.setClip(0, 0, 240, 320);
                // loadProgress 200 reads as 100%.
                g.drawString( (loadProgress * 100) / 200 + "%", 120, 255, 17);
                g.drawImage(loadImages[1], 120, 20, 17);
                // The tip changes every 21 frames and may repeat, since the pick is random.
                ++tipFrames;
                if (tipFrames > 20) {
                    tipFrames = 0;
                    currentTip = ImageUtil.random(tipTexts.length);
                }
                g.drawString(tipTexts[currentTip], 120, 100, 17);
            }
            return;
        }
        catch (Exception ex) {
            Exception e = ex;
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Reads this frame's key for screenState 4 and acts by currentScreen, and in the pause menu by
     * subState. A matching isKeyJustPressed consumes pressedKey, so at most one pressed-key action
     * happens per frame, while held keys drive walking.
     */
    private void handleInput() {
        Game game = this;
        switch (currentScreen) {
            case 0:
                game = this;
                // Key * (1024) uses the first rage item owned, scanning from item 6, while no
                // script runs and the player lives.
                if (isKeyJustPressed(1024) && !Storage.isRunning()) {
                    if (player.isAlive()) {
                        for (int i = 6; i < 12; ++i) {
                            if (itemCounts[i] > 0) {
                                --itemCounts[i];
                                player.applyItem(1, itemAmounts[i]);
                                break;
                            }
                        }
                    }
                }
                // Key # (2048) does the same with the HP items 0 to 5.
                if (isKeyJustPressed(2048) && !Storage.isRunning()) {
                    if (player.isAlive()) {
                        for (int j = 0; j < 6; ++j) {
                            if (itemCounts[j] > 0) {
                                --itemCounts[j];
                                player.applyItem(0, itemAmounts[j]);
                                break;
                            }
                        }
                    }
                }
                // Shop mode. selectedItem is the cursor over 36 slots in rows of six, and itemCounts holds
                // how many times each slot was bought.
                if (shopOpen) {
                    // shop: cursor over 36 slots, six per row
                    Game gameRef = game;
                    int buyLimit;
                    // Treasures (30 to 35) can be owned once; every other item up to 99.
                    if (game.selectedItem > 29) {
                        buyLimit = 1;
                    }
                    else {
                        buyLimit = 99;
                    }
                    // Left and right step through 0 to 35 in order, so stepping past a row's end
                    // lands on the next row; they stop at 0 and 35. No cursor key moves while the
                    // confirm box is open.
                    if (isKeyJustPressed(4)) {
                        if (!gameRef.buyConfirmOpen) {
                            int next;
                            if (gameRef.selectedItem != 0) {
                                gameRef.selectedItem = next = gameRef.selectedItem - 1;
                            }
                            else {
                                next = 0;
                            }
                            gameRef.selectedItem = next;
                        }
                    }
                    else if (isKeyJustPressed(8)) {
                        if (!gameRef.buyConfirmOpen) {
                            int next;
                            if (gameRef.selectedItem != 35) {
                                gameRef.selectedItem = next = gameRef.selectedItem + 1;
                            }
                            else {
                                next = 35;
                            }
                            gameRef.selectedItem = next;
                        }
                    }
                    else if (isKeyJustPressed(1)) {
                        // Up and down move six slots, one full row, and undo the move if it leaves
                        // the grid.
                        if (!gameRef.buyConfirmOpen) {
                            gameRef.selectedItem -= 6;
                            if (gameRef.selectedItem < 0) {
                                gameRef.selectedItem = gameRef.selectedItem + 6;
                            }
                        }
                    }
                    else if (isKeyJustPressed(2)) {
                        if (!gameRef.buyConfirmOpen) {
                            gameRef.selectedItem += 6;
                            if (gameRef.selectedItem > 35) {
                                gameRef.selectedItem = gameRef.selectedItem - 6;
                            }
                        }
                    }
                    else if (! (isKeyJustPressed(16) || isKeyJustPressed(4096))) {
                        if (isKeyJustPressed(8192)) {
                            if (!gameRef.buyConfirmOpen) {
                                buyResultShown = false;
                                shopOpen = false;
                                buyResultFrames = 0;
                            }
                            else {
                                gameRef.buyConfirmOpen = false;
                            }
                        }
                    }
                    else if (!gameRef.buyConfirmOpen) {
                        gameRef.buyConfirmOpen = true;
                    }
                    else if (gameRef.buyConfirmOpen) {
                        // The gold check comes before the limit check. buyResult records the
                        // outcome: 1 means not enough gold, 3 means bought, 2 means the limit was
                        // reached.
                        if (player.getGold() - shopPrices[gameRef.selectedItem] < 0) {
                            buyResultShown = true;
                            buyResultFrames = 0;
                            gameRef.buyResult = 1;
                        }
                        else if (itemCounts[gameRef.selectedItem] < buyLimit) {
                            buyResultShown = true;
                            buyResultFrames = 0;
                            gameRef.buyResult = 3;
                            ++itemCounts[gameRef.selectedItem];
                            player.setGold(player.getGold() -
                                            shopPrices[gameRef.selectedItem]);
                            gameRef.checkUnlocks();
                            // Counts and gold are saved right after each purchase.
                            Refresher.saveShop();
                            // Level orbs 24 to 29 add 1 to 6 levels, e.g. item 26 adds 3: level is
                            // set to the old level plus that count, then addLevels runs with the
                            // same count.
                            if (gameRef.selectedItem > 23 && gameRef.selectedItem < 30) {
                                int levels = gameRef.selectedItem - 23;
                                Bootstrap target = player;
                                int newLevel = player.getLevel() + levels;
                                Bootstrap alias = target;
                                target.level = newLevel;
                                player.addLevels(levels);
                            }
                            else if (gameRef.selectedItem > 11 &&
                                     gameRef.selectedItem < 24) {
                                int itemType;
                                if (gameRef.selectedItem < 18) {
                                    itemType = 2;
                                }
                                else {
                                    itemType = 3;
                                }
                                player.applyItem(itemType, itemAmounts[gameRef.selectedItem]);
                            }
                        }
                        else {
                            buyResultShown = true;
                            buyResultFrames = 0;
                            gameRef.buyResult = 2;
                        }
                    }
                }
                else if (Storage.isRunning()) {
                    // While Storage is active, only the key matching tutorialKey advances it.
                    // Actions 5, 7 and 9 map to key masks 16, 256 and 512. Any other action gives
                    // mask 0. Setting tutorialKey to -1 makes each prompt take exactly one press.
                    if (tutorialKey >= 0) {
                        int keyMask = 0;
                        if (tutorialKey == 5) {
                            keyMask = 16;
                        }
                        else if (tutorialKey == 7) {
                            keyMask = 256;
                        }
                        else if (tutorialKey == 9) {
                            keyMask = 512;
                        }
                        if (isKeyJustPressed(keyMask)) {
                            ++Storage.step;
                            tutorialKey = -1;
                        }
                    }
                }
                else {
                    // Near a shop the hero shows key prompt 0 until the shop opens.
                    if (nearShop) {
                        heroKeyPrompt = 0;
                        // Key 32 opens the shop once nearShop is set.
                        if (isKeyJustPressed(32)) {
                            heroKeyPrompt = -1;
                            shopOpen = true;
                            nearShop = false;
                        }
                    }
                    else {
                        heroKeyPrompt = -1;
                    }
                    // Stage entry: the hero walks right 4 px a frame until 30 px past the left
                    // camera bound, ignoring keys.
                    if (player.entering) {
                        Bootstrap walker;
                        (walker = player).setFacing(1, true);
                        walker.move(4, 0, 0);
                        walker.setAction(1);
                        if (walker.posX > leftBound + 30) {
                            walker.entering = false;
                        }
                    }
                    else if (player.autoWalking) {
                        Bootstrap bootstrap = player;
                        int action = 1;
                        int dir = 1;
                        int dx = 0;
                        int dy = 0;
                        int targetY = Strings.getFloorTop() +
                            (Strings.getFloorHeight() >> 1);
                        if (bootstrap.autoStep == 0) {
                            if (Math.abs(bootstrap.posY - targetY) <= 10 &&
                                Math.abs(bootstrap.posX - cameraOffsetX -
                                         120) <= 10) {
                                ++bootstrap.autoStep;
                            }
                            else {
                                if (bootstrap.posX - cameraOffsetX - 120 > 0) {
                                    dir = 0;
                                }
                                else {
                                    dir = 1;
                                }
                                dx = dir == 0 ? -2 : 2;
                                action = 1;
                                if (bootstrap.posY - targetY > 0) {
                                    dy = -2;
                                }
                                else {
                                    dy = 2;
                                }
                            }
                        }
                        else if (bootstrap.autoStep == 1) {
                            dir = 1;
                            action = 23;
                        }
                        bootstrap.setFacing(dir, true);
                        bootstrap.move(dx, 0, dy);
                        bootstrap.setAction(action);
                    }
                    else {
                        // Keys 7 and 9 start session 3 until flag 3 is set; the player state
                        // switch below still runs in the same frame.
                        if (!MessageCanvas.isFlagSet(3)) {
                            if (isKeyJustPressed(256) ||
                                isKeyJustPressed(512)) {
                                gameData.startSession( (byte) 3);
                            }
                        }
                        Bootstrap bootstrap;
                        // Player states that take input: 0 idle, 1 walking, 6 to 9 the attack
                        // chain, 10 stunned, 12 waits for key 5, 14 charging. Other states take no
                        // input here.
                        switch ( (bootstrap = player).state) {
                            case 0:
                                bootstrap.updateIdle();
                                break;
                            case 1:
                                {
                                    Bootstrap bootstrap2 = bootstrap;
                                    // Walking: vertical keys win over horizontal ones, vertical
                                    // speed is 5 and horizontal 6, and releasing all four returns
                                    // to idle.
                                    if (isKeyHeld(1)) {
                                        bootstrap2.move(0, 0, -5);
                                    }
                                    else if (isKeyHeld(2)) {
                                        bootstrap2.move(0, 0, 5);
                                    }
                                    else if (isKeyHeld(4)) {
                                        bootstrap2.move(-6, 0, 0);
                                        bootstrap2.setFacing(0, true);
                                    }
                                    else if (isKeyHeld(8)) {
                                        bootstrap2.move(6, 0, 0);
                                        bootstrap2.setFacing(1, true);
                                    }
                                    else {
                                        bootstrap2.setState(0);
                                    }
                                    // Key 5 while walking starts the attack chain at state 6.
                                    if (isKeyJustPressed(16)) {
                                        bootstrap2.setState(6);
                                    }
                                    break;
                                }
                            case 6:
                                // Each press of 5 during the chain moves to the next action (7, 8,
                                // 9, then 27) and restarts comboTimer; the first step also lunges
                                // 6 px the way the player faces, direction 1 being right.
                                if (isKeyJustPressed(16)) {
                                    bootstrap.comboTimer = 0;
                                    bootstrap.move(bootstrap.direction == 1 ? 6 : -6, 0, 0);
                                    bootstrap.setAction(7);
                                }
                                break;
                            case 7:
                                if (isKeyJustPressed(16)) {
                                    bootstrap.comboTimer = 0;
                                    bootstrap.setAction(8);
                                }
                                break;
                            case 8:
                                if (isKeyJustPressed(16)) {
                                    bootstrap.comboTimer = 0;
                                    bootstrap.setAction(9);
                                }
                                break;
                            case 9:
                                if (isKeyJustPressed(16)) {
                                    bootstrap.comboTimer = 0;
                                    bootstrap.setAction(27);
                                }
                                break;
                            case 10:
                                bootstrap.updateStunned();
                                break;
                            case 12:
                                if (isKeyJustPressed(16)) {
                                    bootstrap.setState(13);
                                }
                                else if (isKeyJustPressed(32)) {}
                                break;
                            case 14:
                                if (isKeyHeld(1)) {
                                    bootstrap.move(0, 0, -5);
                                }
                                else if (isKeyHeld(2)) {
                                    bootstrap.move(0, 0, 5);
                                }
                                else if (isKeyHeld(4)) {
                                    bootstrap.move(-6, 0, 0);
                                    bootstrap.setFacing(0, true);
                                }
                                else if (isKeyHeld(8)) {
                                    bootstrap.move(6, 0, 0);
                                    bootstrap.setFacing(1, true);
                                }
                                // Key 9 releases a charge only above 10: it clears the prompt and
                                // charge data and enters state 25.
                                if (isKeyJustPressed(512)) {
                                    if (bootstrap.charge > 10) {
                                        heroKeyPrompt = -1;
                                        bootstrap.chargeTimer = 0;
                                        bootstrap.comboTimer = 0;
                                        bootstrap.charging = false;
                                        bootstrap.setAction(0);
                                        bootstrap.setState(25);
                                    }
                                }
                                // heroKeyPrompt 9 marks a full charge for as long as charge stays above
                                // 10.
                                if (bootstrap.charge > 10) {
                                    heroKeyPrompt = 9;
                                }
                                break;
                        }
                    }
                }
                // Left soft opens the pause grid when no script runs.
                if (!Storage.isRunning()) {
                    if (isKeyJustPressed(4096)) {
                        setCurrentScreen(2);
                        game.enterSubState(0);
                    }
                    return;
                }
                return;
            // Screens 1 and 5 take no keys here; screen 5 ends through showNotify or the resume in
            // screenState 6.
            case 1:
                return;
            case 2:
                switch (subState) {
                    // Pause grid: 2/4 and 8/6 wrap menuIndex over the five icons, 5 or left soft
                    // opens panel menuIndex + 1, right soft resumes play.
                    case 0:
                        Game gameRef = game;
                        if (isKeyJustPressed(1) || isKeyJustPressed(4)) {
                            menuIndex = menuIndex > 0 ? menuIndex - 1 : 4;
                        }
                        else if (isKeyJustPressed(2) || isKeyJustPressed(8)) {
                            menuIndex = menuIndex < 4 ? menuIndex + 1 : 0;
                        }
                        else if (isKeyJustPressed(16) ||
                                 isKeyJustPressed(4096)) {
                            switch (menuIndex) {
                                case 0:
                                    gameRef.enterSubState(1);
                                    break;
                                case 1:
                                    gameRef.enterSubState(2);
                                    break;
                                case 2:
                                    gameRef.enterSubState(3);
                                    break;
                                case 3:
                                    gameRef.enterSubState(4);
                                    break;
                                case 4:
                                    gameRef.enterSubState(5);
                                    break;
                            }
                        }
                        else if (isKeyJustPressed(8192)) {
                            setCurrentScreen(0);
                        }
                        return;
                    // The stats panel only closes.
                    case 1:
                        gameRef = game;
                        if (isKeyJustPressed(8192)) {
                            gameRef.enterSubState(0);
                        }
                        return;
                    case 2:
                        game.handleInventoryKeys();
                        return;
                    case 3:
                        game.handleTreasureListKeys();
                        return;
                    case 4:
                        game.handleCancelKey();
                        return;
                    case 5:
                        game.handleMenuNavigation();
                        return;
                    case 6:
                        // Panel 6 takes no keys.
                        return;
                    case 7:
                        game.updateSoundSettings();
                        return;
                    case 8:
                        game.updatePaging();
                        return;
                    case 9:
                        game.updateConfirmExit();
                        return;
                }
                return;
            case 3:
                returnToMenu();
                return;
            // Game over waits for a soft key; the chapter end leaves by itself after a delay.
            case 4:
                handleGameOverKeys();
                return;
            case 6:
                handleChapterEndExit();
                return;
            case 7:
                // Dialog: each press of 5 completes the current page or turns to the next.
                if (isKeyJustPressed(16)) {
                    updateDialog();
                }
                return;
        }
    }
    private static boolean gameRunning = false;
    public static int[] baseValues = {0, 0, 0, 100, 10, 20, 150, 100, 100, 200, 30, 30, 30, 30, 30};
    /**
     * Freezes the world: updates stop for the player, enemies, scene actors, drops and bullets,
     * drawGameFrame blacks out the backdrop, and the activeSkill banner is drawn.
     */
    static boolean frozen = false;
    /**
     * Counter lowered by loseLife while non-negative; a dead player with coins below 0 starts
     * session 2. Continue, retry and saveData put it back to 0.
     */
    public static int coins = 0;
    /**
     * The object pools below have fixed capacities, e.g. at most 20 enemies and 50 particles at
     * once. Every slot starts as null until it is filled.
     * These are fixed-size pools that stay null until initGameState fills them.
     */
    static Network[] enemies = new Network[20];
    static Stats[] bullets = new Stats[20];
    static Config[] drops = new Config[6];
    static Boss[] bosses = new Boss[1];
    static Archive[] sparks = new Archive[50];
    /**
     * flags[0] marks full HP; flags[1] is the hurt blink, cleared 41 frames after it starts.
     */
    static Indicator healthIndicator = new Indicator();
    /**
     * Camera movement this frame, or 0 when the camera was clamped; spawn checks widen their
     * window by its size.
     */
    public static int cameraVelocity;
    /**
     * Current shake offset, negated each step so the view swings back.
     */
    private static int shakeAmp;
    /**
     * Shake steps left before the wave ends.
     */
    private static int shakeCycles;
    private static int viewRight = 0;
    /**
     * Three effect images loaded by loadEffectImages.
     */
    private static Image[] effectImages = new Image[3];
    
    /**
     * Twenty rows of five ints, all zero until filled.
     * 20 slots of 5 ints each. Column 0 is -1 when a slot is free and 0 when it is active.
     */
    // 敌人生成槽状态
    private static int[][] slotStates = new int[20][5];
    /**
     * Active enemies counted at the end of the last play update.
     */
    private static int aliveCount = 0;
    /**
     * drawIndices, drawKinds and drawDepths are parallel arrays: entry i of each describes the same drop.
     * drawCount counts the used entries and must stay within 50.
     * Per-slot draw buffers filled through setSlot and sorted together: drawKinds holds the kind
     * code, drawIndices the array index and drawDepths the depth. All three must be swapped as one row.
     */
    private static int[] drawIndices = new int[50];
    /**
     * Status bar images: 0 top panel, 1 digits, 2 bottom image, 3 bar sheet, 4 bottom panel, 5 to
     * 7 key prompt parts, 8 dialog prompt icon.
     */
    private static Image[] statusBarImages = new Image[9];
    /**
     * Pixels the epilogue text rises per frame.
     */
    private static int epilogueScrollSpeed = 4;
    private static Image[] menuImages = new Image[6];
    private static Image[] headImages = new Image[10];
    /**
     * Next entry in the selected boss spawn row.
     */
    private static int bossSpawnCursor;
    /**
     * Next waveData entry for the stage; each entry is {distance, type, x, y, param}.
     */
    private static byte sceneStep;
    /**
     * Set after a load finishes to run the black fade-in; spawn points do not trigger while it is
     * set.
     */
    private static boolean fadingIn;

    /**
     * Advances one frame of screenState 4: during play it handles spawns, actors, bosses, camera,
     * chapter end and death; it also scrolls the epilogue, shrinks the trial-end circle and grows
     * the game-over circle.
     */
    private void updateState() {
        switch (currentScreen) {
            case 0:
                // While a script runs, enemies are neither spawned nor updated and player.update
                // is skipped, but drops, bullets and sparks still move.
                if (Storage.isRunning()) {
                    Renderer.update(this);
                    Strings.update();
                    Engine.tick();
                    if (tutorialKey < 0) {
                        // The script stays on its step while a tutorial key is awaited.
                        Storage.tick();
                    }
                    this.updateScreenFlash();
                    this.updateShakeWave();
                    this.updateCameraScroll(player.frameDx);
                    
                    // Unlike the loop further down, this pass updates every sparks entry
                    // without checking isActive.
                    for (int i = 0; i < sparks.length; ++i) {
                        sparks[i].update();
                    }
                    for (int i = 0; i < drops.length; ++i) {
                        if (!drops[i].isActive()) continue;
                        drops[i].update();
                    }
                    for (int i = 0; i < bullets.length; ++i) {
                        if (!bullets[i].isActive()) continue;
                        bullets[i].update();
                    }
                } else {
                    try {
                        // A cleared chapter stops spawning for good and opens the next one; the
                        // flag is consumed.
                        if (Network.chapterCleared) {
                            // The guard keeps chapter + 1 inside the five chapters when unlocking
                            // the next chapter's entry.
                            clearedChapters[chapter] = -1;
                            if (chapter < 4) {
                                chapterOpen[chapter + 1] = 1;
                            }
                            Network.chapterCleared = false;
                        }
                        if (clearedChapters[chapter] != -1) {
                            // 刷怪点进入视野后占用一个空闲的生成槽
                            for (int i = 0; i < Network.spawnData.length / Network.columns; ++i) {
                                boolean alreadyQueued;
                                // A spawn point triggers once its x (field 9 of its spawnData
                                // record) falls within the 240-pixel screen plus one frame of
                                // scroll. For example, cameraOffsetX 400 and cameraVelocity -6
                                // admit points at x up to 646. A nonzero spawnPointUsed entry means the
                                // point was already used, so each point fires at most once.
                                if (cameraOffsetX + 240 + Math.abs(cameraVelocity) < Network.spawnData[i * Network.columns + 9] || fadingIn || spawnPointUsed[i] != 0) continue;
                                int spawnPoint = i;
                                alreadyQueued = false;
                                // Slot columns besides state: 1 mode (1 spawns a fixed count, 2
                                // keeps respawning), 2 enemies left to spawn, 3 spawn point index,
                                // 4 enemies index of the last one spawned or -1.
                                for (int slot = 0; slot < slotStates.length; ++slot) {
                                    if (slotStates[slot][3] != spawnPoint) continue;
                                    alreadyQueued = true;
                                    break;
                                }
                                if (alreadyQueued) continue;
                                // A spawn point takes the first free slot; with an active quest it
                                // uses its own mode from column 2, otherwise mode 1, and its count
                                // comes from column 3.
                                for (int slot = 0; slot < slotStates.length; ++slot) {
                                    if (slotStates[slot][0] != -1) continue;
                                    spawnPointUsed[spawnPoint] = 1;
                                    slotStates[slot][3] = spawnPoint;
                                    if (questManager.hasActiveQuest()) {
                                        slotStates[slot][1] = Network.spawnData[spawnPoint * Network.columns + 2];
                                    } else {
                                        slotStates[slot][1] = 1;
                                    }
                                    slotStates[slot][2] = Network.spawnData[spawnPoint * Network.columns + 3];
                                    slotStates[slot][0] = 0;
                                    break;
                                }
                            }
                        }
                        for (int i = 0; i < slotStates.length; ++i) {
                            if (clearedChapters[chapter] == -1 || slotStates[i][0] != 0) continue;
                            int slot = i;
                            // Mode 1 spawns its count one enemy at a time, each only after the
                            // previous one stopped being active, then frees the slot. With the
                            // enemies pool full the spawn waits for a later frame.
                            switch (slotStates[slot][1]) {
                                case 1: {
                                    if (slotStates[slot][2] > 0) {
                                        int enemyIndex;
                                        if (slotStates[slot][4] < 0) {
                                            if ((enemyIndex = findFreeIndex(enemies)) < 0) break;
                                            slotStates[slot][4] = enemyIndex;
                                            Game.spawnEnemy(enemyIndex, slotStates[slot][3]);
                                            --slotStates[slot][2];
                                            break;
                                        }
                                        if (enemies[slotStates[slot][4]].isActive() || (enemyIndex = findFreeIndex(enemies)) < 0) break;
                                        slotStates[slot][4] = enemyIndex;
                                        Game.spawnEnemy(enemyIndex, slotStates[slot][3]);
                                        --slotStates[slot][2];
                                        break;
                                    }
                                    slotStates[slot][0] = -1;
                                    slotStates[slot][4] = -1;
                                    break;
                                }
                                // Mode 2 respawns each time its enemy goes inactive and never
                                // frees the slot itself; a chapter clear or clearSlotStates ends
                                // it.
                                case 2: {
                                    int enemyIndex;
                                    if (slotStates[slot][4] < 0) {
                                        if ((enemyIndex = findFreeIndex(enemies)) < 0) break;
                                        slotStates[slot][4] = enemyIndex;
                                        Game.spawnEnemy(enemyIndex, slotStates[slot][3]);
                                        --slotStates[slot][2];
                                        break;
                                    }
                                    if (enemies[slotStates[slot][4]].isActive() || (enemyIndex = findFreeIndex(enemies)) < 0) break;
                                    slotStates[slot][4] = enemyIndex;
                                    Game.spawnEnemy(enemyIndex, slotStates[slot][3]);
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    Renderer.update(this);
                    Strings.update();
                    // Freezing stops the player, enemies, effects, particles and bullets, but the
                    // sparks pool still updates.
                    if (!frozen) {
                        player.update();
                    }
                    // Scene actors appear by distance travelled: entries fire in order once
                    // player.distance reaches their first field. An entry whose distance is
                    // reached is used up even when no sceneActors slot is free.
                    if (Achievements.waveData[chapter][stage] != null) {
                        int waveCount = Achievements.waveData[chapter][stage].length / 5;
                        if (sceneStep < waveCount) {
                            do {
                                if (player.distance < Achievements.waveData[chapter][stage][sceneStep * 5]) break;
                                int effectIndex = findFreeIndex(sceneActors);
                                if (effectIndex != -1) {
                                    int effectType = Achievements.waveData[chapter][stage][sceneStep * 5 + 1];
                                    int effectX = Achievements.waveData[chapter][stage][sceneStep * 5 + 2];
                                    int effectY = Achievements.waveData[chapter][stage][sceneStep * 5 + 3];
                                    int effectParam = Achievements.waveData[chapter][stage][sceneStep * 5 + 4];
                                    sceneActors[effectIndex].spawn(effectIndex, effectType, 0, effectX, effectY, effectParam);
                                }
                            } while (++sceneStep < waveCount);
                        }
                    }
                    // Pools update only active entries, in this order, and none of these while
                    // frozen.
                    for (int i = 0; i < enemies.length; ++i) {
                        if (!enemies[i].isActive() || frozen) continue;
                        enemies[i].tick();
                    }
                    for (int i = 0; i < sceneActors.length; ++i) {
                        if (!sceneActors[i].isActive() || frozen) continue;
                        sceneActors[i].tick();
                    }
                    for (int i = 0; i < drops.length; ++i) {
                        if (!drops[i].isActive() || frozen) continue;
                        drops[i].update();
                    }
                    for (int i = 0; i < bullets.length; ++i) {
                        if (!bullets[i].isActive() || frozen) continue;
                        bullets[i].update();
                    }
                    for (int i = 0; i < sparks.length; ++i) {
                        if (!sparks[i].isActive()) continue;
                        sparks[i].update();
                    }
                    int activeEnemies = 0;
                    for (int i = 0; i < enemies.length; ++i) {
                        if (!enemies[i].isActive()) continue;
                        ++activeEnemies;
                    }
                    // aliveCount must be fresh before updateCameraScroll and the boss check below.
                    aliveCount = activeEnemies;
                    Engine.tick();
                    // The camera follows the player's movement of this frame.
                    this.updateCameraScroll(player.frameDx);
                    // Bosses appear only with no live enemies, no active spawn slot, and spawnedCount
                    // at or past spawnPointCount. Each entry of the selected table row is 5 ints (kind,
                    // x, y, setting, option). bossSpawnCursor is used as the cursor and goes back to 0
                    // once the row is spent. With a single boss slot, entries after the first find
                    // no free slot while a boss is active.
                    if (aliveCount <= 0 && !Game.hasActiveSlot() && spawnedCount >= spawnPointCount) {
                        int bossEntries = Boss.spawnTable[chapter][Boss.spawnIndex[chapter][Strings.languageIndex]].length / 5;
                        if (bossSpawnCursor < bossEntries) {
                            do {
                                int bossIndex;
                                if ((bossIndex = findFreeIndex(bosses)) != -1) {
                                    int bossKind = Boss.spawnTable[chapter][Boss.spawnIndex[chapter][Strings.languageIndex]][bossSpawnCursor * 5];
                                    int bossPosX = Boss.spawnTable[chapter][Boss.spawnIndex[chapter][Strings.languageIndex]][bossSpawnCursor * 5 + 1];
                                    int bossPosY = Boss.spawnTable[chapter][Boss.spawnIndex[chapter][Strings.languageIndex]][bossSpawnCursor * 5 + 2];
                                    int bossSetting = Boss.spawnTable[chapter][Boss.spawnIndex[chapter][Strings.languageIndex]][bossSpawnCursor * 5 + 3];
                                    int bossOption = Boss.spawnTable[chapter][Boss.spawnIndex[chapter][Strings.languageIndex]][bossSpawnCursor * 5 + 4];
                                    bosses[bossIndex].spawn(bossKind, bossPosX, bossPosY, bossSetting, bossOption);
                                }
                            } while (++bossSpawnCursor < bossEntries);
                            bossSpawnCursor = 0;
                        }
                    }
                    // 每个章节最后一关的编号
                    final int[] finalStages = new int[]{2, 5, 8, 11, 14};
                    // levelNumbers maps chapter and stage to a level number, 3 per chapter. For
                    // example, chapter 2 stage 2 gives 8, which equals finalStages[2]. The
                    // end-of-chapter step waits until 50 frames have been counted with the chapter
                    // flag at -1 and no enemies alive.
                    if (levelNumbers[chapter][stage] == finalStages[chapter] && aliveCount <= 0 && clearedChapters[chapter] == -1) {
                        if (idleTicks >= 50) {
                            // Only the last level (14) leads to the name form (8) and then phase 3.
                            // Earlier chapter ends go to phase 6, and only once player.exitWalkDone is set.
                            if (levelNumbers[chapter][stage] != finalStages[4]) {
                                // Asks the player to walk out; screen 6 follows only once the
                                // player reports the walk done.
                                if (player.action >= 0) {
                                    player.exitWalkRequested = true;
                                }
                                if (player.exitWalkDone) {
                                    setCurrentScreen(6);
                                }
                            } else {
                                Game.setCurrentScreen(8);
                            }
                        }
                        // Counted every frame while the check holds, including after it passes 50.
                        ++idleTicks;
                    }
                    for (int i = 0; i < bosses.length; ++i) {
                        if (!bosses[i].isDefeated()) continue;
                        // A defeated boss's nextStage is the next stage. -1 means the chapter is
                        // finished, so play moves to stage 0 of the next chapter.
                        if ((stage = bosses[i].nextStage) == -1) {
                            stage = 0;
                            ++chapter;
                        }
                        // Resets the trial zoom and per-stage player state, then loads the next
                        // stage through the loader and saves progress. setCurrentScreen(0) comes
                        // first so play resumes on the fighting screen.
                        this.resetZoom();
                        player.comboCount = 0;
                        this.trialEndFrames = 0;
                        player.exitWalkDone = false;
                        Network.chapterCleared = false;
                        Game.setCurrentScreen(0);
                        Game.changeState((byte)4);
                        Refresher.saveProgress();
                        bosses[i].reset();
                    }
                    this.updateScreenFlash();
                    this.updateShakeWave();
                    // Dead with coins below 0: session 2 starts with MenuState.cursor at 0.
                    if (!player.isAlive() && coins < 0) {
                        MenuState.cursor = 0;
                        gameData.startSession((byte)2);
                    }
                    Indicator healthIndicator = Game.healthIndicator;
                    if (player.getHp() == player.getMaxHp()) {
                        healthIndicator.flags[0] = true;
                    } else {
                        healthIndicator.flags[0] = false;
                    }
                    if (player.hurtThisFrame) {
                        healthIndicator.flags[1] = true;
                    }
                    if (healthIndicator.flags[1]) {
                        ++healthIndicator.blinkTimer;
                        if (healthIndicator.blinkTimer > 40) {
                            healthIndicator.blinkTimer = 0;
                            healthIndicator.flags[1] = false;
                        }
                    }
                }
                break;
            case 3: {
                // epilogueStartY - epilogueY grows by 4 each frame. The scene changes once it
                // reaches epilogueHeight, and only after more than 10 seconds since lastTickTime.
                epilogueY -= epilogueScrollSpeed;
                if (epilogueStartY - epilogueY >= epilogueHeight && System.currentTimeMillis() - lastTickTime > 10000L) {
                    Game.changeState((byte)3);
                    Game.setMenuState(0);
                    releaseEpilogueText();
                }
                break;
            }
            case 6:
                // Trial end: the circle shrinks, and frames are counted once it stops at 70.
                this.updateZoom();
                if (this.zoomRadius == 70) {
                    ++this.trialEndFrames;
                } else {
                    this.trialEndFrames = 0;
                }
                break;
            case 4:
                // The cap makes the diameter 80 + 340 = 420 px, wider than the 400 px diagonal of
                // the screen.
                this.gameOverCircle += 30;
                if (this.gameOverCircle >= 340) {
                    this.gameOverCircle = 340;
                }
                break;
        }
    }

    /**
     * Draws the play screens by currentScreen; screens 0, 2 and 7 draw the scene first and overlay
     * their own panel. Screens without a case draw nothing here.
     */
    private void renderScreen(Graphics g) {
        switch (currentScreen) {
            case 0: {
                this.drawGameFrame(g);
                break;
            }
            case 7: {
                this.drawGameFrame(g);
                g.setFont(font);
                // The dialog box sits on the ground strip; anchor 36 (BOTTOM | LEFT) puts the
                // portrait's bottom on that strip's top edge, and on the right side x = 240 -
                // width aligns it to the right edge.
                int panelY = 320 - mainMenuImages[7].getHeight();
                drawGroundTiles(g, panelY);
                // Two dialog lines fit above the bottom edge, one font height apart plus a 2 px
                // gap.
                int textY = 320 - (font.getHeight() << 1) + 1;
                drawDialogText(g, dialogSegment, 4, textY, 2, 230, 0, 0, 16749277);
                if (portraitIndex >= 0) {
                    if (portraitIndex != 3 && portraitIndex != 0) {
                        g.drawImage(headImages[portraitIndex], 240 - headImages[portraitIndex].getWidth(), panelY, 36);
                    } else {
                        g.drawImage(headImages[portraitIndex], 0, panelY, 36);
                    }
                }
                g.setClip(0, 0, 240, 320);
                // 两帧交替的提示图标
                ImageUtil.drawRegion(g, this.promptFrame % 2 * statusBarImages[8].getWidth() / 2, 0, statusBarImages[8].getWidth() / 2, statusBarImages[8].getHeight(), (240 - statusBarImages[8].getWidth()) / 2, 260, 0, statusBarImages[8]);
                ++this.promptFrame;
                break;
            }
            case 4: {
                g.setClip(0, 0, 240, 320);
                g.setColor(0);
                // The circle is centred on the 240x320 screen with diameter 80 + gameOverCircle.
                // Starting from 0, the text shows after 2 frames (60 > 50) and the soft keys after
                // 11 frames (330 > 300).
                g.fillArc(120 - (80 + this.gameOverCircle) / 2, 160 - (80 + this.gameOverCircle) / 2, 80 + this.gameOverCircle, 80 + this.gameOverCircle, 0, 360);
                if (this.gameOverCircle > 50) {
                    g.setColor(16711680);
                    g.setFont(font);
                    g.drawString("游戏结束", 120, 110, 17);
                    if (this.gameOverCircle > 300) {
                        drawSoftKeys(g, "再来一次", "返回", 16777215);
                    }
                }
                sceneActors[5].draw(g);
                break;
            }
            case 6: {
                // Draws the circle buffer as a square of side 2 * zoomRadius at (zoomX,
                // zoomY). The four rectangles below black out everything above, left of, below
                // and right of that square.
                g.drawRGB(Game.createCircleBuffer(this.zoomRadius), 0, this.zoomRadius << 1, this.zoomX, this.zoomY, this.zoomRadius << 1, this.zoomRadius << 1, true);
                g.setColor(0);
                g.fillRect(0, 0, 240, this.zoomY);
                g.fillRect(0, 0, this.zoomX, 320);
                g.fillRect(0, this.zoomY + (this.zoomRadius << 1), 240, 320);
                g.fillRect(this.zoomX + (this.zoomRadius << 1), 0, 240, 320);
                if (this.trialEndFrames > 30) {
                    g.setColor(268434432);
                    g.drawString("试玩结束", 120, 40, 17);
                    Game.drawBottomBar(g, 2);
                }
                break;
            }
            case 2: {
                this.drawGameFrame(g);
                switch (subState) {
                    case 0: {
                        g.setClip(0, 0, 240, 320);
                        // Centres the grid image vertically: the shift applies to 320 minus the
                        // height.
                        int menuY = 320 - menuImages[0].getHeight() >> 1;
                        g.drawImage(menuImages[0], 21, menuY, 20);
                        // Five icons 40 px apart; the selected one is redrawn from menuImages[1]
                        // at menuIndex.
                        for (int i = 0; i < 5; ++i) {
                            ImageUtil.drawRegion(g, i * menuImages[2].getWidth() / 5, 0, Game.getImageWidth(menuImages[2]) / 5, Game.getImageHeight(menuImages[1]), 25 + i * 40, menuY + 40 + 3, 0, menuImages[2]);
                        }
                        ImageUtil.drawRegion(g, menuIndex * Game.getImageWidth(menuImages[1]) / 5, 0, Game.getImageWidth(menuImages[1]) / 5, Game.getImageHeight(menuImages[1]), 21 + menuIndex * 40, menuY, 0, menuImages[1]);
                        Game.drawBottomBar(g, 0);
                        break;
                    }
                    case 1: {
                        this.drawPanel(g);
                        g.setClip(0, 0, 240, 320);
                        g.setFont(font);
                        g.setColor(16776192);
                        // Each stat occupies row i, at y = menuPanelY + statLayout[2] + i * statLayout[3].
                        // Stats 1 and 7 show as percentages, stats 3 and 4 as current/max, and the
                        // rest as plain values.
                        for (int i = 0; i < statNames.length; ++i) {
                            if (i < 3) {
                                if (i == 1) {
                                    g.drawString(statNames[i] + ":" + statValues[i][0] + "%", menuPanelX + statLayout[1], menuPanelY + statLayout[2] + i * statLayout[3], 20);
                                    continue;
                                }
                                g.drawString(statNames[i] + ":" + statValues[i][0], menuPanelX + statLayout[1], menuPanelY + statLayout[2] + i * statLayout[3], 20);
                                continue;
                            }
                            if (i == 3 || i == 4) {
                                g.drawString(statNames[i] + ":" + statValues[i][0] + "/" + statValues[i][1], menuPanelX + statLayout[1], menuPanelY + statLayout[2] + i * statLayout[3], 20);
                                continue;
                            }
                            if (i == 7) {
                                g.drawString(statNames[i] + ":" + statValues[i][0] + "%", menuPanelX + statLayout[1], menuPanelY + statLayout[2] + i * statLayout[3], 20);
                                continue;
                            }
                            g.drawString(statNames[i] + ":" + statValues[i][0], menuPanelX + statLayout[1], menuPanelY + statLayout[2] + i * statLayout[3], 20);
                        }
                        Game.drawBottomBar(g, 2);
                        break;
                    }
                    case 2: {
                        this.drawItemDetail(g);
                        break;
                    }
                    case 3: {
                        this.drawItemList(g);
                        break;
                    }
                    case 4: {
                        this.drawPanel(g);
                        g.setFont(font);
                        g.setColor(16776192);
                        g.drawString("当前任务:", 120, menuPanelY + 10, 17);
                        g.drawString(QuestManager.statusText, 120, menuPanelY + 30, 17);
                        // Shows progress of the first active quest among slots 0, 2, 4 and 6; cyan
                        // once the target is reached, red before.
                        if (questManager.questStates[0] == 1) {
                            if (QuestManager.progress >= QuestManager.targetCount) {
                                g.setColor(65535);
                            } else {
                                g.setColor(16384000);
                            }
                            g.drawString("杀死敌人数量:" + QuestManager.progress + "/" + QuestManager.targetCount, 120, menuPanelY + 50, 17);
                        } else if (questManager.questStates[2] == 1) {
                            if (QuestManager.progress >= QuestManager.targetCount) {
                                g.setColor(65535);
                            } else {
                                g.setColor(16384000);
                            }
                            g.drawString("菩提树种子:" + QuestManager.progress + "/" + QuestManager.targetCount, 120, menuPanelY + 50, 17);
                        } else if (questManager.questStates[4] == 1) {
                            if (player.level >= QuestManager.targetCount) {
                                g.setColor(65535);
                            } else {
                                g.setColor(16384000);
                            }
                            // Level quests compare the 1-based level with targetCount + 1.
                            g.drawString("提升等级:" + (player.level + 1) + "/" + (QuestManager.targetCount + 1), 120, menuPanelY + 50, 17);
                        } else if (questManager.questStates[6] == 1) {
                            if (player.level >= QuestManager.targetCount) {
                                g.setColor(65535);
                            } else {
                                g.setColor(16384000);
                            }
                            g.drawString("提升等级:" + (player.level + 1) + "/" + (QuestManager.targetCount + 1), 120, menuPanelY + 50, 17);
                        }
                        Game.drawBottomBar(g, 2);
                        break;
                    }
                    case 5: {
                        this.drawMenu(g);
                        break;
                    }
                    case 7: {
                        this.drawSoundSettings(g);
                        break;
                    }
                    case 8: {
                        this.drawHelp(g);
                        break;
                    }
                    // Exit confirm falls through into case 6, which only breaks.
                    case 9: {
                        this.drawConfirmExit(g);
                    }
                    case 6: {
                        break;
                    }
                }
                break;
            }
            case 3: {
                this.drawVictory(g);
                break;
            }
        }
    }

    /**
     * Fifteen popup slots drawn with kind 7; hidden during a white flash.
     */
    static Bullet[] popups = new Bullet[15];
    private static Image[] cloudFrames = new Image[3];
    /**
     * Scene layers; background.draw runs first in every scene frame.
     */
    static Strings background = new Strings();
    /**
     * Overlay drawn after all depth-sorted actors.
     */
    private static Hud worldOverlay = new Hud();
    private static int flashTimer;
    /**
     * Set while no enemies or active slots hold the camera; then the hint image blinks at the
     * right edge.
     */
    private static boolean sectionClear;
    private static Image hintImage = null;
    private static int[] drawKinds = new int[50];
    private static int[] drawDepths = new int[50];
    /**
     * Shop images: 0 frame, 1 icon sheet six per row, 2 cursor, 3 confirm box, 4 and 5 bought
     * popup, 6 not enough gold, 7 at the limit.
     */
    private static Image[] shopImages = new Image[8];
    private static Image[] menuPanelImages = new Image[1];
    /**
     * Advanced once per help-page paint and read by isBlinkOn.
     */
    private static int blinkCounter;
    /**
     * Shared phase counter of the menu particle pulse.
     */
    private static int particleFrame;

    // Steps a 0/1 value down for keys 1 and 4 and up for keys 2 and 8.
    private static int stepSelection(int value, int unusedX, int unusedY, int keyCode) {
        // value stays in 0..1: keys 1 and 4 lower it to at least 0, keys 2 and 8 raise it to at
        // most 1, and other codes keep it.
        switch (keyCode) {
            case 1:
            case 4:
                value = value > 0 ? value - 1 : 0;
                break;
            case 2:
            case 8:
                value = value <= 0 ? value + 1 : 1;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Draws the shop over the scene: grid cursor, gold, then the confirm box with the item's icon,
     * name, category, effect and price, and finally the buy result popup.
     */
    private void drawShop(Graphics graphics) {
        graphics.setFont(font);
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(shopImages[0], 120, 160, 3);
        // Cells are 32 px wide and 33 px high from (25, 98); item 8 is column 2, row 1, at (89,
        // 131).
        graphics.drawImage(shopImages[2], 25 + (selectedItem % 6 << 5), 98 + selectedItem / 6 * 33, 20);
        // Gold drawn with 6 x 7 px digit images.
        ImageUtil.drawDigits(graphics, String.valueOf(player.getGold()), 6, 7, 35, 12, statusBarImages[1], false);
        if (buyConfirmOpen) {
            // Dims the scene behind the confirm box.
            fillTranslucentRect(graphics, 0, 0, 240, 320, 0);
            graphics.drawImage(shopImages[3], 120, 160, 3);
            // The source cell is 30x30 in shopImages[1], with the same six-column layout as the
            // grid.
            ImageUtil.drawRegion(graphics, 0 + selectedItem % 6 * 30, 0 + selectedItem / 6 * 30, 30, 30, 52, 103, 0, shopImages[1]);
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(15729038);
            graphics.drawString(equipNames[selectedItem][0], 135, 105, 17);
            graphics.setColor(15728897);
            graphics.drawString(equipNames[selectedItem][2], 135, 136, 17);
            graphics.setColor(127196);
            // Long effect texts scroll inside 92 px.
            drawScrollingText(graphics, equipNames[selectedItem][1], 95, 158, true, 92, 127196);
            graphics.setColor(16439809);
            graphics.drawString(shopPrices[selectedItem] + "\u4e24\u94f6\u5b50", 135, 179, 17);
        }

        if (buyResultShown) {
            // The popup shows for 10 frames and then resets buyResult and the flag. In mode 3 it
            // rises 10 px per frame and switches image from frame 6 onward.
            if (++buyResultFrames > 10) {
                buyResult = 0;
                buyResultFrames = 0;
                buyResultShown = false;
            } else if (buyResult == 1) {
                graphics.drawImage(shopImages[6], 120, 160, 3);
            } else if (buyResult == 2) {
                graphics.drawImage(shopImages[7], 120, 160, 3);
            } else if (buyResult == 3) {
                if (buyResultFrames < 6) {
                    graphics.drawImage(shopImages[4], 120, 100 - buyResultFrames * 10, 17);
                } else {
                    graphics.drawImage(shopImages[5], 120, 100 - buyResultFrames * 10, 17);
                }
            }
        }

        drawBottomBar(graphics, 0);
    }

    // Fills the area with the color, using dimAlpha as alpha.
    private static void fillTranslucentRect(Graphics graphics, int x, int y, int width, int height, int color) {
        // Builds a width × height buffer on every call; a full screen is 76800 ints.
        int[] pixels = new int[width * height];

        for (int i = 0; i < pixels.length; i++) {
            // dimAlpha goes into the top byte as alpha and must stay in 0..255. color must fit
            // in 24 bits or it bleeds into the alpha byte. For example, dimAlpha 128 with color
            // 0 gives 0x80000000, half-transparent black.
            pixels[i] = dimAlpha << 24 | color;
        }

        // processAlpha true makes drawRGB blend with the alpha byte instead of copying opaque
        // pixels.
        graphics.drawRGB(pixels, 0, width, x, y, width, height, true);
    }

    private static int getImageWidth(Image image) {
        return image.getWidth();
    }

    private static int getImageHeight(Image image) {
        return image.getHeight();
    }

    private static boolean isBlinkOn(int frame) {
        // On for counter values 0 to 2 and off for 3 to 5; paint advances blinkCounter once per
        // help frame, so the arrows blink every three frames.
        if (blinkCounter >= 6) {
            blinkCounter = 0;
        }

        return blinkCounter / 3 % 2 == 0;
    }

    // Selection sort of (key, value) pairs by key, largest first.
    private static void sortPairsDescending(int[] pairs) {
        // Pairs are (key, value) and swap as units, e.g. {5,0, 9,1, 7,2} becomes {9,1, 7,2, 5,0}.
        // An odd trailing entry is left in place.
        int count = pairs.length / 2;

        for (int i = 0; i < count - 1; i++) {
            int maxIndex = i;

            for (int j = i + 1; j < count; j++) {
                if (pairs[j << 1] > pairs[maxIndex << 1]) {
                    maxIndex = j;
                }
            }

            if (maxIndex > i) {
                int key = pairs[i << 1];
                int value = pairs[(i << 1) + 1];
                pairs[i << 1] = pairs[maxIndex << 1];
                pairs[(i << 1) + 1] = pairs[(maxIndex << 1) + 1];
                pairs[maxIndex << 1] = key;
                pairs[(maxIndex << 1) + 1] = value;
            }
        }
    }

    /**
     * Backdrop of the sound, help and about pages: the animated menu backdrop, a dim tinted layer,
     * and a panel whose right half is a transformed copy of the left.
     */
    private void drawMenuPageBackground(Graphics graphics) {
        drawBackdrop(graphics);
        fillTranslucentRect(graphics, 0, 0, 240, 320, 3441555);
        graphics.drawImage(menuPanelImages[0], 25, 70, 20);
        ImageUtil.drawRegion(graphics, 0, 0, menuPanelImages[0].getWidth(), menuPanelImages[0].getHeight(), 25 + menuPanelImages[0].getWidth(), 70, 1, menuPanelImages[0]);
    }

    /**
     * Draws the main-menu backdrop and moving particles; on page 0 it also draws the ground, the
     * two pointers and the selected entry, and steps the pointer wobble.
     */
    private void drawBackdrop(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(mainMenuImages[1], 0, 0, 20);
        // Releases one more particle every 20 frames until all are moving.
        if (releasedParticles < menuParticles.length) {
            if (++releaseTicks % 20 == 0) {
                releasedParticles++;
            }
        } else {
            releasedParticles = menuParticles.length;
            releaseTicks = 0;
        }

        int visibleCount = releasedParticles;

        for (int i = 0; i < visibleCount; i++) {
            if (menuParticles[i][0] == 1) {
                menuParticles[i][colX] += menuParticles[i][colDx];
                menuParticles[i][colY] += menuParticles[i][colDy];
                // A particle reverses once it is more than 20 px beyond any screen edge.
                if (menuParticles[i][colX] < -20 || menuParticles[i][colX] > 260) {
                    menuParticles[i][colDx] = -menuParticles[i][colDx];
                }

                if (menuParticles[i][colY] < -20 || menuParticles[i][colY] > 340) {
                    menuParticles[i][colDy] = -menuParticles[i][colDy];
                }

                int x = menuParticles[i][colX];
                int y = menuParticles[i][colY];
                // particleFrame advances once per drawn particle, so all particles share one pulse
                // cycle of 21 counts over three images.
                if (++particleFrame > 20) {
                    particleFrame = 0;
                }

                if (particleFrame <= 5) {
                    graphics.drawImage(mainMenuImages[8], x, y, 20);
                } else if (particleFrame <= 10) {
                    graphics.drawImage(mainMenuImages[9], x - 3, y - 3, 20);
                } else if (particleFrame <= 15) {
                    graphics.drawImage(mainMenuImages[10], x - 5, y - 5, 20);
                } else if (particleFrame <= 20) {
                    graphics.drawImage(mainMenuImages[9], x - 3, y - 3, 20);
                }
            }
        }

        if (menuState == 0) {
            drawGroundTiles(graphics, 320 - mainMenuImages[7].getHeight());
            // scrollIndex / 3 * 3 is 0 or 3, so the two pointers step 3 px toward each other and
            // back.
            graphics.drawImage(mainMenuImages[2], 22 + scrollIndex / 3 * 3, 280, 20);
            ImageUtil.drawRegion(graphics, 0, 0, mainMenuImages[2].getWidth(), mainMenuImages[2].getHeight(), 175 - scrollIndex / 3 * 3, 280, 1, mainMenuImages[2]);
            graphics.setClip(0, 0, 240, 320);
            // mainMenuImages[0] is a strip of six equal rows. menuIndex picks the row, which is centred
            // horizontally at y=280.
            ImageUtil.drawRegion(graphics, 0, menuIndex * (mainMenuImages[0].getHeight() / 6), mainMenuImages[0].getWidth(), mainMenuImages[0].getHeight() / 6, 240 - mainMenuImages[0].getWidth() >> 1, 280, 0, mainMenuImages[0]);
            if (scrollIndex < 5) {
                scrollIndex++;
                return;
            }
            scrollIndex = 0;
        }
    }

    private static void drawGroundTiles(Graphics graphics, int y) {
        // Six tiles side by side from x 0, odd ones drawn transformed.
        for (int i = 0; i < 6; i++) {
            if (i % 2 == 0) {
                graphics.drawImage(mainMenuImages[7], i * mainMenuImages[7].getWidth(), y, 20);
            } else {
                ImageUtil.drawRegion(graphics, 0, 0, mainMenuImages[7].getWidth(), mainMenuImages[7].getHeight(), i * mainMenuImages[7].getWidth(), y, 1, mainMenuImages[7]);
            }
        }

        graphics.setClip(0, 0, 240, 320);
    }

    private static void initParticles() {
        for (int i = 0; i < menuParticles.length; i++) {
            // side picks the entry edge: 0 left, 1 right, 2 top, 3 bottom. The particle starts
            // particleMargin px beyond that edge with a speed of 1..3 towards the screen. The sideways
            // speed from nextInt() % 3 can be -2..2.
            int side = menuParticles[i][0] = (ImageUtil.random.nextInt() & 0x7fffffff) % 4;
            // Column 0 briefly held the side pick and now marks the particle active.
            menuParticles[i][0] = 1;
            switch (side) {
                case 0:
                    menuParticles[i][colX] = -particleMargin;
                    menuParticles[i][colY] = (ImageUtil.random.nextInt() & 0x7fffffff) % 320;
                    menuParticles[i][colDx] = (ImageUtil.random.nextInt() & 0x7fffffff) % 3 + 1;
                    menuParticles[i][colDy] = ImageUtil.random.nextInt() % 3;
                    break;
                case 1:
                    menuParticles[i][colX] = particleMargin + 240;
                    menuParticles[i][colY] = (ImageUtil.random.nextInt() & 0x7fffffff) % 320;
                    menuParticles[i][colDx] = -((ImageUtil.random.nextInt() & 0x7fffffff) % 3 + 1);
                    menuParticles[i][colDy] = ImageUtil.random.nextInt() % 3;
                    break;
                case 2:
                    menuParticles[i][colX] = (ImageUtil.random.nextInt() & 0x7fffffff) % 240;
                    menuParticles[i][colY] = -particleMargin;
                    menuParticles[i][colDx] = ImageUtil.random.nextInt() % 3;
                    menuParticles[i][colDy] = (ImageUtil.random.nextInt() & 0x7fffffff) % 3 + 1;
                    break;
                case 3:
                    menuParticles[i][colX] = (ImageUtil.random.nextInt() & 0x7fffffff) % 240;
                    menuParticles[i][colY] = particleMargin + 320;
                    menuParticles[i][colDx] = ImageUtil.random.nextInt() % 3;
                    menuParticles[i][colDy] = -((ImageUtil.random.nextInt() & 0x7fffffff) % 3 + 1);
                    break;
                default:
                    break;
            }

            if (menuParticles[i][colX] == 0) {
                if (side != 1 && side != 3) {
                    menuParticles[i][colX] = 3;
                } else {
                    menuParticles[i][colX] = -3;
                }
            }

            if (menuParticles[i][colY] == 0) {
                if (side != 0 && side != 2) {
                    menuParticles[i][colY] = 3;
                } else {
                    menuParticles[i][colY] = -3;
                }
            }
        }
    }

    /**
     * Draws one play frame: scene layers, every active actor sorted by depth, then bosses, HUD,
     * banners, shop, fades, key prompts and quest text. Exceptions are printed and end the frame
     * early.
     */
    private void drawGameFrame(Graphics graphics) {
        try {
            background.draw(graphics);
            if (audioReady) {
                // flashPeriod is a divisor here, so it must be nonzero. A zero throws, and the outer
                // catch then drops the rest of the frame.
                if (flashing && flashTimer % flashPeriod == 0) {
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, 240, 320);
                }

                // While frozen or paused the backdrop is blacked out before the actors draw.
                if (frozen || paused) {
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                }

                // Slot 0 is always the player, so drawCount is at least 1 and the pre-decrement
                // sort loop below ends.
                drawCount = 0;
                setSlot(0, player.spriteId, 0, player.zOrder);
                drawCount++;

                for (int i = 0; i < enemies.length; i++) {
                    if (enemies[i].isVisible()) {
                        setSlot(drawCount, enemies[i].spriteId, 1, enemies[i].zOrder);
                        drawCount++;
                    }
                }

                for (int i = 0; i < drops.length; i++) {
                    if (drops[i].isActive()) {
                        setSlot(drawCount, drops[i].spriteId, 2, drops[i].zOrder);
                        drawCount++;
                    }
                }

                for (int i = 0; i < bullets.length; i++) {
                    if (bullets[i].isActive()) {
                        setSlot(drawCount, bullets[i].spriteId, 4, bullets[i].zOrder);
                        drawCount++;
                    }
                }

                for (int i = 0; i < sceneActors.length; i++) {
                    if (sceneActors[i].isVisible()) {
                        setSlot(drawCount, sceneActors[i].spriteId, 6, sceneActors[i].zOrder);
                        drawCount++;
                    }
                }

                for (int i = 0; i < popups.length; i++) {
                    if (popups[i].isActive()) {
                        setSlot(drawCount, popups[i].spriteId, 7, popups[i].zOrder);
                        drawCount++;
                    }
                }

                for (int i = 0; i < sparks.length; i++) {
                    if (sparks[i].isActive()) {
                        // Kind 8 records the loop index itself rather than a spriteId, and the
                        // drawing switch below uses that value to index sparks.
                        setSlot(drawCount, i, 8, sparks[i].zOrder);
                        drawCount++;
                    }
                }

                drawTotal = drawCount;

                // Bubble sort the draw slots by depth.
                while (--drawCount != 0) {
                    for (int i = 0; i < drawCount; i++) {
                        // Lower depths end up first and are drawn first, so a higher depth draws
                        // over a lower one.
                        if (drawDepths[i] >= drawDepths[i + 1]) {
                            int kind = drawKinds[i];
                            drawKinds[i] = drawKinds[i + 1];
                            drawKinds[i + 1] = kind;
                            int index = drawIndices[i];
                            drawIndices[i] = drawIndices[i + 1];
                            drawIndices[i + 1] = index;
                            int depth = drawDepths[i];
                            drawDepths[i] = drawDepths[i + 1];
                            drawDepths[i + 1] = depth;
                        }
                    }
                }

                try {
                    for (int i = 0; i < drawTotal; i++) {
                        // Kind codes match those passed to setSlot above: 0 player, 1 enemies, 2
                        // drops, 4 bullets, 6 sceneActors, 7 popups, 8 sparks. An unknown code
                        // draws nothing.
                        switch (drawKinds[i]) {
                            case 0:
                                player.draw(graphics);
                                break;
                            case 1:
                                // Enemies, drops, bullets and sparks are hidden once the quest
                                // target is met.
                                if (!questManager.targetMet) {
                                    enemies[drawIndices[i]].draw(graphics);
                                }
                                break;
                            case 2:
                                if (!questManager.targetMet) {
                                    drops[drawIndices[i]].draw(graphics);
                                }
                                break;
                            case 4:
                                if (!questManager.targetMet) {
                                    bullets[drawIndices[i]].draw(graphics);
                                }
                                break;
                            case 6:
                                if (!frozen && !paused) {
                                    sceneActors[drawIndices[i]].draw(graphics);
                                }
                                break;
                            case 7:
                                if (!flashing) {
                                    popups[drawIndices[i]].draw(graphics);
                                }
                                break;
                            case 8:
                                if (!questManager.targetMet) {
                                    sparks[drawIndices[i]].draw(graphics);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                worldOverlay.draw(graphics);
            }

            if (!frozen && !paused) {
                Strings.drawForeground(graphics);
            }

            if (!audioReady) {
                return;
            }

            // Bosses are not in the depth sort; they draw over every sorted actor.
            for (int i = 0; i < bosses.length; i++) {
                if (bosses[i].isActive()) {
                    bosses[i].draw(graphics);
                }
            }

            // Chapter 4 gets a white tint over the scene.
            if (chapter == 4) {
                Overlay.drawTint(graphics, 16777215);
            }

            try {
                // player.score above 1 shows the combo number, the burst, the label and a bar that
                // fills at 1000.
                if (player.score > 1) {
                    String scoreText = String.valueOf(player.score);
                    ImageUtil.drawDigits(graphics, scoreText, 35, 32, comboTextX, comboTextY, 0, comboImages[0], 2);
                    // comboFxSteps holds triples of (image index, dx, dy). comboFxStep stops at the
                    // last triple, which is never drawn by this branch.
                    if (comboFxStep < comboFxSteps.length / 3 - 1) {
                        graphics.drawImage(comboImages[comboFxSteps[comboFxStep * 3]], 115 + comboFxSteps[comboFxStep * 3 + 1], 60 + comboFxSteps[comboFxStep * 3 + 2], 20);
                        graphics.setClip(0, 0, 240, 320);
                        ImageUtil.drawRegion(graphics, 0, 0, comboImages[comboFxSteps[comboFxStep * 3]].getWidth(), comboImages[comboFxSteps[comboFxStep * 3]].getHeight(),
                                115 + comboFxSteps[comboFxStep * 3 + 1] + comboImages[comboFxSteps[comboFxStep * 3]].getWidth(), 60 + comboFxSteps[comboFxStep * 3 + 2], 1,
                                comboImages[comboFxSteps[comboFxStep * 3]]);
                    }

                    graphics.drawImage(comboImages[comboLabelFrames[comboFxStep]], 187, 75, 20);
                    // Advances 30 px per frame until the text would reach past x=185. With a
                    // 3-digit score, 30 + comboTextX + 105 > 185 once comboTextX exceeds 50.
                    comboTextX += 30;
                    if (30 + comboTextX + scoreText.length() * 35 > 185) {
                        comboTextX = 185;
                    }

                    graphics.drawImage(comboImages[6], 185, 130, 20);
                    int barWidth;
                    // Bar width grows with score up to 1000, e.g. 250 on a 100 px bar gives 25 px.
                    if ((barWidth = player.score * comboImages[7].getWidth() / 1000) > comboImages[7].getWidth()) {
                        barWidth = comboImages[7].getWidth();
                    }

                    ImageUtil.drawRegion(graphics, 0, 0, barWidth, comboImages[7].getHeight(), 185, 130, 1, comboImages[7]);
                    graphics.setClip(0, 0, 240, 320);
                    if (comboFxStep < comboFxSteps.length / 3 - 1) {
                        comboFxStep++;
                    }

                    // Reaching 1000 pays 10000 gold once; the flag re-arms when the score is 1 or
                    // less.
                    if (player.score >= 1000 && !comboBonusGiven) {
                        comboBonusGiven = true;
                        player.setGold(player.getGold() + 10000);
                    }
                } else {
                    comboBonusGiven = false;
                }
            } catch (Exception e) {
            }

            // The skill banner draws only while frozen; activeSkill -1 resets it after the freeze
            // ends.
            if (frozen) {
                if (activeSkill != 0) {
                    drawTitleBanner(graphics, skillNames[activeSkill]);
                }
            } else if (activeSkill == -1) {
                resetTitleBanner();
            }

            if (!Storage.isRunning()) {
                drawHud(graphics);
            }

            if (sectionClear && !Storage.isRunning()) {
                hintBlink++;
                if (hintBlink > 11) {
                    hintBlink = 0;
                }

                // hintBlink runs 0 to 11, so the hint is hidden one frame in twelve.
                if (hintBlink % 12 != 0) {
                    graphics.drawImage(hintImage, 240 - ImageUtil.imageWidth(hintImage), 100, 20);
                }
            }

            if (shopOpen) {
                drawShop(graphics);
            }

            drawGameFade(graphics);
            if (!Storage.isRunning()) {
                drawLianjiEffect(graphics);
            }

            // The hero prompt follows the hero in screen coordinates.
            if (heroKeyPrompt >= 0) {
                drawKeyHint(graphics, player.posX - cameraOffsetX, 160, heroKeyPrompt);
            }

            if (tutorialKey >= 0) {
                drawKeyHint(graphics, 80, 160, tutorialKey);
            }

            // Quest progress line at the top left, the same text as the quest panel.
            if (questManager.questStates[0] == 1 && !Storage.isRunning()) {
                graphics.setColor(65535);
                graphics.drawString("\u6740\u6b7b\u654c\u4eba\u6570\u91cf:" + QuestManager.progress + "/" + QuestManager.targetCount, 5, 80, 20);
            } else if (questManager.questStates[2] == 1 && !Storage.isRunning()) {
                graphics.setColor(65535);
                graphics.drawString("\u83e9\u63d0\u6811\u79cd\u5b50:" + QuestManager.progress + "/" + QuestManager.targetCount, 5, 80, 20);
            } else if (questManager.questStates[4] == 1 && !Storage.isRunning()) {
                graphics.setColor(65535);
                graphics.drawString("\u63d0\u5347\u7b49\u7ea7:" + (player.level + 1) + "/" + (QuestManager.targetCount + 1), 5, 80, 20);
            } else if (questManager.questStates[6] == 1 && !Storage.isRunning()) {
                graphics.setColor(65535);
                graphics.drawString("\u63d0\u5347\u7b49\u7ea7:" + (player.level + 1) + "/" + (QuestManager.targetCount + 1), 5, 80, 20);
            }
        } catch (Exception e) {
            System.out.println("gameDefaultDraw error =" + e);
        }
    }

    public static void drawCloud(Graphics graphics, int x, int y) {
        // The frame advances every fourth call and cycles 0, 1, 2; a transformed copy is drawn
        // right of it.
        if (++iconTicks > 3) {
            iconTicks = 0;
            if (iconFrame < 2) {
                iconFrame++;
            } else {
                iconFrame = 0;
            }
        }

        graphics.drawImage(cloudFrames[iconFrame], x, y, 20);
        ImageUtil.drawRegion(graphics, 0, 0, cloudFrames[iconFrame].getWidth(), cloudFrames[iconFrame].getHeight(), x + cloudFrames[iconFrame].getWidth(), y, 1, cloudFrames[iconFrame]);
        graphics.setClip(0, 0, 240, 320);
    }

    public static void loadEffectImages() {
        // Loads only missing entries, so repeated calls cost little.
        for (int i = 0; i < effectImages.length; i++) {
            if (effectImages[i] == null) {
                effectImages[i] = ImageUtil.loadImage("/effects/L" + i + ".png");
            }
        }
    }
    private static boolean GameRuning = false;
    private static boolean baoPause;
    private static int menulog;
    private static int totalTime;
    private static int mosterTy;
    /**
     * Bottom corner soft-key images, left and right.
     */
    private static Image[] softKeyImages = new Image[2];
    /**
     * Pause panel parts: 0 panel quarter, 1 title tab, 2 corner ornament.
     */
    private static Image[] panelImages = new Image[3];
    /**
     * Pause labels: 0 system menu rows in four bands, 4 the list scroll arrow.
     */
    private static Image[] labelImages = new Image[6];
    /**
     * Bag cell 0 to 11, four per row; the item is bagCursor + 12 × currentTab.
     */
    private static int bagCursor;
    private static int propIndex;
    /**
     * First boss bar damage width in pixels, recomputed each HUD frame.
     */
    private int bossDamageWidth;
    /**
     * Second boss bar damage width, recomputed only in chapter 2.
     */
    private int secondBossDamageWidth;
    /**
     * Reset whenever the treasure cursor moves or the list closes.
     */
    private static int shengji_dh;
    private static int baotx;
    private static int textScrollWait;

    private static void drawGameFade(Graphics graphics) 
    {
        if (edgeGlowOn) 
        {
            // When the counter runs out the fade stops and the counter is reloaded with edgeGlowWidth, the
            // value at which the strips sit flush with the edges.
            if (edgeGlowOffset <= 0) 
            {
                edgeGlowOn = false;
                edgeGlowOffset = edgeGlowWidth;
                return;
            }
            // the gradient strip is built once and drawn along all four screen edges
            if (edgeGlowImage == null) 
            {
                int pixels[] = new int[6400];
                for (int row = 0; row < 320; row++) 
                {
                    if (row == 0) 
                    {
                        for (int col = 0; col < edgeGlowWidth; col++) 
                        {
                            // Alpha falls from 255 at the inner edge toward 0 while the colour
                            // stays red 197; with edgeGlowWidth = 20, pixel 10 gets alpha 255 - 127 = 128
                            // and pixel 19 gets 13.
                            pixels[col + (row * 20)] = ((255 - (col * 255 / edgeGlowWidth)) & 0xff) << 24 | ((197 - (col * 0 / edgeGlowWidth)) & 0xff) << 16 | ((0 - (col * 0 / edgeGlowWidth)) & 0xff) << 8 | (0 - (col * 0 / edgeGlowWidth)) & 0xff;
                        }
                    } else 
                    {
                        // Each later row repeats the first 20 pixels of row 0, stored at a stride
                        // of edgeGlowWidth to match the image width; the 6400-entry buffer is 20 x 320.
                        System.arraycopy(pixels, 0, pixels, row * edgeGlowWidth, 20);
                    }
                }
                // The cached image keeps the edgeGlowWidth width of its first build; a later change to
                // edgeGlowWidth does not rebuild it.
                edgeGlowImage = Image.createRGBImage(pixels, edgeGlowWidth, 320, true);
            }
            graphics.setClip(0, 0, 240, 320);
            // Sprite transforms 0, 2, 5 and 7 put the strip unchanged on the left, mirrored on the
            // right, and rotated across the top and bottom. edgeGlowOffset - edgeGlowWidth starts
            // at 0 and turns negative, so the strips slide off the edges over 20 frames.
            graphics.drawRegion(edgeGlowImage, 0, 0, edgeGlowWidth, 320, 0, edgeGlowOffset - edgeGlowWidth, 0, 0);
            graphics.drawRegion(edgeGlowImage, 0, 0, edgeGlowWidth, 320, 2, 240 - edgeGlowOffset, 0, 0);
            graphics.drawRegion(edgeGlowImage, 0, 0, edgeGlowWidth, 320, 5, 0, edgeGlowOffset - edgeGlowWidth, 0);
            graphics.drawRegion(edgeGlowImage, 0, 0, edgeGlowWidth, 320, 7, 0, 320 - edgeGlowOffset, 0);
            edgeGlowOffset--;
        }
    }

    /**
     * Draws the soft-key labels in the bottom corners with a black shadow 1 px right and below; a
     * null label skips its side.
     */
    private static void drawSoftKeys(Graphics graphics, String leftText, String rightText, int color) 
    {
        graphics.setFont(font);
        graphics.setClip(0, 0, 240, 320);
        if (leftText != null) 
        {
            graphics.setColor(0);
            graphics.drawString(leftText, 5 + 1, 320 - 4, 36);
            graphics.setColor(16777215);
            graphics.drawString(leftText, 5, 320 - 5, 36);
        }
        if (rightText != null) 
        {
            graphics.setColor(0);
            graphics.drawString(rightText, 240 - 5 + 1, 320 - 4, 40);
            graphics.setColor(16777215);
            graphics.drawString(rightText, 240 - 5, 320 - 5, 40);
        }
    }

    /**
     * Draws the soft-key corner images: 0 both, 1 left only, 2 right only. The right image is
     * placed using the left image's height, so the two should match.
     */
    private static void drawBottomBar(Graphics graphics, int corners) 
    {
        graphics.setClip(0, 0, 240, 320);
        switch (corners) 
        {
            case 0:
                graphics.drawImage(softKeyImages[0], 0, 320 - softKeyImages[0].getHeight(), 20);
                // falls through: case 0 draws both corners
            case 2:
                graphics.drawImage(softKeyImages[1], 240 - softKeyImages[1].getWidth(), 320 - softKeyImages[0].getHeight(), 20);
                break;
            case 1:
                graphics.drawImage(softKeyImages[0], 0, 320 - softKeyImages[0].getHeight(), 20);
                break;
        }
    }

    /**
     * Draws the status bar: HP, MP and experience bars cut from one sheet, gold and level digits,
     * the bottom image and, in a boss fight, one or two boss bars. Failures print the last step
     * reached.
     */
    private void drawHud(Graphics graphics) 
    {
        // step marker printed if drawing fails
        int step = 0;
        try 
        {
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(statusBarImages[4], 0, 320, 36);
            graphics.drawImage(statusBarImages[0], 0, 0, 20);
            // Widths scale by current over max: 63 px for HP, 53 for MP, 32 for experience; e.g.
            // 50 of 100 HP gives 31 px. Each max must be nonzero.
            ImageUtil.drawRegion(graphics, 0, 0, (player.getHp() * 63) / player.getMaxHp(), 6, 91, 17, 0, statusBarImages[3]);
            step = 3;
            ImageUtil.drawRegion(graphics, 0, 6, (player.getMp() * 53) / player.getMaxMp(), 6, 91, 33, 0, statusBarImages[3]);
            // A full MP bar flashes white on one frame in four: mpFlashTicks runs 1 to 4 and only
            // 1 fills.
            if (player.getMp() == player.getMaxMp()) 
            {
                mpFlashTicks++;
                graphics.setColor(0xffffff);
                if (mpFlashTicks < 2) 
                {
                    graphics.fillRect(91, 33, 53, 6);
                }
                if (mpFlashTicks >= 4) 
                {
                    mpFlashTicks = 0;
                }
            }
            step = 1;
            ImageUtil.drawRegion(graphics, 0, 12, player.exp * 32 / player.maxExp, 9, 91, 49, 0, statusBarImages[3]);
            graphics.setClip(0, 0, 240, 320);
            graphics.setFont(font);
            graphics.setColor(0xff0000);
            ImageUtil.drawDigits(graphics, "" + player.getGold(), 6, 7, 111, 3, statusBarImages[1], false);
            // The level is shown counting from 1.
            ImageUtil.drawDigits(graphics, "" + (1 + player.level), 6, 7, 106, 50, statusBarImages[1], true);
            graphics.drawImage(statusBarImages[2], 120, 320 - statusBarImages[2].getHeight(), 17);
            // The bar's filled part is barWidth minus the damage width, so it shrinks from the
            // right as damage grows.
            if (bossFight) 
            {
                int barWidth = 227;
                // Damage width; the orange fill drawn is barWidth minus this, so the bar empties as
                // damage lands: bossDamage0 50 of bossMaxHp 100 gives 113, leaving 114 pixels.
                bossDamageWidth = (barWidth * bossDamage0) / bossMaxHp;
                if (chapter == 2) 
                {
                    // secondBossDamageWidth is refreshed only in mode 2, the only mode that draws the second bar.
                    secondBossDamageWidth = (barWidth * bossDamage1) / bossMaxHp;
                }
                // Clamping to the full width keeps the remaining fill at zero rather than negative
                // once either damage reaches bossMaxHp.
                if (bossDamage0 >= bossMaxHp || bossDamage1 >= bossMaxHp) 
                {
                    bossDamageWidth = barWidth;
                    secondBossDamageWidth = barWidth;
                }
                graphics.setColor(16776192);
                graphics.drawString(bossNames[chapter], 5, 320 - 60, 20);
                graphics.setColor(16768392);
                graphics.drawRect(5, 320 - 40, barWidth + 3, 7);
                graphics.setColor(327680);
                graphics.drawRect(6, 320 - 39, barWidth + 1, 5);
                graphics.setColor(11602688);
                graphics.fillRect(7, 320 - 38, barWidth, 4);
                graphics.setColor(14519347);
                graphics.fillRect(7, 320 - 38, barWidth - bossDamageWidth, 4);
                if (chapter == 2) 
                {
                    graphics.setColor(16776192);
                    graphics.drawString(bossNames[0], 5, 320 - 90, 20);
                    graphics.setColor(16768392);
                    graphics.drawRect(5, 320 - 70, barWidth + 3, 7);
                    graphics.setColor(327680);
                    graphics.drawRect(6, 320 - 69, barWidth + 1, 5);
                    graphics.setColor(11602688);
                    graphics.fillRect(7, 320 - 68, barWidth, 4);
                    graphics.setColor(14519347);
                    graphics.fillRect(7, 320 - 68, barWidth - secondBossDamageWidth, 4);
                }
            }
        } catch (Exception e) 
        {
            System.out.println("starerror =" + e + "debug=" + step);
        }
    }

    private static void setSlot(int slot, int level, int type, int value) 
    {
        // Fills row slot of the three parallel draw arrays: level is the pool index (the loop
        // index for sparks), type the kind code, value the depth.
        drawIndices[slot] = level;
        drawKinds[slot] = type;
        drawDepths[slot] = value;
    }

    private void returnToMenu() 
    {
        // Key 8192 leaves the page; dropping epilogueText lets its strings be collected.
        if (isKeyJustPressed(8192)) 
        {
            setMenuState(0);
            changeState((byte) 3);
            epilogueText = null;
            System.gc();
        }
    }

    /**
     * Victory screen: title, then the epilogue lines offset by epilogueY inside a clip below the
     * title.
     */
    private void drawVictory(Graphics g) 
    {
        g.setClip(0, 0, 240, 320);
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        g.setFont(font);
        g.setColor(0xffffff);
        g.drawString("游戏胜利", 240 / 2, 3, 17);
        String[] lines = epilogueText;
        g.setClip(0, 0 + 30, 240, 320 - 40);
        g.setColor(0xffffff);
        for (int i = 0; i < lines.length; i++) 
        {
            // Lines are two font heights apart; epilogueY is the offset of the first line, and the
            // clip from y 30 to 310 hides lines under the title and over the soft keys.
            g.drawString(lines[i], 10, epilogueY + i * (font.getHeight() << 1), 20);
        }
        drawSoftKeys(g, null, "返回", 0xffffff);
    }

    private static void releaseEpilogueText() 
    {
        epilogueText = null;
        System.gc();
    }

    /**
     * Right soft saves, resets the game and returns to the main menu; left soft retries from the
     * world map with 100 HP and no quest progress. Both reset coins and the circle.
     */
    private void handleGameOverKeys() 
    {
        if (isKeyJustPressed(8192)) 
        {
            // Progress is saved before resetGame clears chapter, items and treasures.
            Refresher.saveProgress();
            resetGame();
            resetFlags();
            questManager.clear();
            changeState((byte) 3);
            setMenuState(0);
            coins = 0;
            gameOverCircle = 0;
        } else if (isKeyJustPressed(4096)) 
        {
            QuestManager.progress = 0;
            stage = 0;
            changeState((byte) 3);
            setMenuState(12);
            coins = 0;
            gameOverCircle = 0;
            player.setHp(100);
        }
    }

    private void handleChapterEndExit() 
    {
        // Leaves for the world map once the circle has held for 11 frames; no key is needed.
        if (trialEndFrames > 10) 
        {
            bossFight = false;
            setMenuState(12);
            changeState((byte) 3);
        }
    }

    /**
     * Bag keys: in browse mode 4 and 6 flip between the two pages; in select mode the arrows move
     * over a 4 × 3 grid and 5 or left soft uses one item. Right soft returns to the pause grid.
     */
    private void handleInventoryKeys() 
    {
        if (isKeyJustPressed(4)) 
        {
            if (bagSelecting) 
            {
                bagCursor = bagCursor != 0 ? --bagCursor : 0;
            } else 
            {
                currentTab = currentTab != 0 ? --currentTab : 1;
                descriptionLines = splitText(bagTabHints[currentTab], font, 170);
            }
        } else if (isKeyJustPressed(8)) 
        {
            if (bagSelecting) 
            {
                bagCursor = bagCursor != 11 ? ++bagCursor : 11;
            } else 
            {
                currentTab = currentTab != 1 ? ++currentTab : 0;
                descriptionLines = splitText(bagTabHints[currentTab], font, 170);
            }
        } else if (isKeyJustPressed(1)) 
        {
            // Up and down move a row of four and are undone when they leave cells 0 to 11.
            if (bagSelecting && (bagCursor -= 4) < 0) 
            {
                bagCursor += 4;
            }
        } else if (isKeyJustPressed(2)) 
        {
            if (bagSelecting && (bagCursor += 4) > 11) 
            {
                bagCursor -= 4;
            }
        } else if (isKeyJustPressed(16) || isKeyJustPressed(4096)) 
        {
            // The first confirm only switches to select mode; later ones use the item if one is
            // owned.
            if (!bagSelecting) 
            {
                bagSelecting = true;
            } else if ((itemCounts[bagCursor + (currentTab * 12)]) > 0) 
            {
                // Item index is cell plus 12 per page, so itemCounts, itemAmounts and equipNames need at
                // least 24 entries.
                itemCounts[bagCursor + (currentTab * 12)] -= 1;
                int kind = 0;
                // Cells 0..5 give kind 0, cells 6..11 kind 1, and page 1 adds 2: kinds 0 to 3 are
                // HP, rage, attack and defence, as applyItem takes them.
                if (bagCursor <= 5) 
                {
                    kind = 0;
                } else if (bagCursor <= 11 && bagCursor > 5) 
                {
                    kind = 1;
                }
                player.applyItem(kind + currentTab * 2, itemAmounts[bagCursor + (currentTab * 12)]);
            }
        } else if (isKeyJustPressed(8192)) 
        {
            enterSubState(0);
        }
    }

    /**
     * Moves the treasure cursor with 2 and 8 and closes with right soft; each of these keys resets
     * the scrolling text counters.
     */
    private void handleTreasureListKeys() 
    {
        if (isKeyJustPressed(1)) 
        {
            shengji_dh = 0;
            baotx = 0;
            textScrollWait = 0;
            // treasureCursor is the cursor row 0..3 inside a window of four items and treasureScroll is the first
            // visible item; moving above the top row scrolls the window instead.
            if (--treasureCursor < 0) 
            {
                treasureCursor = 0;
                if (treasureScroll > 0) 
                {
                    treasureScroll -= 1;
                    return;
                }
            }
        } else if (isKeyJustPressed(2)) 
        {
            shengji_dh = 0;
            baotx = 0;
            textScrollWait = 0;
            treasureCursor += 1;
            // With fewer than four items the cursor stops at the last item.
            if (treasureIds.size() < 4) 
            {
                if (treasureCursor > treasureIds.size() - 1) 
                {
                    treasureCursor = (treasureIds.size() - 1);
                }
            }
            // Below the bottom row the window scrolls while items remain under it: with 6 items treasureScroll
            // stops at 2.
            if (treasureCursor > 3) 
            {
                treasureCursor = 3;
                if (treasureScroll + 4 < treasureIds.size()) 
                {
                    treasureScroll += 1;
                    return;
                }
            }
        } else if (isKeyJustPressed(8192)) 
        {
            shengji_dh = 0;
            baotx = 0;
            textScrollWait = 0;
            enterSubState(0);
        }
    }

    private void handleCancelKey() 
    {
        if (isKeyJustPressed(8192)) 
        {
            enterSubState(0);
        }
    }

    /**
     * System menu: entry 0 resumes play, 1 opens sound settings, 2 help, 3 saves and returns to
     * the main menu; right soft goes back to the grid.
     */
    private void handleMenuNavigation() 
    {
        if (isKeyJustPressed(1) || isKeyJustPressed(4)) 
        {
            // pauseCursor picks one of four entries and wraps at both ends.
            if (pauseCursor > 0) 
            {
                pauseCursor -= 1;
            } else 
            {
                pauseCursor = 3;
            }
        } else if (isKeyJustPressed(2) || isKeyJustPressed(8)) 
        {
            if (pauseCursor < 3) 
            {
                pauseCursor += 1;
            } else 
            {
                pauseCursor = 0;
            }
        } else if (isKeyJustPressed(16) || isKeyJustPressed(4096)) 
        {
            switch (pauseCursor) 
            {
                case 0:
                    setCurrentScreen(0);
                    return;
                case 1:
                    enterSubState(7);
                    return;
                case 2:
                    enterSubState(8);
                    return;
                case 3:
                    Refresher.saveProgress();
                    resetFlags();
                    questManager.clear();
                    setMenuState(0);
                    changeState((byte) 3);
                    break;
            }

        } else if (isKeyJustPressed(8192)) 
        {
            enterSubState(0);
        }
    }

    private void drawPanel(Graphics g) 
    {
        g.setClip(0, 0, 240, 320);
        // The panel is panelImages[0] drawn four times as quadrants, so it is twice that image wide
        // and high; menuPanelX and menuPanelY are its top-left corner.
        g.drawImage(panelImages[2], menuPanelX + (panelImages[0].getWidth() << 1) - (panelImages[2].getWidth()) - 5, menuPanelY + (panelImages[0].getHeight() << 1) - (panelImages[2].getHeight()) - 3, 20);
        g.drawImage(panelImages[0], menuPanelX, menuPanelY, 20);
        ImageUtil.drawRegion(g, 0, 0, panelImages[0].getWidth(), panelImages[0].getHeight(), menuPanelX + panelImages[0].getWidth(), menuPanelY, 1, panelImages[0]);
        ImageUtil.drawRegion(g, 0, 0, panelImages[0].getWidth(), panelImages[0].getHeight(), menuPanelX, menuPanelY + panelImages[0].getHeight(), 2, panelImages[0]);
        ImageUtil.drawRegion(g, 0, 0, panelImages[0].getWidth(), panelImages[0].getHeight(), menuPanelX + panelImages[0].getWidth(), menuPanelY + panelImages[0].getHeight(), 3, panelImages[0]);
        g.drawImage(panelImages[1], menuPanelX - 5, menuPanelY - (panelImages[1].getHeight()), 20);
        // menuImages[2] is a strip of five equal frames; menuIndex picks one and must stay 0..4.
        ImageUtil.drawRegion(g, (menuIndex * (menuImages[2].getWidth()) / 5), 0, (menuImages[2].getWidth()) / 5, menuImages[1].getHeight(), 18 + menuPanelX, menuPanelY - 18, 0, menuImages[2]);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Bag panel: page title, the 12 icons of the page, a text box and either the selected item's
     * name, count and effect or the page hint.
     */
    private void drawItemDetail(Graphics g) 
    {
        drawPanel(g);
        g.setFont(font);
        g.setColor(16776192);
        g.drawString(equipNames[bagCursor + (currentTab * 12)][2], 120, menuPanelY + 5, 17);
        int gridX = menuPanelX + 11;
        int gridY = menuPanelY + 31;
        for (int cell = 0; cell < 12; cell++) 
        {
            // Sheet shopImages[1] holds 6 icons of 30 pixels per row and two rows per page; the
            // grid shows 4 per row, 40 pixels apart, with rows 32 apart. Cell 5 on page 1 comes
            // from (150, 60) and lands at (gridX + 40, gridY + 32).
            ImageUtil.drawRegion(g, 0 + cell % 6 * 30, currentTab * 60 + cell / 6 * 30, 30, 30, gridX + cell % 4 * 40, gridY + (cell / 4 << 5), 0, shopImages[1]);
        }
        // Redraws 70 px of the panel image over the lower part as the text box background.
        ImageUtil.drawRegion(g, 3, 0, panelImages[0].getWidth() - 3, 70, menuPanelX + 3, menuPanelY + (panelImages[0].getHeight() << 1) - 73, 0, panelImages[0]);
        ImageUtil.drawRegion(g, 3, 0, panelImages[0].getWidth() - 3, 70, menuPanelX + panelImages[0].getWidth(), menuPanelY + (panelImages[0].getHeight() << 1) - 73, 0, panelImages[0]);
        g.setClip(0, 0, 240, 320);
        if (bagSelecting) 
        {
            // Cursor mark at the middle of the 30 px cell.
            g.drawImage(menuImages[5], gridX + ((bagCursor % 4) * 40) + 30 / 2, gridY + ((bagCursor / 4) << 5) + 30 / 2, 20);
            g.setColor(16777215);
            g.drawString("名称：" + equipNames[bagCursor + (currentTab * 12)][0], menuPanelX + 6, menuPanelY + (panelImages[0].getHeight() << 1) - 73 + 3, 20);
            g.drawString("数量：" + itemCounts[bagCursor + (currentTab * 12)], menuPanelX + 6, menuPanelY + (panelImages[0].getHeight() << 1) - 73 + 3 + 17, 20);
            g.drawString("作用：" + equipNames[bagCursor + (currentTab * 12)][1], menuPanelX + 6, menuPanelY + (panelImages[0].getHeight() << 1) - 73 + 3 + 34, 20);
        } else 
        {
            g.setColor(16777215);
            for (int i = 0; i < descriptionLines.length; i++) 
            {
                g.drawString(descriptionLines[i], menuPanelX + 6, menuPanelY + (panelImages[0].getHeight() << 1) - 73 + 3 + i * 17, 20);
            }
        }
        drawBottomBar(g, 0);
    }

    private void checkUnlocks() 
    {
        // Values of selectedItem from 30 up are property ids; each id enters treasureIds once, as a
        // decimal string, so its bonus is applied only once.
        if (selectedItem > 29) 
        {
            for (int i = 0; i < treasureIds.size(); i++) 
            {
                int id = Integer.parseInt((String) treasureIds.elementAt(i));
                if (id == selectedItem) 
                {
                    return;
                }
            }
            treasureIds.addElement("" + selectedItem);
            System.out.println("addElement " + selectedItem);
            int kcz = selectedItem;
            // treasureFactor is indexed by id - 30; the id's entry is set to 2 before the bonus reads
            // it, so id 30 adds 2 * 250 = 500 max HP, id 32 adds 400 max MP and id 35 adds 200 to
            // both max HP and max MP.
            treasureFactor[kcz - 30] = 0x2;
            switch (kcz) {
                case 30:
                    player.setMaxHp(player.getMaxHp() + (treasureFactor[0] * 250));
                    break;
                case 32:
                    player.setMaxMp(player.getMaxMp() + (treasureFactor[2] * 200));
                    break;
                case 35:
                    player.setMaxHp(player.getMaxHp() + (treasureFactor[5] * 100));
                    player.setMaxMp(player.getMaxMp() + (treasureFactor[5] * 100));
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Treasure panel: up to four rows of icon and effect text, the selected item's name as title,
     * scroll arrows and a scrollbar. Failures print the last step reached.
     */
    private void drawItemList(Graphics graphics) 
    {
        // step marker printed if drawing fails
        int step = 0;
        try 
        {
            int listX = menuPanelX + 7;
            int listY = menuPanelY + 34;
            drawPanel(graphics);
            graphics.setFont(font);
            step = 2;
            if (treasureIds.size() > 0) 
            {
                step = 6;
                int visibleRows = treasureIds.size() < 4 ? treasureIds.size() : 4;
                step = 11;
                for (int row = 0; row < visibleRows; row++) 
                {
                    step = 1;
                    int itemId = Integer.parseInt((String) treasureIds.elementAt(treasureScroll + row));
                    // Icons sit in shopImages[1] six per row at 30 px; e.g. id 31 is at (30, 150).
                    ImageUtil.drawRegion(graphics, itemId % 6 * 30, itemId / 6 * 30, 30, 30, listX, listY + row * 34, 0, shopImages[1]);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(2824969);
                    graphics.fillRect(listX + 30 + 5, listY + row * 34, 115, 30);
                    // Only the selected row scrolls its text; the others show it clipped.
                    if (row == treasureCursor) 
                    {
                        graphics.setColor(16776192);
                        if (treasureIds.size() == 0) 
                        {
                            graphics.drawString("宝物", 120, menuPanelY + 5, 17);
                        } else 
                        {
                            graphics.drawString(equipNames[itemId][0], 120, menuPanelY + 5, 17);
                        }
                        drawScrollingText(graphics, equipNames[itemId][1], listX + 30 + 5 + 10, listY + 5 + row * 34, true, 105, 0xeb0716);
                    } else 
                    {
                        drawScrollingText(graphics, equipNames[itemId][1], listX + 30 + 5 + 10, listY + 5 + row * 34, false, 105, 0xeb0716);
                    }
                    step = 3;
                    graphics.setColor(16704023);
                    graphics.drawRect(listX, listY + row * 34, 30, 30);
                    graphics.drawRect(listX + 30 + 5, listY + row * 34, 115, 30);
                }
                graphics.setColor(257246);
                graphics.drawRect(listX, listY + treasureCursor * 34, 30, 30);
                graphics.drawRect(listX + 30 + 5, listY + treasureCursor * 34, 115, 30);
                graphics.drawImage(menuImages[5], listX + 8, listY + 15 + treasureCursor * 34, 20);
                // The transformed arrow is drawn unless the first item is selected, the plain one
                // unless the last is.
                if (treasureCursor + treasureScroll != 0) 
                {
                    if (treasureCursor + treasureScroll == treasureIds.size() - 1) 
                    {
                        ImageUtil.drawRegion(graphics, 0, 0, labelImages[4].getWidth(), labelImages[4].getHeight(), listX + 80 - 10, listY + 136 + 10, 2, labelImages[4]);
                    } else 
                    {
                        graphics.drawImage(labelImages[4], listX + 80 + 2, listY + 136 + 10, 20);
                        ImageUtil.drawRegion(graphics, 0, 0, labelImages[4].getWidth(), labelImages[4].getHeight(), listX + 80 - 10, listY + 136 + 10, 2, labelImages[4]);
                    }
                } else 
                {
                    graphics.drawImage(labelImages[4], listX + 80 + 2, listY + 136 + 10, 20);
                }
            }
            step = 99;
            int selected = treasureScroll + treasureCursor;
            int itemCount = treasureIds.size();
            // itemCount is at least 1 and the division runs only for more than one item, so a list of
            // zero or one item leaves the thumb at the top.
            if (itemCount <= 0) 
            {
                itemCount = 1;
            }
            int trackX = listX + 154;
            int trackY = listY;
            int w = 5;
            int h = 132;
            graphics.setColor(2824969);
            graphics.fillRect(trackX, trackY, w, h);
            graphics.setColor(16704023);
            graphics.drawRect(trackX, trackY, w, h);
            int thumbY = 0;
            if (itemCount > 1) 
            {
                // Thumb travel is 112 px, the 132 px track minus the 20 px thumb; e.g. item 3 of 6
                // gives 3 × 112 / 5 = 67.
                thumbY = ((selected * 112 * 1000 / (itemCount - 1)) / 1000);
            }
            graphics.setColor(2824969);
            graphics.fillRect(trackX, trackY + thumbY, w, 20);
            graphics.setColor(16704023);
            graphics.drawRect(trackX, trackY + thumbY, w, 20);
            graphics.drawRect(trackX + 2, trackY + 2 + thumbY, w - 4, 20 - 4);
            drawBottomBar(graphics, 2);
        } catch (Exception e) 
        {
            System.out.println("GameMenuRoleBaoDraw " + e + " bug " + step);
        }
    }

    private static boolean started = false;
    public static int level = 0;
    public static int[] itemValues = {0, 0, 0, 100, 10, 20, 150, 100, 100, 200, 30, 30, 30, 30, 30};
    static boolean loaded = false;
    /**
     * Drawn at the end of every paint.
     */
    private Refresher saveNotice = new Refresher(this);
    /**
     * Bit of the last key pressed and not yet consumed; isKeyJustPressed clears it on a match.
     */
    private static int pressedKey;
    /**
     * Bits of keys held down; keyReleased clears a key's bit.
     */
    private static int heldKeys;
    /**
     * Bits of every key pressed since the intro last cleared it.
     */
    private static int latchedKeys;
    /**
     * Paint counter wrapping from 1000 to 0, read through getFrameTick.
     */
    private static int frameTick;
    private static boolean shown;
    private static int timer;
    private static Image[] mapButtonImages = new Image[2];
    /**
     * Music volume, 0 or 100, set by both sound pages and the sound prompt.
     */
    private static int volume = 0;
    /**
     * Help page index shared by the main-menu and pause help.
     */
    private int page = 0;
    /**
     * screenState saved by hideNotify and restored by the resume key.
     */
    private static byte stateBeforePause;
    /**
     * Set after each frame and cleared by keyPressed; while zeroKeyToggle stays false, as it
     * starts, every pass of run still does a frame.
     */
    private boolean keyIdle;
    private boolean zeroKeyToggle;
    private static boolean fading;
    /**
     * Menu page passed to setMenuState when the fade to black finishes.
     */
    private byte transitionType;

    // Draws text; if it is wider than maxWidth it is clipped and scrolled as a marquee.
    private static void drawScrollingText(final Graphics graphics, final String text, final int x, final int y, final boolean scroll, final int maxWidth, final int color) {
        graphics.setColor(color);
        final int stringWidth = Game.font.stringWidth(text);
        if (stringWidth > maxWidth) {
            // The clip is 10 px narrower than maxWidth and 20 px high.
            graphics.setClip(x, y, maxWidth - 10, 20);
            if (scroll) {
                Game.scrollSwap = Game.scrollOffsetA;
                if (++Game.scrollPos >= Game.scrollLength) {
                    Game.scrollPos = 0;
                    Game.scrollSwap = Game.scrollOffsetA;
                    Game.scrollOffsetA = Game.scrollOffsetB;
                    Game.scrollOffsetB = Game.scrollSwap;
                }
            }
            // Two copies scrollLength apart, e.g. at scrollPos 50 they sit at x - 50 and x + 120.
            // At 170 the offsets swap and scrollPos restarts, which puts the copies where they
            // were at 0.
            graphics.drawString(text, x - Game.scrollPos + Game.scrollOffsetA, y, 20);
            graphics.drawString(text, x - Game.scrollPos + Game.scrollOffsetB, y, 20);
        }
        else {
            graphics.drawString(text, x, y, 20);
        }
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * System menu: four rows 28 px apart from the panel top + 47; the selected row uses the
     * highlight image, labels come from four bands of labelImages[0], and a marker sits on the
     * selected row.
     */
    private void drawMenu(final Graphics graphics) {
        this.drawPanel(graphics);
        final int left = 120 - Game.menuImages[3].getWidth();
        final int top = this.menuPanelY + 47;
        for (int i = 0; i < this.pauseMenuItems.length; ++i) {
            if (i == this.pauseCursor) {
                graphics.drawImage(Game.menuImages[4], left, top + i * 28, 20);
                ImageUtil.drawRegion(graphics, 0, 0, Game.menuImages[4].getWidth(), Game.menuImages[4].getHeight(), left + Game.menuImages[4].getWidth(), top + i * 28, 1, Game.menuImages[4]);
                ImageUtil.drawRegion(graphics, 0, i * (Game.labelImages[0].getHeight() / 4), Game.labelImages[0].getWidth(), Game.labelImages[0].getHeight() / 4, left + 18, top + i * 28 + 5, 0, Game.labelImages[0]);
            }
            else {
                graphics.drawImage(Game.menuImages[3], left, top + i * 28, 20);
                ImageUtil.drawRegion(graphics, 0, 0, Game.menuImages[3].getWidth(), Game.menuImages[3].getHeight(), left + Game.menuImages[3].getWidth(), top + i * 28, 1, Game.menuImages[3]);
                graphics.setClip(0, 0, 240, 320);
                ImageUtil.drawRegion(graphics, 0, i * (Game.labelImages[0].getHeight() / 4), Game.labelImages[0].getWidth(), Game.labelImages[0].getHeight() / 4, left + 18, top + i * 28 + 5, 0, Game.labelImages[0]);
            }
        }
        graphics.drawImage(Game.menuImages[5], left + 72, top + this.pauseCursor * 28 + 12, 20);
    }

    private void updatePaging() {
        if (isKeyJustPressed(1)) {
            // Page stays within 0 to helpPageCount - 1; key 8192 leaves to screen 5.
            this.page = ((this.page != 0) ? (this.page - 1) : 0);
        }
        else if (isKeyJustPressed(2)) {
            this.page = ((this.page != Game.helpPageCount - 1) ? (this.page + 1) : (Game.helpPageCount - 1));
        }
        else if (isKeyJustPressed(8192)) {
            this.enterSubState(5);
        }
    }

    private void drawHelp(final Graphics graphics) {
        this.drawPanel(graphics);
        graphics.setFont(Game.font);
        graphics.setColor(16776192);
        for (int i = 0; i < Game.helpPageLines; ++i) {
            // Page p starts at line p * helpPageLines, and the check skips slots past the end. For
            // example, 25 lines at 10 per page leave page 2 with five.
            if (i + this.page * Game.helpPageLines <= Game.helpLines.length - 1) {
                graphics.drawString(Game.helpLines[i + this.page * Game.helpPageLines], this.menuPanelX + 10, this.menuPanelY + 10 + i * 20, 20);
            }
        }
    }

    private void updateSoundSettings() {
        if (isKeyJustPressed(1)) {
            // Up selects option 0 with volume 100, down option 1 with volume 0. The slot is
            // cleared or set only when the volume changes from the other value, but select
            // is always called.
            this.cursorIndex = 0;
            if (Game.volume == 0) {
                Game.musicPlayer.enableMusic(Game.currentSlot);
            }
            Game.volume = 100;
            Game.musicPlayer.setMusicVolume(Game.currentSlot, Game.volume);
        }
        else if (isKeyJustPressed(2)) {
            this.cursorIndex = 1;
            if (Game.volume == 100) {
                Game.musicPlayer.pauseMusic(Game.currentSlot, true);
            }
            Game.volume = 0;
            Game.musicPlayer.setMusicVolume(Game.currentSlot, Game.volume);
        }
        else if (isKeyJustPressed(8192)) {
            this.enterSubState(5);
        }
    }

    private void drawSoundSettings(final Graphics graphics) {
        this.drawPanel(graphics);
        graphics.setFont(Game.font);
        graphics.setColor(16776192);
        graphics.drawString("音乐设置", 120, this.menuPanelY + 10, 17);
        for (int i = 0; i < 2; ++i) {
            // mainMenuImages[4] holds two stacked rows, one per option, and mainMenuImages[5] the
            // highlighted rows, picked by cursorIndex. (240 - w) >> 1 centres horizontally; for
            // example, w = 100 gives x = 70.
            ImageUtil.drawRegion(graphics, 0, i * Game.mainMenuImages[4].getHeight() / 2, Game.mainMenuImages[4].getWidth(), Game.mainMenuImages[4].getHeight() / 2, 240 - Game.mainMenuImages[4].getWidth() >> 1, 125 + i * 52, 0, Game.mainMenuImages[4]);
        }
        ImageUtil.drawRegion(graphics, 0, this.cursorIndex * Game.mainMenuImages[5].getHeight() / 2, Game.mainMenuImages[5].getWidth(), Game.mainMenuImages[5].getHeight() / 2, 240 - Game.mainMenuImages[4].getWidth() >> 1, 125 + this.cursorIndex * 52, 0, Game.mainMenuImages[5]);
        graphics.drawImage(Game.menuImages[5], (240 - Game.mainMenuImages[5].getWidth() >> 1) + 30, 130 + this.cursorIndex * 52, 20);
    }

    private void updateConfirmExit() {
        // Up and down pick yes (0) or no (1); confirm ends the run to the main menu or returns to
        // the grid; right soft goes back to the system menu.
        if (isKeyJustPressed(1)) {
            this.confirmIndex = stepSelection(this.confirmIndex, 0, 1, 1);
        }
        else if (isKeyJustPressed(2)) {
            this.confirmIndex = stepSelection(this.confirmIndex, 0, 1, 2);
        }
        else if (isKeyJustPressed(16) || isKeyJustPressed(4096)) {
            if (this.confirmIndex == 0) {
                resetFlags();
                setMenuState(0);
                changeState((byte)3);
            }
            else {
                this.enterSubState(0);
            }
        }
        else if (isKeyJustPressed(8192)) {
            this.enterSubState(5);
        }
    }

    private void drawConfirmExit(final Graphics graphics) {
        // Drawn over the scene without the panel: box, question, the two choices and a marker on
        // confirmIndex.
        graphics.drawImage(Game.menuImages[0], 120, 160, 3);
        final String[] options = { "是", "否" };
        graphics.setFont(Game.font);
        graphics.setColor(5590571);
        graphics.drawString("结束当前任务?", 120, 70, 17);
        for (int i = 0; i < options.length; ++i) {
            graphics.drawString(options[i], 120, 104 + i * 20, 17);
        }
        graphics.drawImage(Game.menuImages[1], 55, 104 + this.confirmIndex * 20, 20);
        graphics.drawString("右软键返回菜单", 120, 167, 17);
    }

    /**
     * Runs when the canvas is hidden, unless already paused or menuState is 0: pauses music,
     * switches play to screen 5, saves screenState and enters state 6.
     */
    protected final void hideNotify() {
        System.out.println("menuState = " + Game.menuState);
        if (Game.screenState != 6 && Game.menuState != 0) {
            for (int i = 0; i < Game.musicPlayer.musicOn.length; ++i) {
                if (Game.musicPlayer.musicOn[i]) {
                    Game.musicPlayer.pauseMusic(i, false);
                }
            }
            if (Game.screenState == 4 && Game.currentScreen == 0) {
                setCurrentScreen(5);
                AudioManager.pause();
            }
            Game.stateBeforePause = Game.screenState;
            // changeState(6) goes straight to setState, which only records the state and time.
            changeState((byte)6);
        }
    }

    protected final void showNotify() {
        // Resumes the current slot's music if its flag is on.
        if (Game.musicPlayer.musicOn[Game.currentSlot]) {
            Game.musicPlayer.enableMusic(Game.currentSlot);
        }
        // Only currentScreen 5 while playing restarts screen 0; music resumes only when musicPlaying.
        if (Game.screenState == 4 && Game.currentScreen == 5) {
            setCurrentScreen(0);
            if (Game.musicPlaying) {
                AudioManager.playMusic();
            }
        }
    }

    public static boolean isKeyJustPressed(final int key) {
        // Exact match of the single pending bit; a match consumes the key, so later checks for the
        // same key this frame fail.
        if (Game.pressedKey == key) {
            Game.pressedKey = 0;
            return true;
        }
        return false;
    }

    public static boolean isKeyHeld(final int key) {
        // Tests the held bits without consuming anything.
        return (Game.heldKeys & key) != 0x0;
    }

    public static boolean isAnyKeyPressed() {
        return Game.pressedKey != 0;
    }

    protected final void keyPressed(final int keyCode) {
        try {
            // Called on the event thread; it only stores bits that the game thread acts on next
            // frame. A newer press overwrites one not yet consumed.
            final int keyBit = this.mapKeyCode(keyCode);
            Game.pressedKey = keyBit;
            Game.latchedKeys |= keyBit;
            Game.heldKeys |= keyBit;
            this.keyIdle = false;
        }
        catch (Exception ex) {
            System.out.println("keypressed ex  = " + ex);
        }
    }

    protected final void keyReleased(final int keyCode) {
        try {
            final int keyBit = this.mapKeyCode(keyCode);
            // Clears the key's held bit and any pending press.
            Game.heldKeys &= ~keyBit;
            Game.pressedKey = 0;
        }
        catch (Exception ex) {}
    }

    // Maps a device key code to the game's key bit mask.
    private int mapKeyCode(final int keyCode) {
        // Digit keys arrive as character codes 48 to 57, and * and # as 42 and 35. Bits: 5 to 16,
        // 0 to 32, 2/8/4/6 to 1/2/4/8, 1 to 64, 3 to 128, 7 to 256, 9 to 512, * to 1024, # to
        // 2048.
        if (keyCode == 53) {
            return 16;
        }
        if (keyCode == 48) {
            return 32;
        }
        // These codes are handled as the left and right soft keys; the menus use 4096 to confirm
        // and 8192 to go back.
        if (keyCode == -6 || keyCode == -21) {
            return 4096;
        }
        if (keyCode == -7 || keyCode == -22) {
            return 8192;
        }
        if (keyCode == 50) {
            return 1;
        }
        if (keyCode == 56) {
            return 2;
        }
        if (keyCode == 52) {
            return 4;
        }
        if (keyCode == 54) {
            return 8;
        }
        if (keyCode == 49) {
            return 64;
        }
        if (keyCode == 51) {
            return 128;
        }
        if (keyCode == 55) {
            return 256;
        }
        if (keyCode == 57) {
            return 512;
        }
        if (keyCode == 42) {
            return 1024;
        }
        if (keyCode == 35) {
            return 2048;
        }
        // Other codes fall back to Canvas game actions UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8,
        // mapped like keys 2, 4, 6, 8 and 5; anything else gives 0.
        switch (this.getGameAction(keyCode)) {
            case 6: {
                return 2;
            }
            case 8: {
                return 16;
            }
            case 2: {
                return 4;
            }
            case 5: {
                return 8;
            }
            case 1: {
                return 1;
            }
            default: {
                return 0;
            }
        }
    }

    protected final void paint(final Graphics graphics) {
        // Draws by screenState, then the save notice, the post-load fade and any menu fade on top.
        switch (Game.screenState) {
            case 1: {
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                ++this.animIndex;
                // Each animFrames row lasts 3 ticks. For example, 4 rows make animIndex run 0 to
                // 11 and show row animIndex / 3. animPhase flips every third tick.
                if (this.animIndex >= 3 * this.animFrames.length) {
                    this.animIndex = 0;
                }
                if (this.animIndex % 3 == 0) {
                    if (this.animPhase <= 0) {
                        ++this.animPhase;
                    }
                    else {
                        this.animPhase = 0;
                    }
                }
                // Offsets alternate -3 and +3 px by glyph index plus animPhase, so neighbouring
                // glyphs bounce in opposite directions.
                final int[] bounce = { -3, 3 };
                // Six 14 px columns from soundImages[0], placed 15 px apart; the last glyph is 21
                // px wide.
                for (int i = 0; i < 6; ++i) {
                    if (i == 5) {
                        ImageUtil.drawRegion(graphics, i * 14, 0, 21, 14, i * 15 + (240 - Game.soundImages[0].getWidth() >> 1), bounce[(i + this.animPhase) % 2] + 106 + 10, 0, Game.soundImages[0]);
                    }
                    else {
                        ImageUtil.drawRegion(graphics, i * 14, 0, 14, 14, i * 15 + (240 - Game.soundImages[0].getWidth() >> 1), bounce[(i + this.animPhase) % 2] + 106 + 10, 0, Game.soundImages[0]);
                    }
                }
                if (this.animIndex < 3 * this.animFrames.length) {
                    // A animFrames row is image index, x offset, y offset and the glyph column
                    // whose position and bounce it follows.
                    graphics.drawImage(Game.soundImages[this.animFrames[this.animIndex / 3][0]], this.animFrames[this.animIndex / 3][1] + this.animFrames[this.animIndex / 3][3] * 15 + (240 - Game.soundImages[0].getWidth() >> 1), bounce[(this.animFrames[this.animIndex / 3][3] + this.animPhase) % 2] + 106 + 10 + this.animFrames[this.animIndex / 3][2], 20);
                }
                graphics.setClip(0, 0, 240, 320);
                // Bottom corner labels of the prompt.
                graphics.drawImage(Game.soundImages[1], 2, 320 - Game.soundImages[1].getHeight() - 2, 20);
                graphics.drawImage(Game.soundImages[2], 240 - Game.soundImages[2].getWidth() - 2, 320 - Game.soundImages[1].getHeight() - 2, 20);
                break;
            }
            case 0: {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, 240, 320);
                // Logo shows for 2000 ms after lastTickTime. The first paint after that only
                // clears to white and switches to state 1.
                if (System.currentTimeMillis() - Game.lastTickTime < 2000L) {
                    graphics.drawImage(Game.backgroundImage, 120, 160, 3);
                    break;
                }
                changeState((byte)1);
                break;
            }
            case 2: {
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16776192);
                graphics.drawString("INTRO!", 120, 40, 17);
                break;
            }
            case 3: {
                switch (Game.menuState) {
                    // World map: each area label is one of five bands in the label sheet, the
                    // selected area using the highlighted sheet; an arrow bobs above the selected
                    // area.
                    case 12: {
                        graphics.setClip(0, 0, 240, 320);
                        graphics.drawImage(Game.sceneImages[0], 0, 0, 20);
                        for (int j = 0; j < this.areaPositions.length; ++j) {
                            if (j == Game.selectedChapter) {
                                ImageUtil.drawRegion(graphics, 0, j * Game.mapButtonImages[1].getHeight() / 5, Game.mapButtonImages[1].getWidth(), Game.mapButtonImages[1].getHeight() / 5, this.areaPositions[j][0] - (this.areaPositions[j][2] >> 1), this.areaPositions[j][1], 0, Game.mapButtonImages[1]);
                            }
                            else {
                                ImageUtil.drawRegion(graphics, 0, j * Game.mapButtonImages[0].getHeight() / 5, Game.mapButtonImages[0].getWidth(), Game.mapButtonImages[0].getHeight() / 5, this.areaPositions[j][0] - (this.areaPositions[j][2] >> 1), this.areaPositions[j][1], 0, Game.mapButtonImages[0]);
                            }
                        }
                        graphics.drawImage(Game.sceneImages[2], this.areaPositions[Game.selectedChapter][0], this.areaPositions[Game.selectedChapter][1] - Game.sceneImages[2].getHeight() - 5 + this.arrowOffset, 17);
                        if (this.arrowOffset == 0) {
                            ++this.arrowOffset;
                        }
                        else {
                            --this.arrowOffset;
                        }
                        this.drawBottomBar(graphics, 0);
                        break;
                    }
                    case 0: {
                        this.drawBackdrop(graphics);
                        break;
                    }
                    case 5: {
                        this.drawMenuPageBackground(graphics);
                        graphics.setFont(Game.font);
                        graphics.setColor(0);
                        // About text lines, one font height apart from y 85.
                        for (int k = 0; k < Game.aboutLines.length; ++k) {
                            graphics.drawString(Game.aboutLines[k], 120, 85 + k * Game.font.getHeight(), 17);
                        }
                        this.drawBottomBar(graphics, 2);
                        break;
                    }
                    case 4: {
                        this.drawMenuPageBackground(graphics);
                        graphics.setFont(Game.font);
                        // Help page: text in white with a black copy 1 px down and right, and
                        // blinking arrows when more pages lie above or below.
                        for (int line = 0; line < Game.helpPageLines; ++line) {
                            if (line + this.page * Game.helpPageLines <= Game.helpLines.length - 1) {
                                graphics.setColor(16777215);
                                graphics.drawString(Game.helpLines[line + this.page * Game.helpPageLines], 35, 80 + line * 20, 20);
                                graphics.setColor(0);
                                graphics.drawString(Game.helpLines[line + this.page * Game.helpPageLines], 36, 81 + line * 20, 20);
                            }
                        }
                        if (isBlinkOn(3)) {
                            if (this.page > 0) {
                                drawPageArrow(graphics, 120, 60, 0, 13943916);
                            }
                            if (this.page != Game.helpPageCount - 1) {
                                drawPageArrow(graphics, 120, 280, 1, 13943916);
                            }
                        }
                        ++Game.blinkCounter;
                        this.drawBottomBar(graphics, 2);
                        break;
                    }
                    // Sound page: two options, a highlight band and a marker on cursorIndex.
                    case 3: {
                        this.drawMenuPageBackground(graphics);
                        for (int row = 0; row < 2; ++row) {
                            ImageUtil.drawRegion(graphics, 0, row * Game.mainMenuImages[4].getHeight() / 2, Game.mainMenuImages[4].getWidth(), Game.mainMenuImages[4].getHeight() / 2, 240 - Game.mainMenuImages[4].getWidth() >> 1, 138 + row * 26, 0, Game.mainMenuImages[4]);
                        }
                        ImageUtil.drawRegion(graphics, 0, this.cursorIndex * Game.mainMenuImages[5].getHeight() / 2, Game.mainMenuImages[5].getWidth(), Game.mainMenuImages[5].getHeight() / 2, 240 - Game.mainMenuImages[5].getWidth() >> 1, 138 + this.cursorIndex * 26, 0, Game.mainMenuImages[5]);
                        graphics.drawImage(Game.mainMenuImages[11], 140, 138 + this.cursorIndex * 26, 20);
                        this.drawBottomBar(graphics, 2);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 4: {
                this.renderScreen(graphics);
                break;
            }
            case 7: {
                // A type 3 load shows only a plain bar: 1200 × loadProgress / 1000 is 240 px at
                // 200, the full width.
                if (CleanupTask.taskType == 3) {
                    try {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 240, 320);
                        graphics.setFont(Game.font);
                        graphics.setColor(16777215);
                        graphics.fillRect(0, 280, 1200 * Game.loadProgress / 1000, 5);
                        graphics.setClip(0, 0, 240, 320);
                        graphics.drawString(100 * Game.loadProgress / 200 + "%", 120, 255, 17);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                drawLoadingScreen(graphics);
                break;
            }
            case 6: {
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16776192);
                graphics.drawString("暂停中，按任意键继续", 120, 160, 17);
                break;
            }
        }
        if (++Game.frameTick > 1000) {
            Game.frameTick = 0;
        }
        this.saveNotice.draw(graphics);
        // Post-load fade: alpha drops by 25 per paint, 230, 205 … 5, then stops at 0, so it lasts
        // 11 paints and the last one is clear.
        if (Game.fadingIn) {
            if ((Game.loadFadeAlpha -= 25) <= 0) {
                Game.fading = false;
                Game.fadingIn = false;
                Game.loadFadeAlpha = 0;
            }
            graphics.setClip(0, 0, 240, 320);
            graphics.drawRGB(createBlackBuffer(), 0, 240, 0, 0, 240, 320, true);
        }
        final byte transition = this.transitionType;
        graphics.setClip(0, 0, 240, 320);
        // The fade to black runs first; its end clears fadeOutDone, so the fade back from black
        // starts on the same paint.
        if (!this.fadeInDone) {
            this.drawFadeToBlack(graphics, 0, 0, 240, 320, transition);
        }
        if (!this.fadeOutDone) {
            this.drawFadeFromBlack(graphics, 0, 0, 240, 320);
        }
        graphics.setClip(0, 0, 240, 320);
    }

    public static int getFrameTick() {
        return Game.frameTick;
    }

  private static boolean needsReset = false;
  private static boolean shaking;
  private static boolean attackReady;

  // Keeps the camera inside the bounds of the current section and follows the player.
  private static void updateCameraScroll(int playerDx) {
      // Builds the new camera x in targetX, clamps it to the section and then to the map, and
      // leaves cameraVelocity at 0 when either clamp applies.
      int targetX = cameraOffsetX;
      cameraVelocity = 0;
      // While enemies are alive or a slot is active, the camera is held inside the sectionBounds section
      // containing cameraOffsetX, between entries i and i+1. If no section contains it, the
      // previous bounds stay. Otherwise the whole map is open and sectionClear is set.
      if (aliveCount > 0 || hasActiveSlot()) {
          // levelNumbers[chapter][stage] picks the sectionBounds row, so chapter must stay 0..4 and
          // stage 0..2.
          for (int i = 0; i < sectionBounds[levelNumbers[chapter][stage]].length; i++) {
              if (i + 1 < sectionBounds[levelNumbers[chapter][stage]].length &&
                      cameraOffsetX >= sectionBounds[levelNumbers[chapter][stage]][i] &&
                      cameraOffsetX < sectionBounds[levelNumbers[chapter][stage]][i + 1]) {
                  leftBound = sectionBounds[levelNumbers[chapter][stage]][i];
                  rightBound = sectionBounds[levelNumbers[chapter][stage]][i + 1];
              }
          }
          sectionClear = false;
      } else {
          leftBound = 0;
          rightBound = LevelMap.getWidth();
          sectionClear = true;
      }
      // When the player is dead, the camera drifts 4 per frame toward the turnDir side once the
      // player is within 150 of that edge. When alive, the margin is 120 and the step is
      // playerDx, whose sign alone sets the direction.
      if (player.isDead()) {
          if (player.turnDir == 0) {
              if (player.posX - cameraOffsetX < 150) {
                  cameraVelocity = -4;
                  targetX -= 4;
              }
          } else if (cameraOffsetX + 240 - player.posX < 150) {
              cameraVelocity = 4;
              targetX += 4;
          }
      } else {
          if (player.direction == 0) {
              if (player.posX - cameraOffsetX < 120) {
                  cameraVelocity = playerDx;
                  targetX += playerDx;
              }
          } else if (cameraOffsetX + 240 - player.posX < 120) {
              cameraVelocity = playerDx;
              targetX += playerDx;
          }
      }
      // Section clamp, e.g. leftBound 300 and rightBound 813 keep x between 300 and 573.
      if (targetX <= leftBound) {
          targetX = leftBound;
          cameraVelocity = 0;
      } else if (targetX >= rightBound - 240) {
          targetX = rightBound - 240;
          cameraVelocity = 0;
      }
      cameraOffsetX = targetX;
      // Map clamp; the map must be at least 240 px wide for both limits to hold.
      if (cameraOffsetX < 0) {
          cameraOffsetX = 0;
          cameraVelocity = 0;
      } else if (cameraOffsetX + 240 > LevelMap.getWidth()) {
          cameraOffsetX = LevelMap.getWidth() - 240;
          cameraVelocity = 0;
      }
  }

  public static boolean canScrollBy(int pos, int step) {
      // Tests pos + step against the current section bounds, e.g. leftBound 300, pos 305 and step
      // -6 give 299 and false. A step of 0 is always allowed.
      boolean allowed = true;
      if (step > 0) {
          int i6 = pos + step;
          if (i6 > rightBound) {
              allowed = false;
          }
      } else if (step < 0) {
          int i7 = pos + step;
          if (i7 < leftBound) {
              allowed = false;
          }
      }
      return allowed;
  }

  public static boolean isXVisible(int checkX) {
      // lastCommand and viewRight are overwritten here as scratch values. Both ends count as
      // visible: with view x 100 and width 240, positions 100 through 340 pass.
      lastCommand = LevelMap.getViewX();
      viewRight = lastCommand + LevelMap.getViewWidth();
      boolean visible = false;
      if (checkX >= lastCommand && checkX <= viewRight) {
        visible = true;
      }

      return visible;
  }

  /**
   * Game loop on its own thread: input by screenState, then the update by screenState, then a
   * blocking repaint and a sleep. Exceptions are printed and the loop goes on; it ends when
   * running is cleared and then finishes the MIDlet.
   */
  public final void run() {
    while (running) {
      // The frame body runs only while keyIdle or zeroKeyToggle is still false.
      if (!this.keyIdle || !this.zeroKeyToggle) {
        try {
          long now = System.currentTimeMillis();

          switch (screenState) {
            // Sound prompt: confirm turns music on at volume 100, right soft leaves it off; either
            // starts the menu load (task 3) and shows its bar.
            case 1:
              if (isKeyJustPressed(4096) || isKeyJustPressed(16))
              {
                musicPlayer.enableMusic(currentSlot);
                volume = 100;
                musicPlayer.setMusicVolume(currentSlot, volume);
                cursorIndex = 0;
                new CleanupTask().start((byte) 3);
                screenState = 7;
                pendingState = 1;
              } else if (isKeyJustPressed(8192)) {
                cursorIndex = 1;
                musicPlayer.setMusicVolume(currentSlot, currentSlot);
                volume = 0;
                new CleanupTask().start((byte) 3);
                screenState = 7;
                pendingState = 1;
              }
              break;
            case 2:
              // Intro: any key clears all key state and fades to the main menu, page 0.
              if (isAnyKeyPressed()) {
                pressedKey = 0;
                heldKeys = 0;
                latchedKeys = 0;
                changeState((byte) 3);
                fadeInDone = false;
                transitionType = 0;
              }
              break;
            case 3:
              switch (menuState) {
                // Main menu: 4 and 6 wrap over six entries; confirm starts a new game, continues,
                // opens sound, help or about through a fade, or exits.
                case 0:
                  if (isKeyJustPressed(4)) {
                    --menuIndex;
                    if (menuIndex < 0) {
                      menuIndex = 5;
                    }
                  } else if (isKeyJustPressed(8)) {
                    ++menuIndex;
                    if (menuIndex > 5) {
                      menuIndex = 0;
                    }
                  } else if (isKeyJustPressed(4096)
                          || isKeyJustPressed(16)) {
                    switch (menuIndex) {
                      case 0:
                        // New game: full reset, then a fade to the world map (page 12).
                        fadeInDone = false;
                        resetGame();
                        treasureIds.removeAllElements();
                        transitionType = 12;
                        for (int i = 0; i < chapterOpen.length; ++i) {
                          chapterOpen[i] = 0;
                        }

                        // Only the first entry starts unlocked. In case 12, selectedChapter follows
                        // mapCursor only onto entries whose chapterOpen is 1.
                        chapterOpen[0] = 1;

                        for (int i = 0; i < questManager.questStates.length; ++i) {
                          questManager.questStates[i] = 0;
                        }
                        break;
                      case 1:
                        // Continue
                        saveLoaded = Interactable.load();
                        Interactable.loadShop();
                        Interactable.loadHighScores();
                        this.resetZoom();
                        resetFlags();
                        debugMode = true;
                        needsReset = false;
                        stage = 0;
                        player.setMp(player.getMaxMp());
                        bossDamage0 = 0;
                        bossDamage1 = 0;
                        bossFight = false;
                        questManager.refreshCurrent();
                        if (saveLoaded) {
                          // Any coins value of 1 or less becomes 0.
                          if (coins <= 1) {
                            coins = 0;
                          }

                          setCurrentScreen(0);
                          changeState((byte) 4);
                        }
                        break;
                      case 2:
                        this.fadeInDone = false;
                        this.transitionType = 3;
                        break;
                      case 3:
                        fadeInDone = false;
                        transitionType = 4;
                        break;
                      case 4:
                        fadeInDone = false;
                        transitionType = 5;
                        break;
                      case 5:
                        running = false;
                        break;
                      default:
                        break;
                    }
                  }
                  break;
                // Sound page: the same toggling as the pause sound panel; right soft fades back to
                // the main menu.
                case 3:
                  if (isKeyJustPressed(8192)) {
                    fadeInDone = false;
                    transitionType = 0;
                  } else if (isKeyJustPressed(1)) {
                    cursorIndex = 0;
                    if (volume == 0) {
                      musicPlayer.enableMusic(currentSlot);
                    }

                    volume = 100;
                    musicPlayer.setMusicVolume(currentSlot, volume);
                  } else if (isKeyJustPressed(2)) {
                    cursorIndex = 1;
                    if (volume == 100) {
                      musicPlayer.pauseMusic(currentSlot, true);
                    }

                    volume = 0;
                    musicPlayer.setMusicVolume(currentSlot, volume);
                  }
                  break;
                // Help page: 2 and 8 turn pages within the help text; right soft fades back.
                case 4:
                  if (isKeyJustPressed(1)) {
                    if (page == 0) {
                      page = 0;
                    } else {
                      --page;
                    }
                  } else if (isKeyJustPressed(2)) {
                    // page stays within 0..helpPageCount-1.
                    if (page == helpPageCount - 1) {
                      page = helpPageCount - 1;
                    } else {
                      ++page;
                    }
                  } else if (isKeyJustPressed(8192)) {
                    fadeInDone = false;
                    transitionType = 0;
                  }
                  break;
                case 5:
                  if (isKeyJustPressed(8192)) {
                    fadeInDone = false;
                    transitionType = 0;
                  }
                  break;
                case 12:
                  if (isKeyJustPressed(4)) {
                    // mapCursor wraps over areaNames. selectedChapter follows it only onto unlocked
                    // entries, so confirm uses the last unlocked entry passed.
                    mapCursor = mapCursor == 0
                            ? this.areaNames.length - 1
                            : mapCursor - 1;
                    if (chapterOpen[mapCursor] == 1) {
                      selectedChapter = mapCursor;
                    }
                  } else if (isKeyJustPressed(8)) {
                    mapCursor = mapCursor == this.areaNames.length - 1
                            ? 0
                            : mapCursor + 1;
                    if (chapterOpen[mapCursor] == 1) {
                      selectedChapter = mapCursor;
                    }
                  } else if (isKeyJustPressed(4096)
                          || isKeyJustPressed(16)) {
                    // Without flag 1, the purchase screen opens and asks for it.
                    if (!MessageCanvas.isFlagSet(1)) {
                      gameData.startSession((byte) 1);
                    } else {
                      // chapter indexes levelNumbers rows, so selectedChapter must be 0..4.
                      chapter = selectedChapter;
                      // Chapter 0 queues Storage script 0; chapters 1 to 4 start a quest whose
                      // first argument matches the questStates index (0, 2, 4, 6) the HUD reads.
                      if (chapter == 0) {
                        Storage.queue(0);
                      }
                      if (chapter == 1){
                        if (MessageCanvas.isFlagSet(1)) {
                          questManager.advance(0, 4);
                        } else{
                          gameData.startSession((byte) 1);
                        }
                      }
                      if (chapter == 2) {
                        questManager.advance(2, 3);
                      }

                      if (chapter == 3) {
                        questManager.advance(4, 4);
                      }

                      if (chapter == 4) {
                        questManager.advance(6, 3);
                      }

                      setCurrentScreen(0);
                      changeState((byte) 4);
                    }
                  } else if (isKeyJustPressed(8192)) {
                    setMenuState(0);
                    changeState((byte) 3);
                  }
                  break;
                default:
                  break;
              }
              break;
            case 4:
              this.handleInput();
              break;
            case 6:
              // Paused: any key restores the saved state and resumes the slot's music; a paused
              // fight returns to screen 0.
              if (isAnyKeyPressed()) {
                screenState = stateBeforePause;
                if (musicPlayer.musicOn[currentSlot]) {
                  musicPlayer.enableMusic(currentSlot);
                }

                if (screenState == 4 && currentScreen == 5) {
                  setCurrentScreen(0);
                  if (musicPlaying) {
                    AudioManager.stop();
                  }
                }

                keyReleased(-1);
              }
              break;
            default:
              break;
          }

          switch (screenState) {
            // The update runs after input, so a key acts in the same frame.
            case 4:
              this.updateState();
              break;
            case 7:
              if (pendingState == 1) {
                try {
                  System.gc();

                  // While the cleanup task runs, loadStep stays 2, so the bar creeps up by 2 and,
                  // once capped, drops from 200 to 198 and climbs again, hovering just under full.
                  // Once the task is done, loadStep grows by 2 each frame. Starting from 0, the bar
                  // then accelerates through 2, 6, 12, 20, and so on (n(n+1)), and reaches the 200
                  // cap on the 14th frame.
                  loadProgress += loadStep;
                  if (!CleanupTask.running) {
                    loadStep += 2;
                  }

                  if (loadProgress >= 200) {
                    loadProgress = 200;
                    if (!CleanupTask.running) {
                      repaint();
                      serviceRepaints();

                      try {
                        Thread.sleep(500L);
                      } catch (InterruptedException e) {
                        e.printStackTrace();
                      }
                      try {
                        // Enters the state stored in CleanupTask.taskType.
                        setState(CleanupTask.taskType);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }

                      // Type 3 loads skip the black fade-in.
                      if (CleanupTask.taskType != 3) {
                        fadingIn = true;
                        loadFadeAlpha = 255;
                      }

                      // Dialog state restarts for the next stage.
                      resetDialog();
                      dialogSegment = null;
                      loadProgress = 0;
                      // loadStep returns to 2 so the next load starts slowly again.
                      loadStep = 2;
                    } else {
                      loadProgress -= loadStep;
                    }
                  }

                  System.gc();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              break;
            default:
              break;
          }
          // serviceRepaints blocks until paint returns, so updates and drawing do not overlap.
          repaint();
          serviceRepaints();

          // Frame pacing: aim for about 80 ms per frame.
          now = System.currentTimeMillis() - now;
          Thread.yield();

          if (now < 80L) {
            // For example, a frame whose work takes 30 ms sleeps 50 ms plus extraSleep. An overrun
            // frame still sleeps 1 ms so other threads get time.
            Thread.sleep(80L - now + extraSleep);
          } else {
            Thread.sleep(1L);
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
        this.keyIdle = true;
      }
    }
    MyMIDlet.instance.finish();
  }

  private static void resetFlags() {
    // Clears shop and prompt flags and the attack timer, sets currentScreen to 0 without
    // setCurrentScreen, stops audio and drops the head images so loadHeadImages reloads them.
    attackReady = false;
    nearShop = false;
    shopOpen = false;
    player.attackTimer = 0;
    heroKeyPrompt = -1;
    currentScreen = 0;

    if (audioManager != null) {
      AudioManager.stop();
    }

    for(int i = 0; i < headImages.length; ++i) {
      if (headImages[i] != null) {
        headImages[i] = null;
      }
    }
  }

  private static void resetGame() {
    // Resets progress for a new game: chapter, stage, coins, quest progress, cleared chapters,
    // treasure factors and item counts, then flags and audio. Base stats are rewritten later
    // because debugMode is cleared.
    int i = 0;
    debugMode = false;

    chapter = 0;
    stage = i;
    selectedChapter = 0;
    coins = 0;
    QuestManager.progress = i;

    // clearedChapters is cleared to 0, but treasureFactor is reset to 1.
    for (; i < clearedChapters.length; ++i) {
      clearedChapters[i] = 0;
    }

    for (i = 0; i < treasureFactor.length; ++i) {
      treasureFactor[i] = 1;
    }

    for (i = 0; i < itemCounts.length; ++i) {
      itemCounts[i] = 0;
    }
    resetFlags();
    if (audioManager != null) {
      AudioManager.pause();
      AudioManager.stop();
    }
  }

  public static void startScreenFlash(int id) {
    // Starts a white flash lasting three updates; with flashPeriod 1 each of those frames is
    // white.
    flashing = true;
    flashPeriod = 1;
    flashTimer = 0;
  }

  private static void updateScreenFlash() {
    if (flashing) {
      flashTimer++;
      // With flashPeriod 1, the pause lasts three updates: flashTimer goes 1, 2, 3 and then clears.
      if (flashTimer > 2 * flashPeriod) {
        flashTimer = 0;
        flashing = false;
      }
    }
  }

  public static final void startShakeWave(int amplitude, int cycles) {
    // E.g. amplitude 4 and 3 cycles move cameraOffsetY to 4, 0, 4 and back to 0 when the wave
    // ends.
    shakeAmp = amplitude;
    shakeCycles = cycles;
    shaking = true;
    attackCooldown = 0;
  }

  private static void updateShakeWave() {
    if (shaking) {
      if (shakeVibrates) {
        // This vibrates for 50 ms on every update of the wave while shakeVibrates is set.
        Display.getDisplay(MyMIDlet.instance).vibrate(50);
      }

      if (shakeCycles > 0) {
        --shakeCycles;
        cameraOffsetY += shakeAmp;
        shakeAmp = -shakeAmp;
      } else {
        shaking = false;
        cameraOffsetY = 0;
      }
    }
  }

  static void clearSlotStates() {
    // Frees every active spawn slot; used spawn points stay marked, so they do not fire again.
    for (int i = 0; i < slotStates.length; ++i) {
      if (slotStates[i][0] >= 0) {
        slotStates[i][0] = -1;
      }
    }
  }

  static void refreshEnemies(boolean resetAI) {
    // Puts every active enemy into state 4, visible, with the player's position and turn direction
    // passed through makeRoom; resetAI also sets direction 0.
    for (int i = 0; i < enemies.length; ++i) {
      if (enemies[i].isActive()) {
        if (resetAI) {
          enemies[i].setDirection(0);
        }
        int[] params = {player.posX, player.posY, player.posZ, player.turnDir, 1, 1, 0, 0, 0};
        enemies[i].makeRoom(params);
        enemies[i].setVisible(true);
        enemies[i].setState(4);
      }
    }

  }

  private static boolean hasActiveSlot() {
    for (int i = 0; i < slotStates.length; ++i) {
      if (slotStates[i][0] == 0) {
        return true;
      }
    }
    return false;
  }

  static int findFreeIndex(DisplayHost[] arr) {
    // First entry whose id is -1, or -1 if none; every element must already exist, which
    // initGameState ensures for the pools.
    for (int i = 0; i < arr.length; ++i) {
      if (arr[i].id == -1) {
        return i;
      }
    }
    return -1;
  }

  private static void spawnEnemy(int slot, int spawnIdx) {
    // spawnData rows hold Network.columns shorts: 0 enemy id, 1 entry mode, 2 slot mode, 3 count,
    // 4 x, 5 behavior, 6 walkDir, 7 damage, 8 max HP, 9 trigger x.
    int cols = Network.columns;
    int startX = 0;
    short behavior = 0;
    short walkDir = 0;
    int startDirection = 0;

    // Modes 0 and 1 enter just off the left or right screen edge by halfWidth; modes 2 to 5 start
    // at the row's x with their own state and behavior values.
    switch (Network.spawnData[spawnIdx * cols + 1]) {
      case 0:
        enemies[slot].state = 4;
        startX = cameraOffsetX - enemies[slot].halfWidth;
        behavior = Network.spawnData[spawnIdx * cols + 5];
        walkDir = Network.spawnData[spawnIdx * cols + 6];
        break;
      case 1:
        enemies[slot].state = 4;
        startX = cameraOffsetX + 240 + enemies[slot].halfWidth;
        behavior = Network.spawnData[spawnIdx * cols + 5];
        walkDir = Network.spawnData[spawnIdx * cols + 6];
        break;
      case 2:
        enemies[slot].state = 4;
        startDirection = 0;
        startX = Network.spawnData[spawnIdx * cols + 4];
        behavior = -200;
        walkDir = Network.spawnData[spawnIdx * cols + 6];
        break;
      case 3:
        enemies[slot].state = 0;
        startX = Network.spawnData[spawnIdx * cols + 4];
        behavior = Network.spawnData[spawnIdx * cols + 5];
        walkDir = Network.spawnData[spawnIdx * cols + 6];
        break;
      case 4:
        enemies[slot].state = 4;
        startX = Network.spawnData[spawnIdx * cols + 4];
        behavior = 0;
        walkDir = Network.spawnData[spawnIdx * cols + 6];
        break;
      case 5:
        enemies[slot].state = 2;
        startX = Network.spawnData[spawnIdx * cols + 4];
        behavior = -250;
        walkDir = Network.spawnData[spawnIdx * cols + 6];
        break;
      default:
        break;
    }

    // Enemies starting left of the player face right (direction 1).
    if (startX < player.posX) {
      startDirection = 1;
    }

    int surfaceFlags = 20;
    short enemyID = Network.spawnData[spawnIdx * cols];
    short dmg = Network.spawnData[spawnIdx * cols + 7];
    short maxHp = Network.spawnData[spawnIdx * cols + 8];

    enemies[slot].init(
            slot,
            enemyID,
            surfaceFlags,
            startX,
            behavior,
            walkDir,
            startDirection,
            dmg,
            maxHp
    );

    // Counts every spawn, including mode 2 respawns, for the boss check.
    spawnedCount++;
  }

  public static void loseLife() {
    // Stops at -1: only a non-negative value is lowered, and -1 is what lets a dead player start
    // session 2.
    if (coins >= 0) {
      coins--;
    }

  }

  public static void placeHero(int targetX, int direction, int posY)
  {
    // Revives at full HP at targetX and posY and refreshes the enemies.
    player.setHp(player.getMaxHp());
    player.setPosition(0, 0, 20, targetX, 0, posY, 1);
    refreshEnemies(false);
  }

  private static void initGameState() {
    // Runs for every stage through setState(4): resets spawn bookkeeping, camera and flags, writes
    // base stats on a new game, places the player, and replaces every pool entry with a new
    // object.
    int i = 0;
    sceneStep = 0;
    bossSpawnCursor = 0;
    attackReady = false;
    nearShop = false;
    dialogActive = false;
    dialogBusy = false;
    shopOpen = false;
    frozen = false;
    cameraOffsetX = 0;
    cameraOffsetY = 0;
    // There is one spawnPointUsed entry per spawnData row, and spawnPointCount is that row count.
    spawnPointUsed = new int[Network.spawnData.length / Network.columns];
    spawnPointCount = spawnPointUsed.length;
    spawnedCount = 0;

    for (i = 0; i < slotStates.length; ++i) {
      for (int j = 0; j < slotStates[i].length; ++j) {
        slotStates[i][j] = -1;
      }
    }

    if (!debugMode) {
        debugMode = true;
        Bootstrap pl;
        (pl = player).setMaxHp(100);
        pl.setHp(pl.getMaxHp());
        pl.setMaxMp(200);
        pl.maxSpeed = 200;
        pl.setMp(0);
        pl.setMaxExp(100);
        pl.setAttack(10);
        pl.setAgility(1);
        pl.setDefense(0);
        pl.ammo = 0;
        pl.kills = 0;
        pl.score = 0;
        pl.lives = 0;
    }
    player.ground = 350;
    player.setPosition(0, 0, 0, -28, 0, 245, 1);
    player.grounded = true;

    // New objects each stage, so nothing from the last stage survives in the pools.
    for (i = 0; i < enemies.length; ++i) {
      enemies[i] = new Network();
    }

    for (i = 0; i < drops.length; ++i) {
      drops[i] = new Config();
    }

    for (i = 0; i < sceneActors.length; ++i) {
      sceneActors[i] = new Achievements();
    }

    for (i = 0; i < popups.length; ++i) {
      popups[i] = new Bullet();
    }

    for (i = 0; i < bullets.length; ++i) {
      bullets[i] = new Stats();
    }

    for (i = 0; i < sceneActors.length; ++i) {
      sceneActors[i] = new Achievements();
    }

    for (i = 0; i < bosses.length; ++i) {
      bosses[i] = new Boss();
    }

    for (i = 0; i < sparks.length; ++i) {
      sparks[i] = new Archive();
    }

    // Chapter 4 starts its overlay with 60.
    if (chapter == 4) {
      Overlay.show(60);
    }

    idleTicks = 0;
    System.gc();
  }

  private static void loadMenuImages() {
    // Loads only missing images, so calling again costs little.
    for (int i = 0; i < menuPanelImages.length; ++i) {
      if (menuPanelImages[i] == null) {
        menuPanelImages[i] = ImageUtil.loadImage("/mainmenu/3.png");
      }
    }
  }

  private static void loadButtonImages() {
    for (int i = 0; i < softKeyImages.length; ++i) {
      if (softKeyImages[i] == null) {
        softKeyImages[i] = ImageUtil.loadImage("/button/" + i + ".png");
      }
    }

  }
	public static Image[] bulletImages = new Image[2];
	private static Image[] skillBannerImages = new Image[4];
	private static int cursorX;
	static Image[] dropItemImages = new Image[2];
	private static int dialogId;
	private static int linesPerPage;
	private static int pageIndex;
	private static boolean pageComplete;
	private static int dialogLineCount;

	/**
	 * Main menu images: 0 menu strip, 1 backdrop, 2 pointer, 4 and 5 sound options, 7 ground tile,
	 * 8 to 10 particle phases, 11 sound marker.
	 */
	private static void loadMainMenuImages() {
		for (int i = 0; i < mainMenuImages.length; ++i) {
			if (mainMenuImages[i] == null) {
				mainMenuImages[i] = ImageUtil.loadImage("/mainmenu/" + i + ".png");
			}
		}
	}

	/**
	 * Combo, bullet, skill banner and drop images, each loaded only if missing.
	 */
	static void loadEffectImages2() {
		int i;
		for (i = 0; i < comboImages.length; ++i) {
			if (comboImages[i] == null) {
				comboImages[i] = ImageUtil.loadImage("/lianji/L" + i + ".png");
			}
		}

		for (i = 0; i < bulletImages.length; ++i) {
			if (bulletImages[i] == null) {
				bulletImages[i] = ImageUtil.loadImage("/effects/B" + i + ".png");
			}
		}

		for (i = 0; i < skillBannerImages.length; ++i) {
			if (skillBannerImages[i] == null) {
				skillBannerImages[i] = ImageUtil.loadImage("/effects/D" + i + ".png");
			}
		}

		for (i = 0; i < dropItemImages.length; ++i) {
			if (dropItemImages[i] == null) {
				dropItemImages[i] = ImageUtil.loadImage("/effects/c" + i + ".png");
			}
		}

	}

	/**
	 * Loading images: 0 bar, 1 title, 2 background, 3 walker strip of three columns.
	 */
	private static void loadLoadImages() {
		for (int i = 0; i < loadImages.length; ++i) {
			if (loadImages[i] == null) {
				loadImages[i] = ImageUtil.loadImage("/load/L" + i + ".png");
			}
		}

	}

	/**
	 * Loads the heads listed for this chapter and stage on every call, even if present; chapter 2
	 * stage 2 also needs the cloud frames.
	 */
	public static void loadHeadImages() {
		for (int i = 0; i < stagePortraits[chapter][stage].length; ++i) {
			headImages[stagePortraits[chapter][stage][i]] = ImageUtil.loadImage("/head/H" + stagePortraits[chapter][stage][i] + ".png");
		}

		if (chapter == 2 && stage == 2) {
			for (int i = 0; i < cloudFrames.length; ++i) {
				if (cloudFrames[i] == null) {
					cloudFrames[i] = ImageUtil.loadImage("/cloud/c" + i + ".png");
				}
			}
		}

		System.gc();
	}

	/**
	 * Actor images 0 to 4 load if missing; 10 and 11 load on every call.
	 */
	public static void loadStatebarImages() {
		int i;
		for (i = 0; i < statusBarImages.length; ++i) {
			if (statusBarImages[i] == null) {
				statusBarImages[i] = ImageUtil.loadImage("/statebar/S" + i + ".png");
			}
		}

		if (hintImage == null) {
			hintImage = ImageUtil.loadImage("/role/R4.png");
		}

		for (i = 0; i < 5; ++i) {
			if (Engine.actorImages[i] == null) {
				Engine.actorImages[i] = ImageUtil.loadImage("/actor/A" + i + ".png");
			}
		}

		Engine.actorImages[10] = ImageUtil.loadImage("/actor/A10.png");
		Engine.actorImages[11] = ImageUtil.loadImage("/actor/A11.png");
	}

	public static void loadShopImages() {
		for (int i = 0; i < shopImages.length; ++i) {
			if (shopImages[i] == null) {
				shopImages[i] = ImageUtil.loadImage("/shop/S" + i + ".png");
			}
		}

	}

	public static void loadGameMenuImages() {
		int i;
		for (i = 0; i < menuImages.length; ++i) {
			if (menuImages[i] == null) {
				menuImages[i] = ImageUtil.loadImage("/gamemenu/G" + i + ".png");
			}
		}

		for (i = 0; i < panelImages.length; ++i) {
			if (panelImages[i] == null) {
				panelImages[i] = ImageUtil.loadImage("/gamemenu/B" + i + ".png");
			}
		}

		// Label images load on every call, unlike the other two groups.
		for (i = 0; i < labelImages.length; ++i) {
			labelImages[i] = ImageUtil.loadImage("/gamemenu/str" + i + ".png");
		}

	}

	private static void loadSceneImages() {
		int i;
		for (i = 0; i < sceneImages.length; ++i) {
			if (sceneImages[i] == null) {
				sceneImages[i] = ImageUtil.loadImage("/scene/S" + i + ".png");
			}
		}

		for (i = 0; i < mapButtonImages.length; ++i) {
			if (mapButtonImages[i] == null) {
				mapButtonImages[i] = ImageUtil.loadImage("/scene/name" + i + ".png");
			}
		}

	}

	public static void releaseSceneImages() {
		int i;
		for (i = 0; i < sceneImages.length; ++i) {
			if (sceneImages[i] != null) {
				sceneImages[i] = null;
			}
		}

		for (i = 0; i < mapButtonImages.length; ++i) {
			if (mapButtonImages[i] != null) {
				mapButtonImages[i] = null;
			}
		}

	}

	/** Drops the in-play sprite images; the stage loaders reload them. */
	public static void releaseSprites() {
		Engine.clearCache();
		hintImage = null;
		for (int i = 0; i < statusBarImages.length; ++i) {
			statusBarImages[i] = null;
		}
		for (int i = 0; i < headImages.length; ++i) {
			headImages[i] = null;
		}
	}

	/** Drops the effect images; loadEffectImages and loadEffectImages2 reload them. */
	public static void releaseEffects() {
		// Clears six groups in one pass; the arrays keep their lengths, so the loaders fill the
		// same slots.
		Image[][] sets = { comboImages, bulletImages, skillBannerImages, dropItemImages, effectImages, cloudFrames };
		for (int i = 0; i < sets.length; ++i) {
			for (int j = 0; j < sets[i].length; ++j) {
				sets[i][j] = null;
			}
		}
	}

	/** Drops the level data of the last stage. */
	public static void releaseMap() {
		// An empty spawn table gives initGameState zero spawn points until loadStageSpawns fills
		// it.
		Network.spawnData = new short[0];
		spawnPointUsed = null;
	}

	/** Frees the previous stage and the world map before a stage loads. */
	public static void unloadStage() {
		releaseSceneImages();
		releaseSprites();
		releaseMap();
	}

	/** Loads the images that play draws: status bar, pause menu, shop, effects and portraits. */
	public static void initStage() {
		loadStatebarImages();
		loadGameMenuImages();
		loadShopImages();
		loadEffectImages();
		loadEffectImages2();
		loadHeadImages();
	}

	/** The event load skips the stage's spawn table; the stage plays on after the event. */
	public static void loadStageSpawns() {
		// The path is the chapter's level path with the stage number appended.
		Network.loadSpawns(Strings.levelPaths[chapter] + stage);
	}

	/** A completed revive purchase: one life back, full HP, and play goes on where the player fell. */
	static void saveData() {
		// coins returns to 0, so a later death counts down again before session 2.
		coins = 0;
		placeHero(player.posX, player.turnDir, player.posY);
		setCurrentScreen(0);
	}

	/** Saves the run after a quest completes. */
	static void saveProgress() {
		Refresher.saveProgress();
	}

	public static void startDialog(int id, String text) {
		// Starts a dialog: the text is the given one or Storage.dialogText(id), and its first page
		// must begin with a two-digit portrait number.
		dialogActive = true;
		dialogBusy = true;
		dialogId = id;
		dialogText = text != null ? text : Storage.dialogText(id);
		dialogSegment = nextDialogLine();
		// A two-digit prefix selects the head image; 99 means none
		if (Integer.parseInt(dialogSegment.substring(0, 2)) == 99) {
			portraitIndex = -1;
			dialogSegment = dialogSegment.substring(2);
		} else {
			// Prefixes 0 to headImages.length are accepted. Any other value leaves portraitIndex as it
			// was and keeps the two digits in the text.
			for (int i = 0; i < headImages.length + 1; ++i) {
				if (Integer.parseInt(dialogSegment.substring(0, 2)) == i) {
					portraitIndex = i;
					dialogSegment = dialogSegment.substring(2);
					break;
				}
			}
		}

	}

	private static void updateDialog() {
		// Handles a press of 5 in a dialog: completes the current page, turns to the next page,
		// loads the next form-feed segment, or ends the dialog after the last one. Exceptions are
		// printed with the step reached.
		int step = 0;

		try {
			if (dialogActive || dialogBusy) {
				if (pageComplete) {
					// Another page exists while pageIndex is below dialogLineCount / linesPerPage,
					// e.g. 5 lines at 3 per page allow pages 0 and 1.
					if (dialogLineCount != -1 && pageIndex < dialogLineCount / linesPerPage) {
						++pageIndex;
						pageComplete = false;
					}

					if (revealLine == dialogLineCount - 1) {
						// Nothing left after this segment: the dialog ends and play resumes.
						if (dialogText.equals("")) {
							dialogSegment = null;
							dialogActive = false;
							dialogBusy = false;
							Network.talking = false;
							setCurrentScreen(0);
						} else {
							dialogSegment = nextDialogLine();
							int i;
							if (Integer.parseInt(dialogSegment.substring(0, 2)) == 99) {
								portraitIndex = -1;
								dialogSegment = dialogSegment.substring(2);
							} else {
								for (i = 0; i < headImages.length + 1; ++i) {
									if (Integer.parseInt(dialogSegment.substring(0, 2)) == i) {
										portraitIndex = i;
										dialogSegment = dialogSegment.substring(2);
										break;
									}
								}
							}
						}

						step = 3;
						// The next segment is wrapped afresh on its first draw.
						resetDialog();
					}
				} else {
					// The page is not fully shown yet, so skip to the end of the current page,
					// capped at the last line. With 5 lines, 3 per page and page 1, revealLine
					// becomes 4.
					if (dialogLineCount <= linesPerPage * (pageIndex + 1)) {
						revealLine = dialogLineCount - 1;
					} else {
						revealLine = (pageIndex + 1) * linesPerPage - 1;
					}

					step = 1;
					charIndex = wrappedLines[revealLine].length();
				}
			}
		} catch (Exception e) {
			System.out.println("dialog  error = " + e + step);
		}

	}

	// Takes the text up to the next form feed and removes it from the pending dialog text
	private static String nextDialogLine() {
		for (int i = 0; i < dialogText.length(); ++i) {
			if (dialogText.charAt(i) == '\f') {
				String line = dialogText.substring(0, i);
				dialogText = dialogText.substring(i + 1);
				return line;
			}

			if (i == dialogText.length() - 1) {
				String line = dialogText.substring(0);
				dialogText = "";
				return line;
			}
		}

		return dialogText;
	}

	private static void drawDialogText(Graphics g, String text, int x, int y, int rows, int maxWidth, int lineGap, int flags, int color) {
		// rows sets the page size that updateDialog also reads.
		linesPerPage = rows;
		// Wrapping runs only while dialogLineCount is 0. wrappedLines has 20 slots from resetDialog, so
		// the text must wrap to at most 20 lines.
		if (dialogLineCount == 0) {
			// Break the text into lines that fit maxWidth
			String rest = text;
			int lineLength = 1;
			try {
				while (!rest.equals("")) {
					int end;
					// A newline ends the line when the text before it is narrower than maxWidth;
					// otherwise the break is searched from the previous line's length, stepping
					// down while the prefix is too wide and up while one more character still
					// fits.
					if ((end = rest.indexOf("\n")) > 0 && font.stringWidth(rest.substring(0, end - 1)) >= maxWidth) {
						end = -1;
					}

					if (end == -1) {
						if (lineLength > rest.length()) {
							end = rest.length();
						} else {
							end = lineLength;
							int direction = font.stringWidth(rest.substring(0, end)) > maxWidth ? -1 : 1;
							if (end < rest.length()) {
								while (font.stringWidth(rest.substring(0, end)) > maxWidth || font.stringWidth(rest.substring(0, end + 1)) <= maxWidth) {
									end += direction;
									if (end == rest.length()) {
										break;
									}
								}
							}
						}
					}

					// The next search starts from this line's length, so lines of similar width
					// take few steps.
					lineLength = end;
					++dialogLineCount;
					wrappedLines[dialogLineCount - 1] = rest.substring(0, end);
					if (end == rest.length()) {
						rest = "";
					} else {
						rest = rest.substring(end);
						if (rest.substring(0, 1).equals("\n")) {
							rest = rest.substring(1);
						}
					}
				}
			} catch (Exception e) {
				System.out.println("getSubsection:" + e);
			}
		}

		// One more character is revealed per call. When a line is complete the next line starts;
		// when the page's last line or the text's last line is complete, pageComplete marks the page
		// as fully shown.
		if (charIndex >= wrappedLines[revealLine].length()) {
			if (revealLine >= linesPerPage - 1 + pageIndex * linesPerPage) {
				pageComplete = true;
			} else {
				++revealLine;
				charIndex = 0;
			}

			if (revealLine >= dialogLineCount) {
				revealLine = dialogLineCount - 1;
				charIndex = wrappedLines[revealLine].length();
				pageComplete = true;
			}
		} else {
			++charIndex;
		}

		// The current line shows its first charIndex characters; earlier lines of the page are
		// drawn in full.
		String shown = wrappedLines[revealLine].substring(0, charIndex);
		if (lastText.length() == shown.length()) {
			pendingState = 1;
		}

		int row = revealLine % linesPerPage;

		for (int i = 0; i < row; ++i) {
			g.setColor(0);
			// Each line has a black shadow 1 px up and left.
			g.drawString(wrappedLines[i + pageIndex * linesPerPage], x - 1, y + (font.getHeight() + lineGap) * i - 1, 20);
			g.setColor(color);
			g.drawString(wrappedLines[i + pageIndex * linesPerPage], x, y + (font.getHeight() + lineGap) * i, 20);
		}

		g.setColor(0);
		g.drawString(shown, x - 1, y + (font.getHeight() + lineGap) * row - 1, 20);
		g.setColor(color);
		g.drawString(shown, x, y + (font.getHeight() + lineGap) * row, 20);
		lastText = shown;
	}

	private static String[] splitText(String text, Font textFont, int maxWidth) {
		// Same wrapping as drawDialogText, returning every line; an empty text gives an empty
		// array, and an exception returns the lines found so far.
		Vector lines = new Vector();
		String rest = text;
		int lineLength = 1;

		try {
			while (!rest.equals("")) {
				int end;
				if ((end = rest.indexOf("\n")) > 0 && textFont.stringWidth(rest.substring(0, end - 1)) >= maxWidth) {
					end = -1;
				}

				if (end == -1) {
					if (lineLength > rest.length()) {
						end = rest.length();
					} else {
						end = lineLength;
						int direction = textFont.stringWidth(rest.substring(0, end)) > maxWidth ? -1 : 1;
						if (end < rest.length()) {
							while (textFont.stringWidth(rest.substring(0, end)) > maxWidth || textFont.stringWidth(rest.substring(0, end + 1)) <= maxWidth) {
								end += direction;
								if (end == rest.length()) {
									break;
								}
							}
						}
					}
				}

				lineLength = end;
				lines.addElement(rest.substring(0, end));
				if (end == rest.length()) {
					rest = "";
				} else {
					rest = rest.substring(end);
					if (rest.substring(0, 1).equals("\n")) {
						rest = rest.substring(1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private static void resetDialog() {
		linesPerPage = 0;
		pageIndex = 0;
		revealLine = 0;
		charIndex = 0;
		pageComplete = false;
		dialogLineCount = 0;
		wrappedLines = null;
		wrappedLines = new String[20];
		System.gc();
	}

	private static int[] createBlackBuffer() {
		// 76800 = 240 × 320, one ARGB value per screen pixel. The alpha byte comes from
		// loadFadeAlpha, which must stay within 0..255 or the shift drops its high bits.
		int[] pixels = new int[76800];

		for (int i = 0; i < 76800; ++i) {
			pixels[i] = loadFadeAlpha << 24;
		}

		return pixels;
	}

	// Builds a 2r x 2r mask: opaque black outside the circle, mostly transparent inside
	private static int[] createCircleBuffer(int radius) {
		// Row-major 2r × 2r buffer with distance measured from (r, r), e.g. with r 70 the corner
		// pixel has distance² 9800 > 4900 and is black.
		int[] pixels = new int[radius * 4 * radius];

		for (int i = 0; i < radius * 4 * radius; ++i) {
			int row = i / (radius * 2);
			int col = i % (radius * 2);
			int distSq;
			if ((distSq = (radius - row) * (radius - row) + (radius - col) * (radius - col)) > radius * radius) {
				pixels[i] = -16777216;
			} else {
				pixels[i] = 335544320;
			}
		}

		return pixels;
	}

	private void resetZoom() {
		// Starting circle: radius 120 at (0, 40) centres it at (120, 160).
		this.zoomRadius = 120;
		this.zoomX = 0;
		this.zoomY = 40;
	}

	private void updateZoom() {
		int previous = this.zoomRadius;
		this.zoomRadius -= 2;
		// zoomRadius moves down 2 per call from 120 to 70. Each moving step adds 2 to zoomX and zoomY, so
		// 25 calls after resetZoom they reach 50 and 90.
		if (this.zoomRadius <= 70) {
			this.zoomRadius = 70;
		}

		if (previous > this.zoomRadius) {
			this.zoomX += 2;
			this.zoomY += 2;
		}

		if (previous < this.zoomRadius) {
			this.zoomX -= 2;
			this.zoomY -= 2;
		}

	}

	private static void drawPageArrow(Graphics g, int x, int y, int direction, int color) {
		// Draws a three-line triangle at x 120 and y: 0 points up, 1 down, 2 left, 3 right. It
		// checks isBlinkOn again itself.
		g.setClip(0, 0, 240, 320);
		g.setColor(13943916);
		if (isBlinkOn(3)) {
			int i;
			switch (direction) {
				case 0:
					for (i = 0; i < 3; ++i) {
						g.drawLine(120 - i, y + i, 120 + i, y + i);
					}
					break;
				case 1:
					for (i = 0; i < 3; ++i) {
						g.drawLine(120 - i, y - i, 120 + i, y - i);
					}
					break;
				case 2:
					for (i = 0; i < 3; ++i) {
						g.drawLine(120 + i, y - i, 120 + i, y + i);
					}
					break;
				case 3:
					for (i = 0; i < 3; ++i) {
						g.drawLine(120 - i, y - i, 120 - i, y + i);
					}
					break;
				default:
					break;
			}
		}

	}

	public static void restartComboCounter() {
		// length / 3 is the number of three-entry groups in comboFxSteps. The index restarts after
		// the last group or while player.hitsThisFrame is positive.
		if (player.hitsThisFrame > 0 || comboFxStep >= comboFxSteps.length / 3) {
			comboFxStep = 0;
			comboTextX = 125;
		}

	}

	private static void drawLianjiEffect(Graphics g) {
		try {
			for (int i = 0; i < enemies.length; ++i) {
				if (enemies[i].active) {
					int roll = ImageUtil.random(100);
					// Once triggered, critFlashFrame goes 0 to 2 and back to 0, so the overlay draws
					// on two passes. The counter advances once per active enemy. A null slot in
					// enemies ends the loop through the caught exception.
					if (roll > 95 || critFlashFrame > 0) {
						++critFlashFrame;
						if (critFlashFrame > 2) {
							critFlashFrame = 0;
						} else {
							++critFlashFrame;
						}

						g.drawImage(comboImages[8], 0, 0, 20);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("drawBaoJi " + e + " lianjiFrame " + critFlashFrame);
		}

	}

	private static void drawTitleBanner(Graphics g, String name) {
		// bannerState[6] becomes 1 when the banner finishes; after that nothing is drawn until
		// resetTitleBanner clears it.
		if (bannerState[6] == 0) {
			int titleIndex = 0;
			// The two names compared select title image 2 or 3; any other name uses image 2.
			if (name.equals("\u98ce\u706b\u8fde\u5929")) {
				titleIndex = 0;
			} else if (name.equals("\u626d\u8f6c\u4e7e\u5764")) {
				titleIndex = 1;
			}

			// The background strip scrolls left 10 px a frame and is drawn twice side by side,
			// restarting before its end.
			bannerState[0] += 10;
			if (bannerState[0] + 10 > skillBannerImages[0].getWidth()) {
				bannerState[0] = 0;
			}

			for (int i = 0; i < 2; ++i) {
				g.drawImage(skillBannerImages[0], i * skillBannerImages[0].getWidth() - bannerState[0], bannerState[3], 20);
			}

			bannerState[1] += 40;
			if (bannerState[1] + 40 > skillBannerImages[1].getWidth()) {
				bannerState[1] = skillBannerImages[1].getWidth();
			}

			// Anchor 24 is TOP | RIGHT, so bannerState[1] is the strip's right edge. It slides 40
			// per frame and stops at the strip width.
			g.drawImage(skillBannerImages[1], bannerState[1], bannerState[3], 24);
			bannerState[2]++;
			if (bannerState[4] <= skillBannerImages[titleIndex + 2].getWidth()) {
				ImageUtil.drawRegion(g, 0, 0, bannerState[4], skillBannerImages[titleIndex + 2].getHeight(), (240 - skillBannerImages[titleIndex + 2].getWidth()) / 2, bannerState[5], 0, skillBannerImages[titleIndex + 2]);
			}

			if (bannerState[2] % 2 == 0) {
				// The title is revealed a quarter of its width every second frame; with a 120 px
				// title it passes 400 after 14 steps, 28 frames.
				bannerState[4] += skillBannerImages[titleIndex + 2].getWidth() / 4;
			}

			g.setClip(0, 0, 240, 320);
			if (bannerState[4] > skillBannerImages[titleIndex + 2].getWidth() && bannerState[4] > 400) {
				bannerState[6] = 1;
			}
		}

	}

	private static void resetTitleBanner() {
		// Restores the starting values, strip y 100 and title y 172, and clears activeSkill.
		for (int i = 0; i < bannerState.length; ++i) {
			if (i == 3) {
				bannerState[i] = 100;
			} else if (i == 5) {
				bannerState[i] = 172;
			} else {
				bannerState[i] = 0;
			}
		}

		activeSkill = 0;
	}

	private void drawFadeFromBlack(Graphics g, int x, int y, int width, int height) {
		// A full-screen buffer is allocated on each frame of the fade.
		int[] pixels = new int[76800];

		for (int i = 0; i < pixels.length; ++i) {
			pixels[i] = this.fadeOutAlpha << 24;
		}

		g.drawRGB(pixels, 0, 240, 0, 0, 240, 320, true);
		// Starting at 255, alpha falls 255, 245, … 5 over 26 frames. The next step goes below zero
		// and resets to 255 with fadeOutDone set, so the drawn alpha never goes negative.
		this.fadeOutAlpha -= 10;
		if (this.fadeOutAlpha <= 0) {
			this.fadeOutAlpha = 255;
			this.fadeOutDone = true;
		}

	}

	private void drawFadeToBlack(Graphics g, int x, int y, int width, int height, byte phase) {
		// The phase is the menu page set when the screen is fully dark.
		int[] pixels = new int[76800];

		for (int i = 0; i < pixels.length; ++i) {
			pixels[i] = this.fadeInAlpha << 24;
		}

		g.drawRGB(pixels, 0, 240, 0, 0, 240, 320, true);
		// Alpha rises 0, 10, … 250 over 26 frames. At 260 it wraps to 0, movement is allowed again
		// and setMenuState runs, so the phase changes only after the darkest frame.
		this.fadeInAlpha += 10;
		if (this.fadeInAlpha >= 255) {
			this.fadeInAlpha = 0;
			this.fadeInDone = true;
			this.fadeOutDone = false;
			setMenuState(phase);
		}

	}

	private void drawKeyHint(Graphics g, int x, int y, int digit) {
		++this.keyPromptTicks;
		// keyPromptTicks cycles 1, 2 (keyPromptFrame 0), then 3, -1, 0 (keyPromptFrame 1), so the second half
		// of image 5 shows for three of every five frames.
		if (this.keyPromptTicks > 0 && this.keyPromptTicks < 3) {
			this.keyPromptFrame = 0;
		} else if (this.keyPromptTicks > 0) {
			this.keyPromptFrame = 1;
			this.keyPromptTicks = -2;
		}

		ImageUtil.drawRegion(g, 0 + statusBarImages[5].getWidth() / 2 * this.keyPromptFrame, 0, statusBarImages[5].getWidth() / 2, statusBarImages[5].getHeight(), x, 160, 0, statusBarImages[5]);
		// Image 6 holds 12 equal cells, so digit must be 0 to 11. The cell is drawn 7 pixels lower
		// while keyPromptFrame is 1.
		ImageUtil.drawRegion(g, 0 + statusBarImages[6].getWidth() / 12 * digit, 0, statusBarImages[6].getWidth() / 12, statusBarImages[6].getHeight(), x + 11, 160 + this.keyPromptFrame * 7 + 3, 0, statusBarImages[6]);
		g.setClip(0, 0, 240, 320);
		// The third part is drawn to the right of the key image.
		g.drawImage(statusBarImages[7], x + 34, 170, 20);
	}
}
