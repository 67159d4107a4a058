import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

/**
 * A kind of grid: its icon, how a board of it is laid out and drawn, and how its cells turn and
 * touch.
 */
public abstract class GridType implements Icon {
	
	/**
	 * z runs from 0 to numTypes - 1. getRotate(c, 1) applied numRotate times returns c, and so
	 * does getRotate(c, numRotate) applied twice.
	 */
	protected int numRotate, numReflect, numDim, numTypes;
	int width, height;
	
	public int getIconWidth() { return width; }
	
	public int getIconHeight() { return height; }
	
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public abstract void reset();
	
	public abstract boolean screen2Grid(Coord pos, int x, int y);
	
	public abstract void paintComponent(Component c, Graphics g, Board b, Color[] colour, boolean showall);
	
	public abstract void paintCentredOutline(Graphics g, Coord[] pos, int x, int y, int v);
	
	public abstract void paintOutline(Graphics g, Coord b, Coord e);
	
	protected abstract void paintTileOutline(Graphics g, int x, int y, int z, int xoffset, int yoffset);
	
	public abstract void getRotate(Coord c, int n);
	
	public abstract Coord getAdjacent(Coord c, int dir);
	
	/**
	 * Draws every tile of the piece pos, with the cell of tile v at x, y.
	 */
	public void paintOutline(Graphics g, Coord[] pos, int x, int y, int v) {
		// Offsets are taken from tile v's cell, so pos[v] lands at x, y, and v must index pos.
		for (int i = 0; i < pos.length; i++)
			paintTileOutline(g, pos[i].x - pos[v].x, pos[i].y - pos[v].y, pos[i].z, x, y);
	}
	
	/**
	 * The fill of a cell holding v >= 0: colour[v - 1] for a piece; for an empty cell the
	 * background, or the foreground with showall so that the board stands out.
	 */
	protected Color getBlockColour(int v, Component c, Color[] colour, boolean showall) {
		// Empty has no slot in colour, so a piece of value 2 takes colour[1].
		if (v == 0) return showall ? c.getForeground() : c.getBackground();
		return colour[v - 1];
	}
}
