public class Bootstrap extends DisplayHost {
	int level, exp, maxExp = 100, mpCur, mpMax = 100, life, score, stageCounter, comboCount, pending;
	int x, y, posX, posY, posZ, positionX, direction, turnDir, state, comboTimer, charge, chargeTimer;
	boolean charging, entering, autoWalking, pendingUse, canUse, hurt, grounded;
	int autoStep, itemSlot = -1, distance, attackTimer, ground, ammo, kills, lives, maxSpeed;
	private int hp = 100, maxHp = 100, mp, maxMp = 100, gold, attack, defense, agility;

	int getLevel() { return level; }
	void addLevels(int n) { }
	int getHp() { return hp; }
	int getHealth() { return hp; }
	void setHp(int v) { hp = v; }
	int getMaxHp() { return maxHp; }
	int getMaxHealth() { return maxHp; }
	void setMaxHp(int v) { maxHp = v; }
	int getMp() { return mp; }
	void setMp(int v) { mp = v; }
	int getMaxMp() { return maxMp; }
	void setMaxMp(int v) { maxMp = v; }
	int getGold() { return gold; }
	int getCoins() { return gold; }
	void setGold(int v) { gold = v; }
	void setCoins(int v) { gold = v; }
	int getAttack() { return attack; }
	int getDefense() { return defense; }
	int getAgility() { return agility; }
	int getSpeed() { return maxMp; }
	void setSpeed(int v) { maxMp = v; }
	void setWidth(int v) { mp = v; }
	void setHeight(int v) { }
	void setJump(int v) { }
	void setGravity(int v) { }
	void setDefense(int v) { defense = v; }
	void applyItem(int kind, int amount) { }
	void addEquipment(int kind, int amount) { }
	boolean isAlive() { return hp > 0; }
	boolean isDead() { return hp <= 0; }
	void setPosition(int a, int b, int c, int x, int z, int y, int facing) { }
	void move(int dx, int dz, int dy) { }
	void setFacing(int dir, boolean b) { }
	void setAction(int a) { }
	void setState(int s) { state = s; }
	void updateIdle() { }
	void updateStunned() { }
	void update() { }
}
