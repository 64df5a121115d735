import javax.microedition.lcdui.Graphics;

/**
 * The player (Game.player). posX is the world x, posY the floor depth (larger is nearer), posZ the
 * height above the floor. direction is the facing (0 left, 1 right); turnDir is the way the player
 * is thrown (the last facing, or the direction of the last blow taken).
 *
 * States: 0 idle, 1 walk (Game moves it), 2 run, 3 running attack, 4 jump, 5 combo finisher
 * (action 27), 6-9 combo hits, 10 stunned, 11 dying or dead, 14 charging, 15 skill, 25 charged
 * attack. The constructor touches no Game static: MessageCanvas makes one while Game's statics
 * are still being set up.
 */
public class Bootstrap extends DisplayHost {
	int level;
	int exp;
	int maxExp = 100;
	int score;
	int stageCounter;
	int comboCount;
	int hitsThisFrame;
	int posX;
	int posY;
	int posZ;
	int frameDx;
	int direction;
	int turnDir;
	int state;
	int comboTimer;
	int charge;
	int chargeTimer;
	boolean charging;
	boolean entering;
	boolean autoWalking;
	boolean exitWalkRequested;
	boolean exitWalkDone;
	boolean hurtThisFrame;
	boolean grounded;
	int autoStep;
	int action = -1;
	int distance;
	int attackTimer;
	int ground;
	int ammo;
	int kills;
	int lives;
	int maxSpeed;
	private int hp = 100;
	private int maxHp = 100;
	private int mp;
	private int maxMp = 100;
	private int gold;
	private int attack = 10;
	private int defense;
	private int agility = 1;
	/** invulnerable frames left. */
	private int invulnerable;
	/** frames in the state. */
	private int stateTimer;
	/** the last tap for double taps. */
	private int tapKey;
	/** the age of the last tap. */
	private int tapAge = 99;
	private int hitTimer;
	private int moveTick = -1;
	private int jumpSpeed;
	private int skill;

	static final int IMAGE = 2;
	static final int MAX_ATTACK = 999;
	static final int MAX_DEFENSE = 999;
	static final int COMBO_WINDOW = 8;
	static final int RUN_SPEED = 10;
	static final int JUMP_SPEED = 10;
	static final int SKILL_FREEZE = 25;
	static final int DEATH_FRAMES = 20;
	/** rage cost of skill 1 (key 7, 风火连天) and skill 2 (key 9, 扭转乾坤). */
	static final int[] SKILL_COST = { 0, 50, 100 };
	/** damage factor of skill 1 and skill 2. */
	static final int[] SKILL_POWER = { 0, 3, 5 };

	int getLevel() {
		return level;
	}

	/** The stat gains of n levels; the caller has already raised level. */
	void addLevels(int n) {
		for (int i = 0; i < n; i++) {
			maxHp += 20;
			hp += 20;
			attack += 2;
			defense += 1;
			maxExp += 50;
		}
	}

	/** Experience; reaching maxExp raises the level. */
	void addExp(int n) {
		exp += n;
		while (exp >= maxExp) {
			exp -= maxExp;
			level++;
			addLevels(1);
		}
	}

	int getHp() {
		return hp;
	}

	void setHp(int v) {
		hp = v;
	}

	int getMaxHp() {
		return maxHp;
	}

	void setMaxHp(int v) {
		maxHp = v;
	}

	int getMp() {
		return mp;
	}

	void setMp(int v) {
		mp = v;
	}

	int getMaxMp() {
		return maxMp;
	}

	void setMaxMp(int v) {
		maxMp = v;
	}

	void setMaxExp(int v) {
		maxExp = v;
	}

	int getGold() {
		return gold;
	}

	void setGold(int v) {
		gold = v;
	}

	int getAttack() {
		return attack;
	}

	void setAttack(int v) {
		attack = v;
	}

	int getDefense() {
		return defense;
	}

	void setDefense(int v) {
		defense = v;
	}

	/** Critical rate in percent; the treasure 幸运之火 (Game.treasureFactor[4] = 2) doubles it. */
	int getAgility() {
		return agility * Game.treasureFactor[4];
	}

	void setAgility(int v) {
		agility = v;
	}

	/** kind 0 HP, 1 rage, 2 attack, 3 defence; a stat at its maximum takes nothing. */
	void applyItem(int kind, int amount) {
		switch (kind) {
			case 0:
				hp = Math.min(maxHp, hp + amount);
				break;
			case 1:
				mp = Math.min(maxMp, mp + amount);
				break;
			case 2:
				attack = Math.min(MAX_ATTACK, attack + amount);
				break;
			case 3:
				defense = Math.min(MAX_DEFENSE, defense + amount);
				break;
		}
	}

	boolean isAlive() {
		return hp > 0;
	}

	boolean isDead() {
		return hp <= 0;
	}

	/**
	 * Puts the player down: action a, state b, c frames of invulnerability, at (x, y) and height z,
	 * facing. A start left of the map (x < 0) is the stage walk-in.
	 */
	void setPosition(int newAction, int newState, int invulnFrames, int x, int z, int y, int facing) {
		action = newAction;
		state = newState;
		invulnerable = invulnFrames;
		posX = x;
		posZ = z;
		posY = y;
		zOrder = y;
		setFacing(facing, true);
		entering = x < 0;
		if (entering) {
			distance = 0;
		}
		autoWalking = exitWalkRequested = exitWalkDone = charging = false;
		autoStep = charge = chargeTimer = comboTimer = attackTimer = stateTimer = frameDx = 0;
		grounded = true;
	}

	/**
	 * Moves by dx in x, dz in height and dy in depth: x stays within the camera bounds
	 * (Game.canScrollBy), depth within the floor band of Strings, height at 0 or above.
	 * frameDx sums this frame's x steps for the camera.
	 */
	void move(int dx, int dz, int dy) {
		if (dx != 0 && Game.canScrollBy(posX, dx)) {
			int tick = Game.getFrameTick();
			if (tick != moveTick) {
				moveTick = tick;
				frameDx = 0;
			}
			posX += dx;
			frameDx += dx;
			if (posX > distance) {
				distance = posX;
			}
		}
		posZ = Math.max(0, posZ + dz);
		posY = Math.max(Strings.getFloorTop(), Math.min(Strings.getFloorTop() + Strings.getFloorHeight(), posY + dy));
		zOrder = posY;
	}

	/** Faces dir; with turn the throw direction turnDir follows. */
	void setFacing(int dir, boolean turn) {
		direction = dir;
		if (turn) {
			turnDir = dir;
		}
	}

	/** The animation; the combo actions 7, 8, 9 and 27 also set their state. */
	void setAction(int a) {
		if (a == 7 || a == 8 || a == 9 || a == 27) {
			state = a == 27 ? 5 : a;
			attackTimer = 0;
		}
		action = a;
	}

	void setState(int s) {
		state = s;
		action = s;
		attackTimer = comboTimer = stateTimer = 0;
		if (s == 14) {
			charging = true;
			charge = 0;
		}
	}

	/** State 0, called by Game: a held direction starts walking, 5 the combo. */
	void updateIdle() {
		if (Game.isKeyHeld(1 | 2 | 4 | 8)) {
			setState(1);
		}
		if (Game.isKeyJustPressed(16)) {
			setState(6);
		}
	}

	/** State 10, called by Game: knocked back along turnDir, then idle. */
	void updateStunned() {
		if (stateTimer < 3) {
			move(turnDir == 1 ? 4 : -4, 0, 0);
		}
		if (++stateTimer > 6) {
			setState(0);
		}
	}

	/** Taking an enemy's blow travelling along dir. */
	void hurt(int damage, int dir) {
		if (isDead() || invulnerable > 0 || entering) {
			return;
		}
		hp -= Math.max(1, damage - defense);
		hurtThisFrame = true;
		charging = false;
		charge = 0;
		posZ = 0;
		grounded = true;
		direction = 1 - dir;
		turnDir = dir;
		if (hp <= 0) {
			hp = 0;
			setState(11);
		} else {
			setState(10);
		}
	}

	/** Per-frame logic; Game does not call it while frozen or during scripted events. */
	void update() {
		hurtThisFrame = false;
		hitsThisFrame = 0;
		if (invulnerable > 0) {
			invulnerable--;
		}
		tapAge++;
		// The hit-combo counter lapses 30 frames after the last hit.
		if (hitTimer > 0 && --hitTimer == 0) {
			score = 0;
		}
		// End of a chapter: Game asks (exitWalkRequested), the player walks to the centre (Game steers the
		// auto-walk), holds its pose, then answers with exitWalkDone.
		if (exitWalkRequested && !autoWalking && !exitWalkDone) {
			autoWalking = true;
			autoStep = 0;
			stateTimer = 0;
			setState(0);
		}
		if (autoWalking && autoStep == 1 && ++stateTimer > 20) {
			exitWalkDone = true;
		}
		if (!entering && !autoWalking && !Game.shopOpen && !Storage.isRunning() && isAlive()) {
			readKeys();
		}
		attackTimer++;
		switch (state) {
			case 2:
				if (Game.isKeyHeld(direction == 1 ? 8 : 4)) {
					move(direction == 1 ? RUN_SPEED : -RUN_SPEED, 0, 0);
				} else {
					setState(0);
				}
				break;
			case 3:
				if (attackTimer < 5) {
					move(direction == 1 ? 8 : -8, 0, 0);
				}
				endAttack(2, 2, 60, 8);
				break;
			case 4:
				move(direction == 1 ? 4 : -4, 0, 0);
				posZ += jumpSpeed--;
				if (posZ <= 0) {
					posZ = 0;
					grounded = true;
					setState(0);
				}
				break;
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				if (attackTimer == 1) {
					strike(state == 5 ? 2 : 1, state == 5 ? 64 : 56, false);
				}
				if (++comboTimer > COMBO_WINDOW) {
					setState(chargeTimer >= COMBO_WINDOW ? 14 : 0);
				}
				break;
			case 11:
				if (stateTimer < 6) {
					move(turnDir == 1 ? 5 : -5, 0, 0);
				}
				if (++stateTimer == DEATH_FRAMES) {
					Game.loseLife();
					if (Game.coins >= 0) {
						Game.placeHero(posX, turnDir, posY);
					}
				}
				break;
			case 14:
				if (charge < 20) {
					charge++;
				}
				break;
			case 15:
				// the banner runs while Game is frozen (draw counts it); the blow comes after it
				if (!Game.frozen) {
					endAttack(1, SKILL_POWER[skill], 0, 8);
				}
				break;
			case 25:
				endAttack(2, 3, 80, 8);
				break;
		}
		if (moveTick != Game.getFrameTick()) {
			frameDx = 0;
		}
		zOrder = posY;
	}

	/** An attack state: the blow on frame hitFrame, back to idle after length frames. */
	private void endAttack(int hitFrame, int power, int reach, int length) {
		if (attackTimer == hitFrame) {
			strike(power, reach, reach == 0);
		}
		if (attackTimer >= length) {
			setState(0);
		}
	}

	/** The keys Game leaves to the player. */
	private void readKeys() {
		// 5 held: counted so that a combo ending with 5 still down turns into charging
		chargeTimer = Game.isKeyHeld(16) ? chargeTimer + 1 : 0;
		if (state == 2) {
			if (Game.isKeyJustPressed(16)) {
				setState(3);
			}
			return;
		}
		if (state != 0 && state != 1) {
			return;
		}
		int dir = -1;
		if (Game.isKeyJustPressed(4)) {
			dir = 0;
		} else if (Game.isKeyJustPressed(8)) {
			dir = 1;
		}
		if (dir >= 0) {
			// the same direction tapped twice within 8 frames runs
			if (tapKey == dir + 1 && tapAge <= 8) {
				setFacing(dir, true);
				setState(2);
				tapKey = 0;
				return;
			}
			tapKey = dir + 1;
			tapAge = 0;
		}
		if (Game.isKeyJustPressed(64)) {
			jump(0);
		} else if (Game.isKeyJustPressed(128)) {
			jump(1);
		} else if (MessageCanvas.isFlagSet(3)) {
			if (Game.isKeyJustPressed(256)) {
				startSkill(1);
			} else if (Game.isKeyJustPressed(512)) {
				startSkill(2);
			}
		}
	}

	private void jump(int dir) {
		setFacing(dir, true);
		setState(4);
		jumpSpeed = JUMP_SPEED;
		grounded = false;
	}

	/** A skill costs rage; Game shows its name (skillNames[activeSkill]) while frozen. */
	private void startSkill(int n) {
		if (mp < SKILL_COST[n]) {
			return;
		}
		mp -= SKILL_COST[n];
		skill = n;
		setState(15);
		frameDx = 0;
		Game.activeSkill = n;
		Game.frozen = true;
	}

	/**
	 * Hits every active, living enemy and the boss within reach in front and 20 px of depth (every one on
	 * screen when wide): attack times power, doubled on a critical roll.
	 */
	private void strike(int power, int reach, boolean wide) {
		int hits = 0;
		for (int i = 0; i < Game.enemies.length; i++) {
			Network enemy = Game.enemies[i];
			if (enemy.isActive() && enemy.active && inReach(enemy.x, enemy.y, reach, wide)) {
				enemy.hurt(damage(power), direction);
				hits++;
			}
		}
		Boss boss = Game.bosses[0];
		if (boss.isActive() && inReach(boss.x, boss.y, reach, wide)) {
			boss.hurt(damage(power), direction);
			hits++;
		}
		if (hits > 0) {
			score += hits;
			hitsThisFrame = hits;
			hitTimer = 30;
			mp = Math.min(maxMp, mp + 2 * hits);
			Game.restartComboCounter();
		}
	}

	private boolean inReach(int x, int y, int reach, boolean wide) {
		if (wide) {
			return Game.isXVisible(x);
		}
		int ahead = direction == 1 ? x - posX : posX - x;
		return ahead >= -8 && ahead <= reach && Math.abs(y - posY) <= 20;
	}

	private int damage(int power) {
		int damage = attack * power;
		return ImageUtil.random(100) < getAgility() ? damage * 2 : damage;
	}

	/** The 64x64 cell of the actor image for the action, mirrored when facing left. */
	void draw(Graphics g) {
		if (state == 15 && Game.frozen && ++stateTimer > SKILL_FREEZE) {
			Game.frozen = false;
			Game.activeSkill = -1;
			attackTimer = 0;
		}
		if ((invulnerable & 2) != 0) {
			return;
		}
		int cell;
		if (state == 1 || state == 2) {
			cell = Game.getFrameTick() >> 1 & 1;
		} else if (state == 3 || state >= 5 && state <= 9 || state == 15 || state == 25) {
			cell = 2;
		} else if (state == 4 || state == 10 || state == 11) {
			cell = 3;
		} else {
			cell = 0;
		}
		ImageUtil.drawRegion(g, (cell & 1) * 64, (cell >> 1) * 64, 64, 64, posX - Game.cameraOffsetX - 32,
				posY - posZ - 64, direction == 0 ? 1 : 0, Engine.actorImages[IMAGE]);
	}
}
