import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Plays the caller of a grid type: draws a small board, a selection, a piece and the icon into a
 * PNG, then prints the cell under x, y with its neighbours and orientations.
 */
public class Example {
	
	public static void main(String[] args) throws Exception {
		GridType t = null;
		if (args.length == 4) {
			if (args[0].equals("Tan")) t = new GridTypeTan();
			else if (args[0].equals("Octagon")) t = new GridTypeOctagon();
			else if (args[0].equals("CubeTile")) t = new GridTypeCubeTile();
		}
		if (t == null) {
			System.err.println("usage: java -cp target/classes Example <Tan|Octagon|CubeTile> <out.png> <x> <y>");
			System.exit(1);
		}
		int x = Integer.parseInt(args[2]), y = Integer.parseInt(args[3]);
		
		// Piece 1 fills cell (0,0), piece 2 takes tile 0 of cell (1,1); the other tiles are empty.
		Board b = new Board();
		// Cell (1,0) holds 0, so it is drawn as an empty cell; positions never set are not drawn
		// at all.
		for (int z = 0; z < t.numTypes; z++) {
			b.setContents(0, 0, z, 1);
			b.setContents(1, 0, z, 0);
			b.setContents(1, 1, z, z == 0 ? 2 : 0);
		}
		JPanel panel = new JPanel();
		panel.setSize(400, 300);
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(panel.getBackground());
		g.fillRect(0, 0, 400, 300);
		t.paintComponent(panel, g, b, new Color[] { Color.red, Color.green }, false);
		g.setColor(Color.blue);
		t.paintOutline(g, new Coord(1, 0, 0), new Coord(1, 1, 0));
		Coord a = new Coord(0, 0, 0);
		t.paintCentredOutline(g, new Coord[] { a, t.getAdjacent(a, 0) }, x, y, 0);
		t.setSize(48, 48);
		t.paintIcon(panel, g.create(0, 0, 48, 48), 0, 0);
		ImageIO.write(image, "png", new File(args[1]));
		
		// screen2Grid uses the layout from the last paintComponent, so it has to run after
		// painting.
		Coord c = new Coord();
		if (!t.screen2Grid(c, x, y)) {
			System.out.println(x + " " + y + " is outside the board");
			return;
		}
		System.out.println("cell " + text(c));
		String s = "neighbours:";
		// Directions run from 0 and stop at the first one that has no neighbour.
		for (int dir = 0; t.getAdjacent(c, dir) != null; dir++)
			s += " " + text(t.getAdjacent(c, dir));
		System.out.println(s);
		s = "orientations:";
		// getRotate changes its argument, so each orientation starts from a fresh copy of c.
		for (int n = 0; n < t.numReflect; n++) {
			Coord r = new Coord(c);
			t.getRotate(r, n);
			s += " " + text(r);
		}
		System.out.println(s);
	}
	
	static String text(Coord c) { return "(" + c.x + "," + c.y + "," + c.z + ")"; }
}
