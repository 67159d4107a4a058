/**
 * A cell position: x, y on the grid and z the tile within the cell.
 */
public class Coord {
	
	/**
	 * Public and mutable, and equals and hashCode read all three, so a Coord must not change while
	 * it is a key in a hash map such as Board's cells.
	 */
	public int x, y, z;
	
	public Coord() { }
	
	public Coord(int x, int y, int z) { set(x, y, z); }
	
	public Coord(Coord c) { set(c); }
	
	public void set() { set(0, 0, 0); }
	
	public void set(Coord c) { set(c.x, c.y, c.z); }
	
	public void set(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	/**
	 * Works per component, e.g. (1,4,0).min((3,2,1)) leaves (1,2,0).
	 */
	public void min(Coord c) { set(Math.min(x, c.x), Math.min(y, c.y), Math.min(z, c.z)); }
	
	public void max(Coord c) { set(Math.max(x, c.x), Math.max(y, c.y), Math.max(z, c.z)); }
	
	public void add(Coord c) { set(x + c.x, y + c.y, z + c.z); }
	
	public void sub(Coord c) { set(x - c.x, y - c.y, z - c.z); }
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Coord)) return false;
		Coord c = (Coord) o;
		return x == c.x && y == c.y && z == c.z;
	}
	
	/**
	 * Agrees with equals; e.g. (1,2,3) hashes to (31 + 2) * 31 + 3 = 1026.
	 */
	@Override
	public int hashCode() { return (x * 31 + y) * 31 + z; }
}
