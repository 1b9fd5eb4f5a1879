/**
 * State of a game unit: position, flags and counters.
 */
public final class UnitState
{
	public UnitState()
	{
		reset();
	}
	/** Reset the flags and counters of this unit */
	public final void reset()
	{
		active = false;
		dead = false;
		hit = false;
		timer = 0;
		frames = 0;
		visible = false;
		invincible = false;
		mode = 0;
		paused = false;
	}

	/** Activate this unit at position x,y */
	public final void start(int x, int y)
	{
		active = true;
		dead = false;
		posX = x;
		posY = y;
		frames = 0;
		direction = 1;
		facing = 0;
		visible = false;
		invincible = false;
		mode = 0;
		paused = false;
	}
	
	/** Activate this unit at position x,y with empty ammo and a full gauge */
	public final void restart(int x, int y)
	{
		dead= false;
		active = true;
		posX = x;
		posY = y;
		frames = 0;
		ammo=0;
		gauge=100;
	}
	
	public boolean active;
	public boolean dead;
	public int lives;
	public int points;
	public int halfWidth;
	public int speed;
	public int score;
	public int distance;
	public boolean visible;
	public short mode;
	public int bonus;
	public int rank;
	public int cooldown;
	public int goldCost;
	public int halfHeight;
	public int gold;
	public short kind;  //角色种类

	public int maxHealth;
	public int gauge; //能量槽条
	public int power;
	public int ammo;
	public boolean hit;
	public int spellId;
	public int timer;
	public int posX;
	public int posY;
	public short facing;
	public short direction;
	public boolean paused;
	public int type;
	public boolean invincible;

	public int frames;
}
