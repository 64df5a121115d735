import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

public final class Game extends Canvas implements Runnable, CommandListener {
	private static MessageCanvas gameData = new MessageCanvas();
	private static int currentSlot = 0;
	static byte screenState;
	public static int barIndex = 0;
	public static int stage = 0;
	private static short[][] buttonLayout = { { 0, 1, 2 }, { 3, 4, 5 }, { 6, 7, 8 }, { 9, 10, 11 }, { 12, 13, 14 } };
	private static short[] rowOffsets = { 0, 3, 6, 9, 12 };
	private static boolean debugMode = false;
	static ImageUtil audio = new ImageUtil();
	private static SaveSlots menu = new SaveSlots();
	private static int menuIndex;
	private static boolean running;
	private static long lastTickTime;
	private static boolean paused2;
	private static int cursor = 0;
	private static int attackCooldown;
	private static int loadProgress;
	private static int flagF = 2;
	private static int choiceIndex;
	private static int flagH = 0;
	private static String contactInfo = "  示例公司客服电话：000-00000000";
	private static int[] digitWidths = new int[3];
	private static Image backgroundImage = null;
	private static Image[] animImages = new Image[7];
	private static int focus = 0;
	private static boolean audioReady = false;
	private static Vector messageQueue = new Vector();
	static int[] itemPrices = new int[] { 0, 0, 0, 1, 0, 2, 0, 3, 0, 4 };
	/**
	 * Rows 5 to 9 repeat rows 4 down to 1, so the sequence runs forward and then back. For
	 * example, row 6 equals row 4 and row 9 equals row 1.
	 */
	private int[][] animFrames = new int[][] { { 0x3, 0x0, -0xc, 0x0 }, { 0x4, 0x0, -0x10, 0x1 },
			{ 0x5, 0x0, -0x18, 0x2 }, { 0x6, 0x0, -0x12, 0x3 }, { 0x3, 0x1, -0xc, 0x4 }, { 0x6, 0x0, -0x11, 0x5 },
			{ 0x3, 0x1, -0xc, 0x4 }, { 0x6, 0x0, -0x12, 0x3 }, { 0x5, 0x0, -0x18, 0x2 }, { 0x4, 0x0, -0x10, 0x1 } };
	private static int pendingState;
	private static String lastText = "";
	static int delay;
	static int[] dirX = { 0, 0, 1, 2, 2, 1 };
	static int[] buffer = new int[0x24];
	private byte direction = 0;
	private static int bonusCount;
	private static int blinkTimer = 100;
	/**
	 * There are 36 prices, one for each non-empty entry of equipNames.
	 */
	private static int[] itemPrices2 = new int[] { 100, 200, 300, 400, 500, 600, 150, 250, 350, 450, 550, 650, 1000,
			1800, 2600, 3400, 4200, 5000, 1000, 1800, 2600, 3400, 4200, 5000, 1000, 1800, 2600, 3400, 4200, 5000, 4000,
			4000, 4000, 4000, 4000, 15000 };
	/**
	 * These cover the first 24 entries of equipNames, in order, and match the amount in each
	 * effect text. For example, entry 0 is 50 for 生命+50点 and entry 12 is 1 for 攻击+1点.
	 */
	private static int[] itemIds = new int[] { 50, 100, 160, 230, 310, 400, 50, 80, 120, 170, 230, 300, 1, 2, 3, 4, 5, 6,
			1, 2, 3, 4, 5, 6 };
	/**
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
	static int[] equipBonus = new int[0x5];
	private static int[][] mapData = new int[0x14][0x5];
	private static int maxItems = 15;
	private static int optionNone = 0;
	private static int attackPower = 1;
	private static int defense = 2;
	private static int magicPower = 3;
	private static int optionFour = 4;
	private static int luck = 0;
	private static int critRate = 10;
	private static int dodgeRate = 0;
	private int animPhase = 0;
	private int animIndex = 0;
	private static boolean isTalking = true;
	private static int battleTimer = 0;
	static int bossPhase = 0;
	private static int bgmTrack = 0;
	private static int deaths = 0;
	private static Image overlayImage = null;
	static boolean overlayVisible = false;
	private static int fadeRemaining = 20;
	private static int cutsceneFrame = 20;
	static int coins2 = 0;
	static int experience = 0;
	static int lives = 0;
	static boolean busy = false;
	private String[] barLabels;
	private int cameraShake;
	private int animFrame;
	private boolean inDetailView;
	private static String[] eventNames = new String[] { "按*键和#键可以使用药品,药品可以回复一定的生命和怒气.",
			"使用消耗品可提高攻击力和防御,但达到属性上限使用则无效." };
	static Vector eventQueue = new Vector();
	private static int cursorSlot = 0;
	private static int autoSaveCount = 0;
	static int[] unlocked = new int[] { 1, 1, 1, 1, 1, 1 };
	private static int groundY = 170;
	private static int scrollOffsetA = 0;
	/**
	 * Static fields initialise in textual order, so this picks up 170 only while groundY stays
	 * declared above it.
	 */
	private static int scrollOffsetB = groundY;
	private static int bounceCount = 0;
	private static int hitCount = 0;
	private int lightLevel;
	private String[] pauseMenuItems;
	private int cheatCode;
	static int cheatCodeValue = 0;
	static int[] comboDamage = new int[] { 1, 0, 0, 0, 0 };
	private static int[] flagsArray = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	private static int idleTicks = 0;
	private static int[][][] battleTable = { { { 0, 1, 2, 3, 9 }, new int[0], new int[0] },
			{ { 3, 4 }, { 3, 4 }, { 3, 5 } }, { { 3, 6 }, { 3, 6 }, { 3, 7 } }, { { 2, 3 }, { 2, 3 }, { 3, 8 } },
			{ { 3, 6 }, { 3, 6 }, { 3 } } };
	private static String dialogText = "";
	private static String bgmName;
	private static int jumpCount = 0;
	private static int charIndex = 0;
	private static String[] comboNames2 = new String[0x14];
	private static int hitCount2 = -1;
	private int[] hpBars;
	static boolean dialogActive = true;
	static boolean dead = true;
	private int animFrame2;
	private static int fadeAlpha2 = 255;
	private int baseY;
	private int bleedTimer;
	private int buffTimer;
	private int debuffTimer;
	private static int combatLevel = 125;
	private static int blueTint = 90;
	private static int[] digitOffsets = new int[] { 0x3, 0x16, 0x14, 0x4, 0x11, 0xe, 0x5, 0x0, 0x0 };
	private static int[] digitImageIds = new int[] { 1, 2, 1, 1 };
	private static int digitIndex = 0;
	private static boolean invincible = false;
	private static int battleRound = 0;
	private static int[] battleScores = new int[] { 0, 0, 0, 100, 0, 172, 0 };
	private int creditsOffset;
	private int creditsSpeed;
	private int cursorDir;
	private int hoverIndex;

	private boolean active;
	private boolean ready;
	private int scrollIndex;

	private byte facing;
	private byte gravity;

	private String[] statNames;

	static int lastSlot = -1;
	static int lastAction = -1;

	private boolean canMove;

	private boolean canAttack;

	private static AudioManager audioManager;
	static boolean musicPlaying;
	private int cursorIndex;
	private String[] areaNames;
	private int[][] areaPositions;
	private int bobOffset;
	private String[] comboNames;
	private int hoverFrames;

	static {
		String[] enemyNames = { "牛魔王", "仙女", "凤凰", "小妖怪", "大头怪", "四臂魔怪王", "风神", "雷神", "李靖", "火圈怪", "弓箭兵",
				"大刀兵" };
		int[][] nameRects = { { 0, 0x28, 0x19, 0xd }, { 0, 0x5c, 0x19, 0xd }, { 0, 0xe, 0x25, 0xd }, { 0, 0x76, 0x19, 0xd },
				{ 0, 0x83, 0x19, 0xd }, { 0, 0x69, 0x18, 0xd }, { 0, 0x0, 0x19, 0xd }, { 0, 0x35, 0x19, 0xd },
				{ 0, 0x4f, 0x19, 0xd }, { 0, 0x42, 0x19, 0xd }, { 0, 0x90, 0x19, 0xd }, { 0, 0x1b, 0x19, 0xd } };
		audioManager = new AudioManager();
		musicPlaying = false;
	}

	public Game() {
		int[] frameSequence = { -1, -1, -1, 0, 1, 2, -2, -2, 3, 4, 5, 6, -1, -1, 7, -1, -1, 8, -1, -1, -7, -1, -1, -8,
				-1, -1, -7, -1, -1, -8, -1, -1, -7, -1, -1, -8, -1, -1 };
		this.active = false;
		this.ready = true;
		int[] frameSubset = { 0, 1, 2, 4, 5, 6 };
		this.scrollIndex = 0;

		this.cursorIndex = 0;
		this.areaNames = new String[] { "牛头山", "风雷仙岛", "四臂神兽山", "凤凰岭", "托塔天王府" };
		this.areaPositions = new int[][] { { 52, 233, 38 }, { 59, 74, 38 }, { 118, 124, 43 }, { 181, 237, 50 },
				{ 181, 72, 50 } };

		this.bobOffset = 0;
		this.comboNames = new String[] { "", "风火连天", "扭转乾坤", "" };

		this.hoverFrames = 0;
		this.barLabels = new String[] { "风神", "七彩凤凰", "雷神", "四臂神兽", "李靖" };

		this.cameraShake = 0;
		this.animFrame = 0;
		this.inDetailView = true;
		short[][] clipRects = { { 0, 3, 45, 52 }, { 45, 2, 43, 53 }, { 88, 0, 44, 55 }, { 132, 4, 46, 51 } };
		short[][] clipOffsets = { { 1, 0, -25, -52 }, { 1, 1, -24, -53 }, { 1, 2, -24, -55 }, { 1, 3, -27, -51 } };
		short[] clipOrder = { 0, 1, 2, 3 };
		this.facing = 34;
		this.gravity = 60;
		this.statNames = new String[] { "等级", "经验", "金钱", "生命", "魔法", "攻击", "防御", "暴击" };
		this.hpBars = new int[] { 75, 15, 6, 23 };

		this.lightLevel = 0;
		this.pauseMenuItems = new String[] { "回到游戏", "音乐设置", "游戏帮助", "退出游戏" };
		this.cheatCode = 0;

		this.animFrame2 = 0;
		this.baseY = 120;
		this.bleedTimer = 0;
		this.buffTimer = 40;
		this.debuffTimer = 0;

		this.canMove = true;
		this.canAttack = true;

		this.creditsOffset = 255;
		this.creditsSpeed = 0;

		this.cursorDir = 0;
		this.hoverIndex = 0;
		this.setFullScreenMode(true);
		// Both save slots are loaded before the first state change, which may query menu.active.
		menu.load(0);
		menu.load(1);
		changeState((byte) 0);
		MessageCanvas.loadFlags();
		// The host references are set before the thread starts, so run sees them from its first
		// tick.
		DisplayHost.game = this;
		DisplayHost.imageUtil = audio;
		try {
			Game.loadLoadImages();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// running must be true before the thread starts, or the loop in run could exit on its
		// first check.
		Game.running = true;
		new Thread(this).start();
	}

	private static void loadStrings(final int j) {
		// offset table into the string data file
		try {
			final DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass()
					.getResourceAsStream("/res/data/otherStrSkip"));
			// The file starts with an int count followed by that many int offsets. If it cannot be
			// read, digitWidths keeps its previous contents.
			Game.digitWidths = new int[dataInputStream.readInt()];
			for (int i = 0; i < Game.digitWidths.length; ++i) {
				Game.digitWidths[i] = dataInputStream.readInt();
			}
			dataInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			final DataInputStream dataInputStream2 = new DataInputStream(Runtime.getRuntime().getClass()
					.getResourceAsStream("/res/data/otherStrData"));
			// The offset table holds byte positions into otherStrData, so entry j is where string
			// block j begins. A j outside the table throws ArrayIndexOutOfBoundsException, which
			// the IOException handler does not catch.
			dataInputStream2.skip(Game.digitWidths[j]);
			switch (j) {
			// Blocks 0 and 1 are only skipped to; only block 2 is read, into contactInfo.
			case 0:
			case 1: {
				break;
			}
			case 2: {
				Game.contactInfo = null;
				// readUTF expects a two-byte length prefix followed by modified UTF-8 bytes at the
				// skipped position.
				Game.contactInfo = dataInputStream2.readUTF();
				break;
			}
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void changeState(final byte b) {
		try {
			switch (b) {
			case 4:
				// While a CleanupTask is already running, a request for state 4 is dropped with no
				// state change at all.
				if (!CleanupTask.running) {
					new CleanupTask().start2(b);
					Game.delay = 0;
					// State 7 is set directly here, bypassing setState. lastTickTime is not
					// refreshed, delay stays 0 instead of 240, and menu.load(1) is not called.
					Game.screenState = 7;
					// Each row of buttonLayout is {3r, 3r+1, 3r+2} and rowOffsets[r] is 3r, so
					// this holds only when stage is 0. barIndex must stay in 0..4 and stage in
					// 0..2, or the lookup throws and the catch below swallows it.
					if (Game.buttonLayout[barIndex][stage] == Game.rowOffsets[barIndex]) {
						Game.pendingState = 1;
						Game.lastText = "";
						Game.bgmName = null;
					} else {
						Game.pendingState = 1;
					}
					loadLoadImages();
				}
				break;
			default:
				setState(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void setState(final byte screenState) {
		// Recording the time before the switch lets state timing count from the moment the state
		// was entered, including the time spent loading images.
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

			loadMenuImages();
			loadMainMenuImages();
			loadButtonImages();

			break;
		}
		case 1: {
			// Loads soundImg0.png through soundImg6.png, one per element of animImages.
			for (int i = 0; i < animImages.length; ++i) {
				animImages[i] = ImageUtil.loadImage("/sound/soundImg" + i + ".png");
			}
			loadMenuImages();
			loadMainMenuImages();
			loadButtonImages();
			break;
		}
		case 2: {
			break;
		}
		case 3: {
			currentSlot = 0;
			// Only the first active slot matters, because the loop breaks after playing track 1
			// and stopping slot 0. If no slot is active, nothing plays.
			for (int i = 0; i < menu.active.length; ++i) {
				if (menu.active[i]) {
					Game.menu.play(1, true);
					Game.menu.stop(Game.currentSlot);
					break;
				}
			}
			Game.initParticles();
			Game.resetFlags();
			loadMainMenuImages();
			Game.menuIndex = 0;
			break;
		}
		case 4: {
			currentSlot = 1;
			// This mirrors state 3 with the tracks swapped: it plays track 0 and stops slot 1.
			for (int i = 0; i < menu.active.length; ++i) {
				if (menu.active[i]) {
					Game.menu.play(0, true);
					Game.menu.stop(Game.currentSlot);
					break;
				}
			}
			Game.menuIndex = 0;
			initGameState();
			break;
		}
		case 7: {
			Game.delay = 240;
			menu.load(1);
			break;
		}
		default:
			break;
		}
	}

}
