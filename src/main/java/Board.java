import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The cells of a board and what each holds.
 */
public class Board {
	
	/**
	 * Coord's equals and hashCode let a freshly built Coord find the same entry.
	 */
	private Map<Coord, GridContents> cells = new HashMap<>();
	
	public Iterator<Map.Entry<Coord, GridContents>> getIterator() { return cells.entrySet().iterator(); }
	
	/**
	 * The cell's contents, or -1 where x, y, z is not a cell of the board.
	 */
	public int getContents(int x, int y, int z) {
		GridContents g = cells.get(new Coord(x, y, z));
		return g == null ? -1 : g.contents;
	}
	
	/**
	 * A new Coord per call means no key is ever changed after insertion, which would strand it.
	 */
	public void setContents(int x, int y, int z, int value) { cells.put(new Coord(x, y, z), new GridContents(value)); }
}
