import javax.microedition.lcdui.Graphics;

/**
 * The chapter's boss, which comes when a stage's spawns are spent and no enemy lives; beating it
 * takes play to the next stage (nextStage). Kinds are actor types: 6 风神 blows gusts, 2 the
 * phoenix swoops from the air, 7 雷神 calls lightning and brings 风神 along (two HP bars), 5 the
 * four-armed beast strikes thrice, 8 李靖 throws his pagoda. Game has no update loop for it: it
 * acts once a frame when Game polls isDefeated. x, y, z are those of the figure nearest the player.
 */
public class Boss extends DisplayHost {
	/** Per chapter, rows of records {kind, screen x it enters at, depth y, max HP, attack}. */
	static int[][][] spawnTable = { { { 6, 200, 250, 240, 6 } }, { { 2, 200, 250, 360, 8 } }, { { 7, 200, 230, 400, 9 } },
			{ { 5, 200, 250, 560, 11 } }, { { 8, 200, 250, 700, 13 } } };
	/** Per chapter, the spawnTable row for each Strings.languageIndex. */
	static int[][] spawnIndex = { { 0 }, { 0 }, { 0 }, { 0 }, { 0 } };
	private static final int GONE = 9;
	int nextStage;
	int x;
	int y;
	int z;
	private int figures;
	private int target;
	private int maxHp;
	private int atk;
	private boolean defeated;
	// Per figure: kind, position, facing, HP, state (4 walk, 5 strike, 6 stunned, 7 dying, 8 special, 9 gone), timer, cooldown, knock-back, a marked spot.
	private int[] kind = new int[2];
	private int[] fx = new int[2];
	private int[] fy = new int[2];
	private int[] fz = new int[2];
	private int[] facing = new int[2];
	private int[] hp = new int[2];
	private int[] state = new int[2];
	private int[] timer = new int[2];
	private int[] cooldown = new int[2];
	private int[] knock = new int[2];
	private int[] markX = new int[2];
	private int[] markY = new int[2];

	/** setting is the max HP, option the attack. A chapter's last stage ends without a boss. */
	void spawn(int kind, int x, int y, int fullHp, int attack) {
		if (Game.stage == 2) {
			return;
		}
		id = spriteId = 0;
		figures = kind == 7 ? 2 : 1;
		maxHp = fullHp;
		atk = attack;
		for (int f = 0; f < figures; f++) {
			this.kind[f] = f == 0 ? kind : 6;
			fx[f] = Game.cameraOffsetX + (f == 0 ? x : 240 - x);
			fy[f] = y + f * 40;
			fz[f] = kind == 2 ? 50 : 0;
			facing[f] = f;
			hp[f] = fullHp;
			state[f] = 4;
			timer[f] = knock[f] = 0;
			cooldown[f] = 30;
		}
		target = 0;
		this.x = fx[0];
		this.y = fy[0];
		nextStage = Game.stage + 1;
		defeated = false;
		zOrder = y;
		Game.bossMaxHp = fullHp;
		Game.bossDamage0 = Game.bossDamage1 = 0;
		Game.bossFight = true;
	}

	/** Polled by Game every frame: runs the fight for the frame, and tells when it is won. */
	boolean isDefeated() {
		if (id == -1) {
			return false;
		}
		if (!Game.frozen && !defeated) {
			int left = 0;
			int best = 9999;
			for (int f = 0; f < figures; f++) {
				if (state[f] != GONE) {
					act(f);
					left++;
					int d = Math.abs(fx[f] - Game.player.posX);
					if (state[f] < 7 && d < best) {
						best = d;
						target = f;
					}
				}
			}
			x = fx[target];
			y = fy[target];
			z = fz[target];
			if (left == 0) {
				defeated = true;
				Game.bossFight = false;
			}
		}
		return defeated;
	}

	private void act(int f) {
		Bootstrap p = Game.player;
		int t = ++timer[f];
		int dx = p.posX - fx[f];
		int dy = p.posY - fy[f];
		int k = kind[f];
		if (knock[f] != 0) {
			fx[f] += knock[f];
			knock[f] += knock[f] > 0 ? -1 : 1;
		}
		switch (state[f]) {
		case 4:
			if (Network.talking || p.isDead()) {
				break;
			}
			facing[f] = dx < 0 ? 0 : 1;
			if (cooldown[f] > 0) {
				cooldown[f]--;
			}
			int reach = k == 5 ? 56 : 48;
			int ax = Math.abs(dx);
			if (cooldown[f] == 0 && (ImageUtil.random(3) == 0 || ax > 120) && (k != 6 || Math.abs(dy) <= 6)) {
				enter(f, 8);
				markX[f] = p.posX;
				markY[f] = p.posY;
			} else if (cooldown[f] == 0 && ax <= reach && Math.abs(dy) <= 10) {
				enter(f, 5);
			} else {
				if (ax > reach - 10) {
					fx[f] += dx < 0 ? -2 : 2;
				}
				if (dy != 0) {
					fy[f] += dy < 0 ? -1 : 1;
				}
			}
			if (k == 2 && fz[f] < 50) {
				fz[f] += 5;
			}
			break;
		case 5:
			if (t == 8) {
				strike(f, 60, 12, atk);
			} else if (t > 18) {
				rest(f);
			}
			break;
		case 6:
			if (t > 6) {
				enter(f, 4);
			}
			break;
		case 7:
			if (t > 30) {
				state[f] = GONE;
			}
			break;
		case 8:
			special(f, t, k, p);
			break;
		}
	}

	/** The kind's own attack. */
	private void special(int f, int t, int k, Bootstrap p) {
		int dir = facing[f];
		if (k == 6 || k == 8) {
			// A gust along the depth line, or the pagoda thrown.
			if (t == 10) {
				int slot = Game.findFreeIndex(Game.bullets);
				if (slot >= 0) {
					Game.bullets[slot].fire(slot, k == 6 ? 1 : 2, fx[f] + (dir == 1 ? 30 : -30), fy[f], 40, dir, atk);
				}
			} else if (t > 24) {
				rest(f);
			}
		} else if (k == 2) {
			// Swoops down on the marked spot and climbs again.
			if (t < 16) {
				fx[f] += (markX[f] - fx[f]) / (17 - t);
				fy[f] += (markY[f] - fy[f]) / (17 - t);
				fz[f] = fz[f] > 4 ? fz[f] - 4 : 0;
				strike(f, 24, 12, atk);
			} else {
				rest(f);
			}
		} else if (k == 7) {
			// Lightning falls on the spot the player stood on.
			if (t == 4 || t == 8) {
				Archive.burst(markX[f], markY[f], 0, 1);
			} else if (t == 14) {
				Archive.burst(markX[f], markY[f], 0, 2);
				if (Math.abs(p.posX - markX[f]) < 28 && Math.abs(p.posY - markY[f]) < 14) {
					p.hurt(atk + atk / 2, p.posX < fx[f] ? 0 : 1);
				}
			} else if (t > 22) {
				rest(f);
			}
		} else {
			// Three blows in a row.
			if (t == 6 || t == 12 || t == 18) {
				strike(f, 64, 14, atk * 2 / 3);
			} else if (t > 26) {
				rest(f);
			}
		}
	}

	/** Hits the player if within reach ahead and depth of figure f. */
	private void strike(int f, int reach, int depth, int damage) {
		Bootstrap p = Game.player;
		if (!p.isDead() && Math.abs(p.posX - fx[f]) <= reach && Math.abs(p.posY - fy[f]) <= depth && p.posZ < 50) {
			p.hurt(damage, facing[f]);
			Archive.burst(p.posX, p.posY, p.posZ + 36, kind[f] == 2 ? 1 : 0);
		}
	}

	private void enter(int f, int s) {
		state[f] = s;
		timer[f] = 0;
	}

	private void rest(int f) {
		enter(f, 4);
		cooldown[f] = 20 + ImageUtil.random(30);
	}

	/** A blow on the figure nearest the player: knock-back and a stun only while it walks. */
	void hurt(int damage, int dir) {
		int f = target;
		if (id == -1 || state[f] >= 7) {
			return;
		}
		hp[f] -= damage;
		Archive.burst(fx[f], fy[f], fz[f] + 40, 0);
		Bullet.pop(10, -1, fx[f], fy[f] - fz[f] - 72, "-" + damage, 0xFFFFFF);
		if (hp[f] <= 0) {
			hp[f] = 0;
			enter(f, 7);
			knock[f] = dir == 1 ? 6 : -6;
			Bootstrap p = Game.player;
			p.addExp(maxHp / 2);
			int gold = maxHp / 2;
			if (Game.itemCounts[33] > 0) {
				gold <<= 1;
			}
			p.setGold(p.getGold() + gold);
			p.kills++;
			p.score++;
			Bullet.pop(20, -1, fx[f], fy[f] - 90, "+" + gold + "两", 0xFFE040);
		} else if (state[f] == 4) {
			enter(f, 6);
			knock[f] = dir == 1 ? 3 : -3;
		}
		if (f == 0) {
			Game.bossDamage0 = maxHp - hp[0];
		} else {
			Game.bossDamage1 = maxHp - hp[1];
		}
	}

	/** Frees the slot after Game has moved on. */
	void reset() {
		id = -1;
		defeated = false;
		figures = 0;
		Game.bossFight = false;
	}

	void draw(Graphics g) {
		for (int f = 0; f < figures; f++) {
			if (state[f] == GONE || state[f] == 7 && timer[f] % 4 >= 2) {
				continue;
			}
			int frame = state[f] == 5 || state[f] == 8 || state[f] == 6 ? 1 : timer[f] / 5 % 2;
			drawCell(g, Engine.actorImages[kind[f]], frame, fx[f], fy[f], fz[f], facing[f]);
		}
	}
}
