import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends Canvas implements Runnable, CommandListener {
	private static boolean gameRunning = false;
	private static MessageCanvas messageCanvas = new MessageCanvas();
	public static int barIndex = 0;
	public static int stage = 0;
	static ImageUtil audio = new ImageUtil();
	static Bootstrap player = new Bootstrap();
	static QuestManager inventory = new QuestManager();
	static Network[] enemies = new Network[20];
	private static Image[] uiImages = new Image[9];
	public static Image[] bulletImages = new Image[2];
	private static Image[] effectImages2 = new Image[4];
	private static Image[] animIcons = new Image[3];
	/**
	 * FACE_PROPORTIONAL (64), STYLE_PLAIN (0), SIZE_SMALL (8).
	 */
	private static Font font = Font.getFont(64, 0, 8);
	private static int[] battleScores;
	private static boolean paused2;
	private static int[] digitOffsets;
	private static int digitIndex;
	private static int choiceIndex;
	private static int flagH;
	private static int[] digitWidths = new int[3];
	private static int rightBound = 0;
	private static int lastCommand = 0;
	private static int levelIndex = 0;
	private static Image hintImage = null;
	public static Image[] loadImages = new Image[4];
	private static Image[] backgroundImages = new Image[3];
	private static Image[] bossImages = new Image[2];
	private static int aliveCount = 0;
	private static int cursorY = 0;
	private static int cursorX;
	private static Image[] backgroundImages2 = new Image[9];
	private static Image[] uiImages2 = new Image[8];
	private static Image[] bgImages = new Image[12];
	private static Image[] menuImages = new Image[6];
	private static Image[] cloudImages = new Image[3];
	private static Image[] arrowImages2 = new Image[6];
	private static String[] dialogLines = null;
	private static Image[] headImages = new Image[10];
	static Image[] arrowImages = new Image[2];
	private static int pendingState;
	private static String lastText;
	static int bossPhase;
	private static int[][][] battleTable;
	private static int dialogId;
	private static String dialogText;
	private static String bgmName;
	private static int linesPerPage;
	private static int pageIndex;
	private static int jumpCount;
	private static int charIndex;
	private static boolean isDashing;
	private static int comboHits;
	private static String[] comboNames2;
	private static int hitCount2;
	static boolean dialogActive;
	static boolean dead;
	private static int fadeAlpha2;
	private int baseY;
	private int bleedTimer;
	private int buffTimer;
	private static int combatLevel;
	private static int battleRound;
	private boolean canMove;
	private boolean canAttack;
	private int creditsOffset;
	private int creditsSpeed;
	private int cursorDir;
	private int hoverIndex;

	private static void loadMainMenuImages() {
		for (int i = 0; i < bgImages.length; ++i) {
			if (bgImages[i] == null) {
				bgImages[i] = ImageUtil.loadImage("/mainmenu/" + i + ".png");
			}
		}
	}

	static void loadEffectImages2() {
		int i;
		for (i = 0; i < uiImages.length; ++i) {
			if (uiImages[i] == null) {
				uiImages[i] = ImageUtil.loadImage("/lianji/L" + i + ".png");
			}
		}

		for (i = 0; i < bulletImages.length; ++i) {
			if (bulletImages[i] == null) {
				bulletImages[i] = ImageUtil.loadImage("/effects/B" + i + ".png");
			}
		}

		for (i = 0; i < effectImages2.length; ++i) {
			if (effectImages2[i] == null) {
				effectImages2[i] = ImageUtil.loadImage("/effects/D" + i + ".png");
			}
		}

		for (i = 0; i < arrowImages.length; ++i) {
			if (arrowImages[i] == null) {
				arrowImages[i] = ImageUtil.loadImage("/effects/c" + i + ".png");
			}
		}

	}

	private static void loadLoadImages() {
		for (int i = 0; i < loadImages.length; ++i) {
			if (loadImages[i] == null) {
				loadImages[i] = ImageUtil.loadImage("/load/L" + i + ".png");
			}
		}

	}

	public static void loadHeadImages() {
		// Each entry is a head id and must be below 10, the length of headImages. These images are
		// reloaded on every call.
		for (int i = 0; i < battleTable[barIndex][stage].length; ++i) {
			headImages[battleTable[barIndex][stage][i]] = ImageUtil.loadImage("/head/H" + battleTable[barIndex][stage][i] + ".png");
		}

		// Cloud icons are loaded only for bar 2, stage 2.
		if (barIndex == 2 && stage == 2) {
			for (int i = 0; i < animIcons.length; ++i) {
				if (animIcons[i] == null) {
					animIcons[i] = ImageUtil.loadImage("/cloud/c" + i + ".png");
				}
			}
		}

		System.gc();
	}

	public static void loadStatebarImages() {
		int i;
		for (i = 0; i < backgroundImages2.length; ++i) {
			if (backgroundImages2[i] == null) {
				backgroundImages2[i] = ImageUtil.loadImage("/statebar/S" + i + ".png");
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

		// These two are reloaded on every call, unlike slots 0 to 4.
		Engine.actorImages[10] = ImageUtil.loadImage("/actor/A10.png");
		Engine.actorImages[11] = ImageUtil.loadImage("/actor/A11.png");
	}

	public static void loadShopImages() {
		for (int i = 0; i < uiImages2.length; ++i) {
			if (uiImages2[i] == null) {
				uiImages2[i] = ImageUtil.loadImage("/shop/S" + i + ".png");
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

		for (i = 0; i < cloudImages.length; ++i) {
			if (cloudImages[i] == null) {
				cloudImages[i] = ImageUtil.loadImage("/gamemenu/B" + i + ".png");
			}
		}

		for (i = 0; i < arrowImages2.length; ++i) {
			// These are reloaded on every call, without the null check used for the other menu
			// images.
			arrowImages2[i] = ImageUtil.loadImage("/gamemenu/str" + i + ".png");
		}

	}

	private static void loadSceneImages() {
		int i;
		for (i = 0; i < backgroundImages.length; ++i) {
			if (backgroundImages[i] == null) {
				backgroundImages[i] = ImageUtil.loadImage("/scene/S" + i + ".png");
			}
		}

		for (i = 0; i < bossImages.length; ++i) {
			if (bossImages[i] == null) {
				bossImages[i] = ImageUtil.loadImage("/scene/name" + i + ".png");
			}
		}

	}

	/**
	 * Clearing the references lets the images be collected; loadSceneImages reloads any null slot.
	 */
	public static void releaseSceneImages() {
		int i;
		for (i = 0; i < backgroundImages.length; ++i) {
			if (backgroundImages[i] != null) {
				backgroundImages[i] = null;
			}
		}

		for (i = 0; i < bossImages.length; ++i) {
			if (bossImages[i] != null) {
				bossImages[i] = null;
			}
		}

	}

	public static void startDialog(int id, String text) {
		dialogActive = true;
		dead = true;
		dialogId = id;
		dialogText = text;
		// Each segment must start with two characters that are digits, or substring or parseInt
		// throws here.
		bgmName = nextDialogLine();
		// A two-digit prefix selects the head image; 99 means none
		if (Integer.parseInt(bgmName.substring(0, 2)) == 99) {
			hitCount2 = -1;
			bgmName = bgmName.substring(2);
		} else {
			// Prefixes 0 to headImages.length are accepted. Any other value leaves hitCount2 as it
			// was and keeps the two digits in the text.
			for (int i = 0; i < headImages.length + 1; ++i) {
				if (Integer.parseInt(bgmName.substring(0, 2)) == i) {
					hitCount2 = i;
					bgmName = bgmName.substring(2);
					break;
				}
			}
		}

	}

	private static void updateDialog() {
		int step = 0;

		try {
			if (dialogActive || dead) {
				if (isDashing) {
					// The page is fully shown, so move to the next page if lines remain after it.
					// With 5 lines and 3 per page, page 0 advances to page 1.
					if (comboHits != -1 && pageIndex < comboHits / linesPerPage) {
						++pageIndex;
						isDashing = false;
					}

					// On the last line of the text, load the next '\f' segment. If no text
					// remains, end the dialog and return to mode 0.
					if (jumpCount == comboHits - 1) {
						if (dialogText.equals("")) {
							bgmName = null;
							dialogActive = false;
							dead = false;
							Network.connected = false;
							setMode(0);
						} else {
							bgmName = nextDialogLine();
							int i;
							if (Integer.parseInt(bgmName.substring(0, 2)) == 99) {
								hitCount2 = -1;
								bgmName = bgmName.substring(2);
							} else {
								for (i = 0; i < headImages.length + 1; ++i) {
									if (Integer.parseInt(bgmName.substring(0, 2)) == i) {
										hitCount2 = i;
										bgmName = bgmName.substring(2);
										break;
									}
								}
							}
						}

						step = 3;
						resetDialog();
					}
				} else {
					// The page is not fully shown yet, so skip to the end of the current page,
					// capped at the last line. With 5 lines, 3 per page and page 1, jumpCount
					// becomes 4.
					if (comboHits <= linesPerPage * (pageIndex + 1)) {
						jumpCount = comboHits - 1;
					} else {
						jumpCount = (pageIndex + 1) * linesPerPage - 1;
					}

					step = 1;
					charIndex = comboNames2[jumpCount].length();
				}
			}
		} catch (Exception e) {
			// step records progress: 0 at the start, 1 after a skip, 3 after loading the next
			// segment.
			System.out.println("dialog  error = " + e + step);
		}

	}

	// Takes the text up to the next form feed and removes it from the pending dialog text
	private static String nextDialogLine() {
		// For example, "01Hi\f99Bye" returns "01Hi" and leaves "99Bye".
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

		// This is reached only when dialogText is empty, and it returns "".
		return dialogText;
	}

	private static void drawDialogText(Graphics g, String text, int x, int y, int rows, int maxWidth, int lineGap, int flags, int color) {
		linesPerPage = rows;
		// Wrapping runs only while comboHits is 0. comboNames2 has 20 slots from resetDialog, so
		// the text must wrap to at most 20 lines.
		if (comboHits == 0) {
			// Break the text into lines that fit maxWidth
			String rest = text;
			int lineLength = 1;
			try {
				while (!rest.equals("")) {
					int end;
					// A newline ends the line only when the text before it fits. Otherwise, or
					// with no newline (end is -1), the line is fitted by width. A newline at index
					// 0 yields an empty line.
					if ((end = rest.indexOf("\n")) > 0 && font.stringWidth(rest.substring(0, end - 1)) >= maxWidth) {
						end = -1;
					}

					if (end == -1) {
						if (lineLength > rest.length()) {
							end = rest.length();
						} else {
							end = lineLength;
							// The search starts from the previous line's length and steps one
							// character down if that prefix is too wide, up if it fits. It stops
							// at the longest prefix within maxWidth or at the end of rest.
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

					lineLength = end;
					++comboHits;
					comboNames2[comboHits - 1] = rest.substring(0, end);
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
		// when the page's last line or the text's last line is complete, isDashing marks the page
		// as fully shown.
		if (charIndex >= comboNames2[jumpCount].length()) {
			if (jumpCount >= linesPerPage - 1 + pageIndex * linesPerPage) {
				isDashing = true;
			} else {
				++jumpCount;
				charIndex = 0;
			}

			if (jumpCount >= comboHits) {
				jumpCount = comboHits - 1;
				charIndex = comboNames2[jumpCount].length();
				isDashing = true;
			}
		} else {
			++charIndex;
		}

		String shown = comboNames2[jumpCount].substring(0, charIndex);
		// Equal lengths mean no new character was revealed since the last frame.
		if (lastText.length() == shown.length()) {
			pendingState = 1;
		}

		int row = jumpCount % linesPerPage;

		for (int i = 0; i < row; ++i) {
			g.setColor(0);
			// Each line is drawn in black one pixel up and left as a shadow, then in the text
			// colour. Anchor 20 is TOP | LEFT.
			g.drawString(comboNames2[i + pageIndex * linesPerPage], x - 1, y + (font.getHeight() + lineGap) * i - 1, 20);
			g.setColor(color);
			g.drawString(comboNames2[i + pageIndex * linesPerPage], x, y + (font.getHeight() + lineGap) * i, 20);
		}

		g.setColor(0);
		g.drawString(shown, x - 1, y + (font.getHeight() + lineGap) * row - 1, 20);
		g.setColor(color);
		g.drawString(shown, x, y + (font.getHeight() + lineGap) * row, 20);
		lastText = shown;
	}

	/**
	 * This uses the same wrapping as drawDialogText but collects the lines into a new array. On an
	 * exception, the lines found so far are returned.
	 */
	private static String[] splitText(String text, Font textFont, int maxWidth) {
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
		jumpCount = 0;
		charIndex = 0;
		isDashing = false;
		comboHits = 0;
		comboNames2 = null;
		comboNames2 = new String[20];
		System.gc();
	}

	private static int[] createBlackBuffer() {
		// 76800 = 240 × 320, one ARGB value per screen pixel. The alpha byte comes from
		// fadeAlpha2, which must stay within 0..255 or the shift drops its high bits.
		int[] pixels = new int[76800];

		for (int i = 0; i < 76800; ++i) {
			pixels[i] = fadeAlpha2 << 24;
		}

		return pixels;
	}

	// Builds a 2r x 2r mask: opaque black outside the circle, mostly transparent inside
	private static int[] createCircleBuffer(int radius) {
		// (2·radius)² entries, one per pixel of a square with side 2·radius; radius 10 gives 400.
		int[] pixels = new int[radius * 4 * radius];

		for (int i = 0; i < radius * 4 * radius; ++i) {
			int row = i / (radius * 2);
			int col = i % (radius * 2);
			int distSq;
			// Pixels farther than radius from the centre (radius, radius) become opaque black
			// 0xFF000000; pixels inside get 0x14000000, black at alpha 20 of 255. With radius 10
			// the corner pixel (0,0) has distSq 200 > 100, so it is black.
			if ((distSq = (radius - row) * (radius - row) + (radius - col) * (radius - col)) > radius * radius) {
				pixels[i] = -16777216;
			} else {
				pixels[i] = 335544320;
			}
		}

		return pixels;
	}

	private void resetZoom() {
		this.baseY = 120;
		this.bleedTimer = 0;
		this.buffTimer = 40;
	}

	private void updateZoom() {
		int previous = this.baseY;
		this.baseY -= 2;
		// baseY moves down 2 per call from 120 to 70. Each moving step adds 2 to both timers, so
		// 25 calls after resetZoom they reach 50 and 90.
		if (this.baseY <= 70) {
			this.baseY = 70;
		}

		if (previous > this.baseY) {
			this.bleedTimer += 2;
			this.buffTimer += 2;
		}

		if (previous < this.baseY) {
			this.bleedTimer -= 2;
			this.buffTimer -= 2;
		}

	}

	private static void drawFlash(Graphics g, int x, int y, int direction, int size) {
		g.setClip(0, 0, 240, 320);
		g.setColor(13943916);
		if (isBlinkOn(3)) {
			int i;
			// Three lines form a small triangle at x 120: case 0 widens downward from y, 1 upward,
			// 2 rightward, 3 leftward.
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

	public static void updateFlash() {
		// length / 3 is the number of three-entry groups in digitOffsets. The index restarts after
		// the last group or while player.pending is positive.
		if (player.pending > 0 || digitIndex >= digitOffsets.length / 3) {
			digitIndex = 0;
			combatLevel = 125;
		}

	}

	private static void drawLianjiEffect(Graphics g) {
		try {
			for (int i = 0; i < enemies.length; ++i) {
				if (enemies[i].active) {
					int roll = ImageUtil.randomInt(100);
					// Once triggered, battleRound goes 0 to 2 and back to 0, so the overlay draws
					// on two passes. The counter advances once per active enemy. A null slot in
					// enemies ends the loop through the caught exception.
					if (roll > 95 || battleRound > 0) {
						++battleRound;
						if (battleRound > 2) {
							battleRound = 0;
						} else {
							++battleRound;
						}

						g.drawImage(uiImages[8], 0, 0, 20);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("drawBaoJi " + e + " lianjiFrame " + battleRound);
		}

	}

	private static void drawTitleBanner(Graphics g, String name) {
		// battleScores[6] becomes 1 when the banner finishes; after that nothing is drawn until
		// resetScroll clears it.
		if (battleScores[6] == 0) {
			int titleIndex = 0;
			if (name.equals("\u98ce\u706b\u8fde\u5929")) {
				titleIndex = 0;
			} else if (name.equals("\u626d\u8f6c\u4e7e\u5764")) {
				titleIndex = 1;
			}

			battleScores[0] += 10;
			if (battleScores[0] + 10 > effectImages2[0].getWidth()) {
				battleScores[0] = 0;
			}

			// Strip 0 is drawn twice side by side, and its offset wraps before passing the strip
			// width, so the scroll shows no gap.
			for (int i = 0; i < 2; ++i) {
				g.drawImage(effectImages2[0], i * effectImages2[0].getWidth() - battleScores[0], battleScores[3], 20);
			}

			battleScores[1] += 40;
			if (battleScores[1] + 40 > effectImages2[1].getWidth()) {
				battleScores[1] = effectImages2[1].getWidth();
			}

			// Anchor 24 is TOP | RIGHT, so battleScores[1] is the strip's right edge. It slides 40
			// per frame and stops at the strip width.
			g.drawImage(effectImages2[1], battleScores[1], battleScores[3], 24);
			battleScores[2]++;
			if (battleScores[4] <= effectImages2[titleIndex + 2].getWidth()) {
				ImageUtil.drawClipped(g, 0, 0, battleScores[4], effectImages2[titleIndex + 2].getHeight(), (240 - effectImages2[titleIndex + 2].getWidth()) / 2, battleScores[5], 0, effectImages2[titleIndex + 2]);
			}

			// The title is revealed by a quarter of its width every second frame.
			if (battleScores[2] % 2 == 0) {
				battleScores[4] += effectImages2[titleIndex + 2].getWidth() / 4;
			}

			g.setClip(0, 0, 240, 320);
			// The banner finishes only when the reveal passes both the width and 400. A 200-wide
			// title grows 50 per step and finishes after 9 steps, 18 frames; a title under 4
			// pixels wide never finishes.
			if (battleScores[4] > effectImages2[titleIndex + 2].getWidth() && battleScores[4] > 400) {
				battleScores[6] = 1;
			}
		}

	}

	private static void resetScroll() {
		for (int i = 0; i < battleScores.length; ++i) {
			// These are the starting rows: strips at y 100, title at y 172.
			if (i == 3) {
				battleScores[i] = 100;
			} else if (i == 5) {
				battleScores[i] = 172;
			} else {
				battleScores[i] = 0;
			}
		}

		bossPhase = 0;
	}

	private void drawFadeOut(Graphics g, int x, int y, int width, int height) {
		int[] pixels = new int[76800];

		for (int i = 0; i < pixels.length; ++i) {
			pixels[i] = this.creditsOffset << 24;
		}

		g.drawRGB(pixels, 0, 240, 0, 0, 240, 320, true);
		// Starting at 255, alpha falls 255, 245, … 5 over 26 frames. The next step goes below zero
		// and resets to 255 with canAttack set, so the drawn alpha never goes negative.
		this.creditsOffset -= 10;
		if (this.creditsOffset <= 0) {
			this.creditsOffset = 255;
			this.canAttack = true;
		}

	}

	private void drawFadeIn(Graphics g, int x, int y, int width, int height, byte phase) {
		int[] pixels = new int[76800];

		for (int i = 0; i < pixels.length; ++i) {
			pixels[i] = this.creditsSpeed << 24;
		}

		g.drawRGB(pixels, 0, 240, 0, 0, 240, 320, true);
		// Alpha rises 0, 10, … 250 over 26 frames. At 260 it wraps to 0, movement is allowed again
		// and enterPhase runs, so the phase changes only after the darkest frame.
		this.creditsSpeed += 10;
		if (this.creditsSpeed >= 255) {
			this.creditsSpeed = 0;
			this.canMove = true;
			this.canAttack = false;
			enterPhase((int) phase);
		}

	}

	private void drawStatusBar(Graphics g, int x, int y, int digit) {
		++this.cursorDir;
		// cursorDir cycles 1, 2 (hoverIndex 0), then 3, -1, 0 (hoverIndex 1), so the second half
		// of image 5 shows for three of every five frames.
		if (this.cursorDir > 0 && this.cursorDir < 3) {
			this.hoverIndex = 0;
		} else if (this.cursorDir > 0) {
			this.hoverIndex = 1;
			this.cursorDir = -2;
		}

		ImageUtil.drawClipped(g, 0 + backgroundImages2[5].getWidth() / 2 * this.hoverIndex, 0, backgroundImages2[5].getWidth() / 2, backgroundImages2[5].getHeight(), x, 160, 0, backgroundImages2[5]);
		// Image 6 holds 12 equal cells, so digit must be 0 to 11. The cell is drawn 7 pixels lower
		// while hoverIndex is 1.
		ImageUtil.drawClipped(g, 0 + backgroundImages2[6].getWidth() / 12 * digit, 0, backgroundImages2[6].getWidth() / 12, backgroundImages2[6].getHeight(), x + 11, 160 + this.hoverIndex * 7 + 3, 0, backgroundImages2[6]);
		g.setClip(0, 0, 240, 320);
		g.drawImage(backgroundImages2[7], x + 34, 170, 20);
	}
}
