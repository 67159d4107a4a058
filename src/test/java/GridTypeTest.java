/*
 * Checks the three grid types by drawing into images and reading the pixels back. A point inside a
 * tile is the centroid of that tile's drawn outline, and the tests check fills, hit-testing,
 * outlines and adjacency against such points. Several tests paint a board first, because the later
 * calls are expected to follow the layout that paint leaves. After reset, screen2Grid is expected
 * to find nothing there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import org.junit.Test;

/**
 * Runs each job of the three grid types as a caller does: a 400 x 300 JPanel as the component and
 * a BufferedImage to draw on.
 */
public class GridTypeTest {
	
	/**
	 * NONE marks pixels that nothing drew on, so it must differ from BG, FG and COLOURS.
	 */
	static final Color BG = Color.white, FG = Color.blue, NONE = Color.magenta;
	static final Color[] COLOURS = { Color.red, Color.green };
	
	/**
	 * New instances on each call, so layout left by one test's paints cannot reach another test.
	 */
	static GridType[] types() { return new GridType[] { new GridTypeTan(), new GridTypeOctagon(), new GridTypeCubeTile() }; }
	
	static JPanel panel() {
		JPanel p = new JPanel();
		p.setSize(400, 300);
		p.setBackground(BG);
		p.setForeground(FG);
		return p;
	}
	
	static BufferedImage image() {
		BufferedImage im = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics g = im.getGraphics();
		g.setColor(NONE);
		g.fillRect(0, 0, 400, 300);
		return im;
	}
	
	static Graphics pen(BufferedImage im) {
		Graphics g = im.getGraphics();
		g.setColor(Color.black);
		return g;
	}
	
	// Every tile of cells (0,0) and (1,1): piece 1 on (0,0,0) and (0,0,1), piece 2 on (1,1,0), the rest empty.
	static Board board(GridType t) {
		Board b = new Board();
		for (int z = 0; z < t.numTypes; z++) {
			b.setContents(0, 0, z, z < 2 ? 1 : 0);
			b.setContents(1, 1, z, z == 0 ? 2 : 0);
		}
		return b;
	}
	
	static BufferedImage paint(GridType t, Board b, Color[] colour, boolean showall) {
		BufferedImage im = image();
		t.paintComponent(panel(), im.getGraphics(), b, colour, showall);
		return im;
	}
	
	/**
	 * Mean position of every pixel of colour c, truncated; e.g. pixels at x 10 and 13 give 11.
	 * Fails when no pixel matches.
	 */
	static Point centroid(BufferedImage im, Color c) {
		long sx = 0, sy = 0, n = 0;
		for (int x = 0; x < im.getWidth(); x++)
			for (int y = 0; y < im.getHeight(); y++)
				if (im.getRGB(x, y) == c.getRGB()) { sx += x; sy += y; n++; }
		assertTrue(n > 0);
		return new Point((int) (sx / n), (int) (sy / n));
	}
	
	/**
	 * With a == b only one tile's outline is drawn, which is how centre isolates a tile.
	 */
	static BufferedImage outline(GridType t, Coord a, Coord b) {
		BufferedImage im = image();
		t.paintOutline(pen(im), a, b);
		return im;
	}
	
	// A point inside tile a as the grid type draws it.
	static Point centre(GridType t, Coord a) { return centroid(outline(t, a, a), Color.black); }
	
	static Coord cellAt(GridType t, Point p) {
		Coord c = new Coord();
		assertTrue(t.screen2Grid(c, p.x, p.y));
		return c;
	}
	
	static boolean black(BufferedImage im, int x, int y) { return im.getRGB(x, y) == Color.black.getRGB(); }
	
	// Whether drawn lines lie on all four sides of p.
	static boolean enclosed(BufferedImage im, Point p) {
		boolean l = false, r = false, u = false, d = false;
		// Scans only the row and the column through p, so any black pixel on each side counts; a
		// closed boundary is not checked.
		for (int x = 0; x < im.getWidth(); x++)
			if (black(im, x, p.y)) { l |= x < p.x; r |= x > p.x; }
		for (int y = 0; y < im.getHeight(); y++)
			if (black(im, p.x, y)) { u |= y < p.y; d |= y > p.y; }
		return l && r && u && d;
	}
	
	/**
	 * Smallest rectangle holding every black pixel, or null when there is none.
	 */
	static Rectangle bounds(BufferedImage im) {
		Rectangle r = null;
		for (int x = 0; x < im.getWidth(); x++)
			for (int y = 0; y < im.getHeight(); y++)
				if (black(im, x, y)) {
					if (r == null) r = new Rectangle(x, y, 1, 1);
					else r.add(new Rectangle(x, y, 1, 1));
				}
		return r;
	}
	
	static List<Coord> adjacent(GridType t, Coord a) {
		List<Coord> l = new ArrayList<>();
		// Asks for directions 0, 1, 2, ... until getAdjacent returns null; the list's size is
		// always the next direction to try.
		for (Coord b; (b = t.getAdjacent(a, l.size())) != null; ) l.add(b);
		return l;
	}
	
	@Test
	public void iconFillsItsBackgroundAndDrawsItsPattern() {
		for (GridType t : types()) {
			t.setSize(48, 48);
			BufferedImage im = image();
			t.paintIcon(panel(), im.getGraphics(), 10, 20);
			int bg = 0, fg = 0;
			for (int x = 10; x < 58; x++)
				for (int y = 20; y < 68; y++) {
					int rgb = im.getRGB(x, y);
					if (rgb == BG.getRGB()) bg++;
					else if (rgb == FG.getRGB()) fg++;
				}
			// Every pixel of the 48 x 48 square must be BG or FG. More than 48 FG pixels means
			// more than one line's worth of pattern.
			assertEquals(48 * 48, bg + fg);
			assertTrue(bg > 0 && fg > 48);
		}
	}
	
	@Test
	public void boardFillsCellsByContents() {
		for (boolean showall : new boolean[] { false, true })
			for (GridType t : types()) {
				Board b = board(t);
				BufferedImage im = paint(t, b, COLOURS, showall);
				for (int z = 0; z < t.numTypes; z++)
					for (int xy = 0; xy < 2; xy++) {
						int v = b.getContents(xy, xy, z);
						// The same rule as getBlockColour: a piece's colour, else FG with showall
						// or BG without.
						Color expected = v > 0 ? COLOURS[v - 1] : showall ? FG : BG;
						Point p = centre(t, new Coord(xy, xy, z));
						assertEquals(expected.getRGB(), im.getRGB(p.x, p.y));
					}
				// Cell (1,0) is not on the board, so its tile is expected to keep NONE whether or
				// not showall is set.
				Point off = centre(t, new Coord(1, 0, 0));
				assertEquals(NONE.getRGB(), im.getRGB(off.x, off.y));
			}
	}
	
	@Test
	public void screen2GridFindsTheCellUnderAPoint() {
		for (GridType t : types()) {
			Coord c = new Coord();
			// No paint has run on this instance yet, so even the image's centre must miss.
			assertFalse(t.screen2Grid(c, 200, 150));
			// each tile its own piece and colour: every pixel of a colour maps to its tile
			Board b = new Board();
			Color[] colour = new Color[t.numTypes * 2];
			for (int k = 0; k < colour.length; k++) {
				// Tile k goes to cell (k%2, k%2), tile k/2, as piece k+1 with red 40+20k and green
				// 100; e.g. k = 3 is (1,1,1) in red 100.
				colour[k] = new Color(40 + k * 20, 100, 0);
				b.setContents(k % 2, k % 2, k / 2, k + 1);
			}
			BufferedImage im = paint(t, b, colour, false);
			for (int x = 0; x < 400; x++)
				for (int y = 0; y < 300; y++) {
					Color p = new Color(im.getRGB(x, y));
					// Reverses the red encoding; only pixels with green 100 are fills, so outlines
					// and backgrounds are skipped.
					int k = (p.getRed() - 40) / 20;
					if (p.getGreen() == 100) assertEquals(new Coord(k % 2, k % 2, k / 2), cellAt(t, new Point(x, y)));
				}
			assertFalse(t.screen2Grid(c, 2, 2));
			// with showall the cells around the board are shown too
			t.reset();
			paint(t, b, colour, true);
			Point p = centre(t, new Coord(-1, -1, 0));
			assertEquals(new Coord(-1, -1, 0), cellAt(t, p));
			t.reset();
			assertFalse(t.screen2Grid(c, p.x, p.y));
		}
	}
	
	@Test
	public void centredOutlineDrawsThePieceAroundThePoint() {
		for (GridType t : types()) {
			paint(t, board(t), COLOURS, true);
			for (int z = 0; z < t.numTypes; z++) {
				Coord a = new Coord(1, 1, z);
				// Direction 2 adds a neighbour, so the piece spans two tiles.
				Coord[] piece = { a, t.getAdjacent(a, 2) };
				BufferedImage centred = image();
				t.paintCentredOutline(pen(centred), piece, 200, 150, 0);
				BufferedImage onBoard = outline(t, piece[0], piece[0]);
				t.paintOutline(pen(onBoard), piece[1], piece[1]);
				// the same shape as the two tiles on the board, moved so that tile a lies under 200, 150
				Rectangle r = bounds(onBoard), s = bounds(centred);
				// Same box size, then the pixels are compared after shifting by the offset between
				// the two boxes.
				assertEquals(r.getSize(), s.getSize());
				for (int x = r.x; x < r.x + r.width; x++)
					for (int y = r.y; y < r.y + r.height; y++)
						assertEquals(black(onBoard, x, y), black(centred, x - r.x + s.x, y - r.y + s.y));
				// Where 200, 150 falls on the board after that shift; e.g. r at (100,80) and s at
				// (190,140) give (110,90), which must lie within 3 pixels of a's centroid.
				Point p = new Point(200 - s.x + r.x, 150 - s.y + r.y);
				assertTrue(p.distance(centre(t, a)) <= 3);
			}
		}
	}
	
	@Test
	public void selectionOutlineDrawsTheCellsWhereTheBoardShowsThem() {
		for (GridType t : types()) {
			paint(t, board(t), COLOURS, false);
			Coord a = new Coord(0, 0, 0), b = new Coord(1, 1, 0);
			// The centroid of a's outline must map back to a, so outline and hit-test share one
			// layout.
			assertEquals(a, cellAt(t, centre(t, a)));
			BufferedImage both = outline(t, a, b);
			assertTrue(enclosed(both, centre(t, a)));
			assertTrue(enclosed(both, centre(t, b)));
		}
	}
	
	@Test
	public void rotationsAndReflectionsKeepTheGrid() {
		for (GridType t : types())
			for (int z = 0; z < t.numTypes; z++) {
				Coord a = new Coord(2, -1, z), c = new Coord(a);
				// numRotate single steps must return to the start.
				for (int i = 0; i < t.numRotate; i++) t.getRotate(c, 1);
				assertEquals(a, c);
				// Applying n = numRotate twice must also give a back.
				t.getRotate(c, t.numRotate);
				t.getRotate(c, t.numRotate);
				assertEquals(a, c);
				// Under each of the numReflect orientations, each neighbour of a must map to a
				// neighbour of the mapped a.
				for (int n = 0; n < t.numReflect; n++) {
					Coord ra = new Coord(a);
					t.getRotate(ra, n);
					for (Coord b : adjacent(t, a)) {
						t.getRotate(b, n);
						assertTrue(adjacent(t, ra).contains(b));
					}
				}
			}
	}
	
	@Test
	public void neighboursShareAnEdgeAndListEachOtherBack() {
		for (GridType t : types()) {
			paint(t, board(t), COLOURS, true);
			for (int z = 0; z < t.numTypes; z++) {
				Coord a = new Coord(1, 1, z);
				// A negative direction must give null.
				assertNull(t.getAdjacent(a, -1));
				BufferedImage im = outline(t, a, a);
				for (Coord b : adjacent(t, a)) {
					assertTrue(adjacent(t, b).contains(a));
					BufferedImage other = outline(t, b, b);
					int shared = 0;
					for (int x = 0; x < 400; x++)
						for (int y = 0; y < 300; y++)
							if (black(im, x, y) && black(other, x, y)) shared++;
					// More than 4 shared black pixels, so the two outlines meet along an edge and
					// not just at a point.
					assertTrue(shared > 4);
				}
			}
		}
	}
}
