import javax.microedition.lcdui.Graphics;

/**
 * An enemy. Game spawns it from the stage's spawn records (ten shorts each: type, placement mode,
 * slot mode, count, x, height, depth, attack, max HP, trigger x); it walks at the player, attacks
 * in reach, is stunned and knocked back by hits and dies when its HP runs out, paying the rewards.
 */
public class Network extends DisplayHost {
	static short[] spawnData = new short[0];
	static final int columns = 10;
	/** Set when the last enemy of a chapter's last stage falls; Game then closes the chapter. */
	static boolean chapterCleared;
	/** A conversation is on: the enemies stand still until Game ends it. */
	static boolean talking;
	/** Enemies the loaded records spawn in all. */
	private static int planned;
	/** Enemies spawned so far. */
	private static int spawned;
	// Per actor type 0..11: walk speed, reach, attack wind-up in frames.
	private static final int[] SPEED = { 2, 3, 3, 3, 2, 2, 3, 3, 2, 2, 2, 3 };
	private static final int[] REACH = { 52, 40, 40, 34, 40, 50, 46, 46, 50, 46, 140, 44 };
	private static final int[] WINDUP = { 8, 6, 6, 5, 7, 8, 6, 6, 7, 8, 9, 6 };
	/** The archer keeps this far from the player and shoots. */
	private static final int ARCHER = 10;

	/** Alive and fighting; false from the killing blow on, while the body still lies there. */
	boolean active;
	/** 0 placed (waits for the player), 2 dropping in, 4 walking at the player, 5 attacking, 6 stunned, 7 dying. */
	int state;
	int halfWidth = 32;
	int type;
	int x;
	int y;
	int z;
	int facing;
	int atk;
	int hp;
	int maxHp;
	private boolean visible;
	private int timer;
	private int cooldown;
	private int knock;

	/** Loads the stage's spawn records from the named level file. */
	static void loadSpawns(String name) {
		spawnData = Strings.readNumbers(name);
		planned = 0;
		spawned = 0;
		for (int i = 0; i < spawnData.length / columns; i++) {
			planned += spawnData[i * columns + 3];
		}
	}

	/** A negative height drops the enemy in from that height; facing 1 is right. */
	void init(int slot, int type, int delay, int x, int z, int y, int facing, int atk, int maxHp) {
		id = spriteId = slot;
		this.type = type;
		this.x = x;
		this.z = z < 0 ? -z : z;
		this.y = floor(y);
		this.facing = facing;
		this.atk = atk;
		this.maxHp = hp = maxHp;
		cooldown = delay;
		timer = knock = 0;
		active = visible = true;
		zOrder = this.y;
		spawned++;
	}

	private static int floor(int y) {
		int top = Strings.getFloorTop();
		if (y < top) {
			return top;
		} else if (y > top + Strings.getFloorHeight()) {
			return top + Strings.getFloorHeight();
		}
		return y;
	}

	boolean isVisible() {
		return visible && id != -1;
	}

	void setVisible(boolean v) {
		visible = v;
	}

	void tick() {
		timer++;
		if (z > 0) {
			z = z > 12 ? z - 12 : 0;
		}
		if (knock != 0) {
			x += knock;
			knock += knock > 0 ? -1 : 1;
			if (x < 0) {
				x = 0;
			} else if (x > LevelMap.getWidth()) {
				x = LevelMap.getWidth();
			}
		}
		Bootstrap p = Game.player;
		int dx = p.posX - x;
		int dy = p.posY - y;
		switch (state) {
		case 0:
			if (Math.abs(dx) < 140) {
				setState(4);
			}
			break;
		case 2:
			if (z == 0) {
				setState(4);
			}
			break;
		case 4:
			if (talking || p.isDead()) {
				break;
			}
			facing = dx < 0 ? 0 : 1;
			if (cooldown > 0) {
				cooldown--;
			}
			int reach = REACH[type];
			int ax = Math.abs(dx);
			int step = 0;
			if (type == ARCHER) {
				// Keeps 90 to reach px away on the player's depth line, then shoots.
				if (ax < 90) {
					step = -1;
				} else if (ax > reach) {
					step = 1;
				}
				if (step == 0 && Math.abs(dy) <= 4 && cooldown == 0) {
					setState(5);
				}
			} else if (ax <= reach && Math.abs(dy) <= 10) {
				if (cooldown == 0) {
					setState(5);
				}
			} else if (ax > reach - 8) {
				step = 1;
			}
			x += (dx < 0 ? -step : step) * SPEED[type];
			if (dy != 0) {
				y += dy < 0 ? -1 : 1;
			}
			break;
		case 5:
			if (timer == WINDUP[type]) {
				if (type == ARCHER) {
					int slot = Game.findFreeIndex(Game.bullets);
					if (slot >= 0) {
						Game.bullets[slot].fire(slot, 0, x + (facing == 1 ? 24 : -24), y, 34, facing, atk);
					}
				} else if (Math.abs(dx) <= REACH[type] + 6 && Math.abs(dy) <= 12 && p.posZ < 40 && !p.isDead()) {
					p.hurt(atk, facing);
					Archive.burst(p.posX, p.posY, p.posZ + 36, 0);
				}
			} else if (timer >= WINDUP[type] + 8) {
				setState(4);
				cooldown = 16 + ImageUtil.random(24);
			}
			break;
		case 6:
			if (timer >= 10) {
				setState(4);
			}
			break;
		case 7:
			if (timer >= 20) {
				id = -1;
				visible = false;
			}
			break;
		}
		zOrder = y;
	}

	/** A hit from the player: dir is the way the blow goes (1 right). */
	void hurt(int damage, int dir) {
		if (!active) {
			return;
		}
		hp -= damage;
		knock = dir == 1 ? 6 : -6;
		facing = dir == 1 ? 0 : 1;
		Archive.burst(x, y, z + 36, 0);
		Bullet.pop(10, -1, x, y - z - 64, "-" + damage, 0xFFFFFF);
		if (hp > 0) {
			setState(6);
			return;
		}
		hp = 0;
		active = false;
		setState(7);
		reward();
	}

	/** The kill: experience, gold, kills, the combo, the quest count, maybe a dropped item. */
	private void reward() {
		Bootstrap p = Game.player;
		p.addExp(4 + maxHp / 8);
		// 如意铜币 (treasure 33) doubles the money enemies drop.
		int gold = 4 + atk + ImageUtil.random(6);
		if (Game.itemCounts[33] > 0) {
			gold <<= 1;
		}
		p.setGold(p.getGold() + gold);
		p.kills++;
		p.score++;
		Bullet.pop(16, -1, x, y - 80, "+" + gold + "两", 0xFFE040);
		// The quests count kills by the enemy type as their place (山贼 are type 4, the 菩提种子 come from type 11).
		Game.questManager.onItemCollected(type, -1, x, y - 96);
		// 鸡血石 (treasure 31) raises the drop chance from 20 to 40 in 100: an HP or a rage potion of the area's grade.
		if (ImageUtil.random(100) < (Game.itemCounts[31] > 0 ? 40 : 20)) {
			int slot = Game.findFreeIndex(Game.drops);
			if (slot >= 0) {
				Game.drops[slot].drop(slot, ImageUtil.random(2) * 6 + Game.chapter, x, y);
			}
		}
		if (Game.stage == 2 && spawned >= planned) {
			for (int i = 0; i < Game.enemies.length; i++) {
				if (Game.enemies[i].active) {
					return;
				}
			}
			chapterCleared = true;
		}
	}

	void draw(Graphics g) {
		if (state == 7 && timer % 4 >= 2) {
			return;
		}
		int frame = 0;
		if (state == 5 || state == 6) {
			frame = 1;
		} else if (state == 4) {
			frame = timer / 4 % 2;
		}
		drawCell(g, Engine.actorImages[type], frame, x, y, z, facing == 1 ? 1 : 0);
	}

	/** Faces d (0 left, 1 right) and starts its attack timing afresh. */
	void setDirection(int d) {
		facing = d;
		cooldown = 20;
	}

	/** Enters state a with its timer from zero; a fallen enemy stays dying. */
	void setState(int a) {
		state = active ? a : 7;
		timer = 0;
	}

	/**
	 * The player's new spot after a respawn {x, y, z, facing, ...}: an enemy standing on it steps
	 * back and waits before its next attack.
	 */
	void makeRoom(int[] p) {
		int dx = x - p[0];
		if (Math.abs(dx) < 70) {
			x = p[0] + (dx < 0 ? -70 : 70);
		}
		cooldown = 30;
		facing = x < p[0] ? 1 : 0;
	}
}
