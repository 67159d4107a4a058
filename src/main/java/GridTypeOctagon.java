/*
 * Draws and hit-tests a grid of octagons with a diamond in each gap, and works out neighbours and
 * rotations of its cells. Each cell (x, y) holds an octagon (z 0) filling a square block
 * 3*blockSize wide, and a diamond (z 1) centred on that block's bottom-right corner.
 * recalcSettings fits the board's bounding box to the component and sets blockSize, offsets and
 * the shown range. paintComponent calls it when the size changes or reset has cleared blockSize,
 * and screen2Grid and the outline painters then use those values. Until a paint has set blockSize,
 * screen2Grid returns false and paintOutline draws nothing.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Map;

public class GridTypeOctagon extends GridType
{
	/**
	 * Pixel size of one third of an octagon in the icon; each icon tile repeats every
	 * 3*icontilesize.
	 */
	static final int icontilesize = 10;
	/**
	 * Pixel length of an octagon's straight side; 0 means the layout is stale or the component is
	 * too small.
	 */
	private int blockSize = 0;
	/**
	 * Pixel position of the top-left block, which holds cell firstShown.
	 */
	private int offsetX;
	private int offsetY;
	private int widthX;
	private int widthY;
	/**
	 * Inclusive cell range on screen, with z forced to 0; block k across holds cell firstShown.x +
	 * k.
	 */
	private Coord firstShown = new Coord();
	private Coord lastShown = new Coord();
	/**
	 * Extra cells added on each side of the board's extent when showrange is set.
	 */
	private static final Coord border = new Coord(2, 2, 0);

	/**
	 * Constructor sets values that are unique to this grid type.
	 */
	public GridTypeOctagon()
	{
		// numTypes 2 matches the two tile kinds, octagon z 0 and diamond z 1.
		numRotate = 4;
		numReflect = 8;
		numDim = 2;
		numTypes = 2;
	}

	/**
	 * Paint the icon that represents this grid type
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(c.getBackground());
		g.fillRect(x, y, width, height);
		g.setColor(c.getForeground());
		// Loops start half a tile before the icon origin and run past its far edge, so clipped
		// tiles fill the whole icon.
		for (int i = x - icontilesize / 2; i < x + width + icontilesize; i += 3
				* icontilesize)
			for (int j = y - icontilesize / 2; j < y + height + icontilesize; j += 3
					* icontilesize)
			{
				g.drawLine(i + icontilesize, j + 3 * icontilesize, i, j
						+ 2 * icontilesize);
				g.drawLine(i, j + 2 * icontilesize, i, j + icontilesize);
				g.drawLine(i, j + icontilesize, i + icontilesize, j);
				g.drawLine(i + icontilesize, j, i + 2 * icontilesize, j);
				g.drawLine(i + 2 * icontilesize, j, i + 3 * icontilesize, j
						+ icontilesize);
				g.drawLine(i + 2 * icontilesize, j + 3 * icontilesize, i + 3
						* icontilesize, j + 2 * icontilesize);
			}
	}

	/**
	 * Flag that the size and offset details need to be recalculated. Next time
	 * the grid is painted they will be.
	 */
	public void reset()
	{
		// Both paintComponent and screen2Grid test for 0, so this forces a layout recalculation
		// before the next hit test can succeed.
		blockSize = 0;
	}

	/**
	 * Roughly convert the given screen coordinates into a tile position.
	 * 
	 * @param gc
	 *            The coordinate will be stored here.
	 * @param x
	 *            X screen coordinate
	 * @param y
	 *            Y screen coordinate
	 * @return True iff x and y are within the grid area.
	 */
	public boolean screen2Grid(Coord gc, int x, int y)
	{
		if (blockSize == 0)
			return false;

		x -= offsetX;
		y -= offsetY;
		if (x < 0 || y < 0)
			return false;

		// Splits the point into a block index and a position inside that block, each from 0 to
		// 3*blockSize - 1.
		int bx = x / (blockSize * 3);
		x -= (bx * blockSize * 3);
		int by = y / (blockSize * 3);
		y -= (by * blockSize * 3);

		boolean filled = false;
		// The four cut corners of the octagon belong to diamonds; top-left is the diamond of block
		// (bx-1, by-1). Example with blockSize 30: local (85, 35) passes no test and is the
		// octagon; (80, 5) has x-y 75 > 60, so it is the diamond of (bx, by-1).
		if (x + y < blockSize)
		{
			filled = true;
			bx--;
			by--;
		}
		else if (x + y > blockSize * 5)
			filled = true;
		else if (x - y > blockSize * 2)
		{
			filled = true;
			by--;
		}
		else if (y - x > blockSize * 2)
		{
			filled = true;
			bx--;
		}
		// Work out co-ordinates
		if (bx < 0 || by < 0)
			return false;
		// Converts block indices to board coordinates; a diamond above or left of block 0 has
		// already returned false.
		bx += firstShown.x;
		by += firstShown.y;

		if (bx > lastShown.x || by > lastShown.y)
			return false;

		gc.set(bx, by, (filled ? 1 : 0));
		return true;
	}

	/**
	 * Zero or negative sizes set blockSize to 0, so painting and hit tests are skipped.
	 */
	private void recalcSettings(int tray_width, int tray_height, Board board,
			boolean showrange)
	{
		if (tray_width > 0 && tray_height > 0)
		{
			// Work out which tiles we need to show
			firstShown.set();
			lastShown.set();
			Iterator<Map.Entry<Coord, GridContents>> i = board.getIterator();
			if (i.hasNext())
			{
				Map.Entry<Coord, GridContents> entry = i.next();
				firstShown.set(entry.getKey());	// First
				lastShown.set(entry.getKey());
				while (i.hasNext())
				{
					entry = i.next();
					firstShown.min(entry.getKey());
					lastShown.max(entry.getKey());
				}
			}
			// The bounding box covers octagons and diamonds alike, so z is dropped to leave a
			// range of cells.
			firstShown.z = 0;
			lastShown.z = 0;
			if (showrange)
			{
				firstShown.sub(border);
				lastShown.add(border);
			}

			// Work out grid sizes
			blockSize = 0;
			width = tray_width;
			height = tray_height;
			int xnumb = lastShown.x - firstShown.x + 1;
			int ynumb = lastShown.y - firstShown.y + 1;
			// Each cell needs 3*blockSize, plus one blockSize for the diamond tips past the last
			// column, plus a 10-pixel margin. Example: width 410 and 4 columns give 400/13 = 30,
			// and offsetX = (410 - 13*30)/2 = 10.
			blockSize = (width - 10) / (xnumb * 3 + 1); // Room for L edge
			int block_size_y = (height - 10) / (ynumb * 3 + 1); // Room for T edge
			if (blockSize > block_size_y)
				blockSize = block_size_y;
			// The size never drops below 3 pixels, even if the grid then overflows the component.
			if (blockSize < 3)
				blockSize = 3;
			widthX = (3 * xnumb + 1) * blockSize;
			widthY = (3 * ynumb + 1) * blockSize;
			offsetX = (width - widthX) / 2;
			offsetY = (height - widthY) / 2;
		}
		else
			blockSize = 0;	// This is to protect against the minimised case
	}

	/**
	 * Paint the grid box
	 */
	@Override
	public void paintComponent(Component c, Graphics g, Board board,
			Color[] basecols, boolean showrange)
	{
		// width and height hold the size used for the last layout, so a resized component triggers
		// recalculation.
		if (blockSize == 0 || width != c.getWidth() || height != c.getHeight())
		{
			recalcSettings(c.getWidth(), c.getHeight(), board, showrange);
			if (blockSize == 0)
				return;	// If we still can't paint!
		}

		// Colours are easy as none overlap
		int[] aX = new int[8];
		int[] aY = new int[8];
		// Cell x+1 is painted at the block for x, so the loop runs one block past the shown range.
		// The last column and row then add only the left and top edges that close the right and
		// bottom of the shown cells.
		for (int y = firstShown.y - 1, y_tray = offsetY; y <= lastShown.y; y++, y_tray += 3 * blockSize)
			for (int x = firstShown.x - 1, x_tray = offsetX; x <= lastShown.x; x++, x_tray += 3 * blockSize)
			{
				// Fill octagon
				aX[0] = x_tray + 3 * blockSize;
				aY[0] = y_tray + 2 * blockSize;
				aX[1] = x_tray + 2 * blockSize;
				aY[1] = y_tray + 3 * blockSize;
				aX[2] = x_tray + blockSize;
				aY[2] = y_tray + 3 * blockSize;
				aX[3] = x_tray;
				aY[3] = y_tray + 2 * blockSize;
				aX[4] = x_tray;
				aY[4] = y_tray + blockSize;
				aX[5] = x_tray + blockSize;
				aY[5] = y_tray;
				aX[6] = x_tray + 2 * blockSize;
				aY[6] = y_tray;
				aX[7] = x_tray + 3 * blockSize;
				aY[7] = y_tray + blockSize;
				// A negative value leaves the octagon unfilled.
				int iContent = board.getContents(x + 1, y + 1, 0);	// We work in "real grid co-ords"
				if (iContent >= 0)
				{
					g.setColor(getBlockColour(iContent, c, basecols, showrange));
					g.fillPolygon(aX, aY, 8);
				}

				// Each octagon draws only its left and upper edges, so every shared edge is drawn
				// once, by the cell below or to the right. Each edge is black where the contents
				// differ. It is grey where both sides hold 0, or -1 when showrange is set, and
				// left out otherwise.
				if (y < lastShown.y)
				{
					// The lower-left diagonal edge borders diamond (x, y+1), which sits at the
					// bottom-right corner of the octagon to the left.
					if (iContent != board.getContents(x, y + 1, 1))
					{
						g.setColor(Color.BLACK);
						g.drawLine(aX[2], aY[2], aX[3], aY[3]);
					}
					else if (iContent == 0 || (showrange && iContent == -1))
					{
						g.setColor(Color.GRAY);
						g.drawLine(aX[2], aY[2], aX[3], aY[3]);
					}	// Bottom-left (Bottom side of R)
				}

				if (y < lastShown.y)
				{
					if (iContent != board.getContents(x, y + 1, 0))
					{
						g.setColor(Color.BLACK);
						g.drawLine(aX[3], aY[3], aX[4], aY[4]);
					}
					else if (iContent == 0 || (showrange && iContent == -1))
					{
						g.setColor(Color.GRAY);
						g.drawLine(aX[3], aY[3], aX[4], aY[4]);
					}	// Left-side (left side of R)
				}

				// The upper-left diagonal edge is skipped in the top-right and bottom-left corner
				// blocks.
				if (!(x == lastShown.x && y == firstShown.y - 1)
						&& !(x == firstShown.x - 1 && y == lastShown.y))
				{
					if (iContent != board.getContents(x, y, 1))
					{
						g.setColor(Color.BLACK);
						g.drawLine(aX[4], aY[4], aX[5], aY[5]);
					}
					else if (iContent == 0 || (showrange && iContent == -1))
					{
						g.setColor(Color.GRAY);
						g.drawLine(aX[4], aY[4], aX[5], aY[5]);
					}	// Top-left (top side of R)
				}

				if (x < lastShown.x)
				{
					// The top edge borders the octagon above, cell (x+1, y).
					if (iContent != board.getContents(x + 1, y, 0))
					{
						g.setColor(Color.BLACK);
						g.drawLine(aX[5], aY[5], aX[6], aY[6]);
					}
					else if (iContent == 0 || (showrange && iContent == -1))
					{
						g.setColor(Color.GRAY);
						g.drawLine(aX[5], aY[5], aX[6], aY[6]);
					}	// Top-right (top side of T)
				}
				if (x < lastShown.x)
				{
					// The edge from vertex 6 to 7 is the upper-right diagonal, shared with diamond
					// (x+1, y) centred on that corner.
					if (iContent != board.getContents(x + 1, y, 1))
					{
						g.setColor(Color.BLACK);
						g.drawLine(aX[6], aY[6], aX[7], aY[7]);
					}
					else if (iContent == 0 || (showrange && iContent == -1))
					{
						g.setColor(Color.GRAY);
						g.drawLine(aX[6], aY[6], aX[7], aY[7]);
					}	// Right-side (right side of T)
				}

				// Diamond
				aX[2] = x_tray + 3 * blockSize;
				aY[2] = y_tray + 4 * blockSize;
				aX[3] = x_tray + 4 * blockSize;
				aY[3] = y_tray + 3 * blockSize;
				int iContent1 = board.getContents(x + 1, y + 1, 1);
				if (iContent1 >= 0)
				{
					g.setColor(getBlockColour(iContent1, c, basecols, showrange));
					g.fillPolygon(aX, aY, 4);
				}

				// Edge between octagon and diamond
				if (x < lastShown.x && y < lastShown.y)
				{
					// The octagon's lower-right diagonal edge is shared with its own diamond.
					if (iContent1 != iContent)
					{
						g.setColor(Color.BLACK);
						g.drawLine(aX[0], aY[0], aX[1], aY[1]);
					}
					else if (iContent1 == 0 || (showrange && iContent1 == -1))
					{
						g.setColor(Color.GRAY);
						g.drawLine(aX[0], aY[0], aX[1], aY[1]);
					}
				}
			}
	}

	public void paintCentredOutline(Graphics g, Coord[] aOut, int x, int y,
			int v)
	{
		// A diamond is drawn around (left + 3*blockSize, top + 3*blockSize) by paintTileOutline,
		// and an octagon spans 3*blockSize. Subtracting 3*blockSize or half of it places the
		// tile's centre at (x, y).
		int t = 3 * blockSize;
		if (aOut[v].z == 0)
			t /= 2;
		paintOutline(g, aOut, x - t, y - t, v);
	}

	protected void paintTileOutline(Graphics g, int x, int y, int z, int xoffset,
			int yoffset)
	{
		// Converts a cell index into the pixel corner of its block.
		paintTileOutline(g, z, xoffset + x * 3 * blockSize,	yoffset + y * 3 * blockSize);
	}

	protected void paintTileOutline(Graphics g, int z, int left, int top)
	{
		if (z == 1)
		{	// Paint diamond
			// Moves to the block's bottom-right corner, the diamond's centre, and traces its four
			// points.
			left += 3*blockSize;
			top += 3*blockSize;
			g.drawLine(left-blockSize, top, left, top-blockSize);
			g.drawLine(left, top-blockSize, left+blockSize, top);
			g.drawLine(left+blockSize, top, left, top+blockSize);
			g.drawLine(left, top+blockSize, left-blockSize, top);
		}
		else
		{	// Paint octagon
			g.drawLine(left+blockSize, top, left+2*blockSize, top);
			g.drawLine(left+2*blockSize, top, left+3*blockSize, top+blockSize);
			g.drawLine(left+3*blockSize, top+blockSize, left+3*blockSize, top+2*blockSize);
			g.drawLine(left+3*blockSize, top+2*blockSize, left+2*blockSize, top+3*blockSize);
			g.drawLine(left+2*blockSize, top+3*blockSize, left+blockSize, top+3*blockSize);
			g.drawLine(left+blockSize, top+3*blockSize, left, top+2*blockSize);
			g.drawLine(left, top+2*blockSize, left, top+blockSize);
			g.drawLine(left, top+blockSize, left+blockSize, top);
		}
	}

	public void paintOutline(Graphics g, Coord gc1, Coord gc2)
	{
		if (blockSize == 0)
			return;	// Cannot paint given size is zero
		if (gc1 == null || gc2 == null)
			return;

		// Get rectangle size
		int wid, left;
		// The cells' order does not matter; the rectangle starts from the smaller coordinate and
		// counts both ends.
		if (gc2.x > gc1.x)
		{
			left = offsetX + (gc1.x - firstShown.x) * blockSize * 3;
			wid = gc2.x - gc1.x + 1;
		}
		else
		{
			left = offsetX + (gc2.x - firstShown.x) * blockSize * 3;
			wid = gc1.x - gc2.x + 1;
		}
		int ht, top;
		if (gc2.y > gc1.y)
		{
			top = offsetY + (gc1.y - firstShown.y) * blockSize * 3;
			ht = gc2.y - gc1.y + 1;
		}
		else
		{
			top = offsetY + (gc2.y - firstShown.y) * blockSize * 3;
			ht = gc1.y - gc2.y + 1;
		}
		if (gc1.equals(gc2))
		{	// Paint artwork for cell
			paintTileOutline(g, gc1.z, left, top);
		}
		else
		{	// Paint artwork around rectangle
			// bottom is the bottom edge of the last row of octagons.
			int bottom = top + ht * blockSize * 3;
			for (int x = 0, xx = left; x < wid; x++, xx += blockSize * 3)
			{
				g.drawLine(xx, top + blockSize, xx + blockSize, top);
				g.drawLine(xx + blockSize, top, xx + blockSize * 2, top);
				g.drawLine(xx + blockSize * 2, top, xx + blockSize * 3, top + blockSize);
				// The bottom edge runs round the lower half of each bottom-right diamond, so the
				// outline includes the diamonds of the bottom row; the right edge does the same
				// for the right column.
				g.drawLine(xx + blockSize, bottom, xx + blockSize * 2, bottom);
				g.drawLine(xx + blockSize * 2, bottom, xx + blockSize * 3, bottom + blockSize);
				g.drawLine(xx + blockSize * 3, bottom + blockSize, xx + blockSize * 4, bottom);
			}
			int right = left + wid * blockSize * 3;
			for (int y = 0, yy = top; y < ht; y++, yy += blockSize * 3)
			{
				g.drawLine(left + blockSize, yy, left, yy + blockSize);
				g.drawLine(left, yy + blockSize, left, yy + blockSize * 2);
				g.drawLine(left, yy + blockSize * 2, left + blockSize, yy + blockSize * 3);
				g.drawLine(right, yy + blockSize, right, yy + blockSize * 2);
				g.drawLine(right, yy + blockSize * 2, right + blockSize, yy + blockSize * 3);
				g.drawLine(right + blockSize, yy + blockSize * 3, right, yy + blockSize * 4);
			}
		}
	}

	public void getRotate(Coord gc, int amount)
	{
		// Amounts from numRotate upward first mirror x. A diamond at (x, y) is centred at (x+0.5,
		// y+0.5), so the mirror image is at -x-1. Example: diamond (0, 0) becomes (-1, 0).
		if (amount >= numRotate)
		{
			amount -= numRotate;
			gc.x = -gc.x;
			if (gc.z == 1)
				gc.x--;
		}
		// Each quarter turn maps (x, y) to (y, -x), and diamonds also move down one in y. Example:
		// diamond (0, 0), centre (0.5, 0.5), goes to (0.5, -0.5), which is diamond (0, -1).
		while (amount > 0)
		{
			int t = gc.x;
			gc.x = gc.y;
			gc.y = -t;
			if (gc.z == 1)
				gc.y--;
			amount--;
		}
	}

	public Coord getAdjacent(Coord gc, int direction)
	{
		// Octagons have 8 directions, diamonds only 4; out-of-range directions give null. Octagon
		// directions 0 to 3 step left, right, up and down. Directions 4 to 7 give the diamonds at
		// its bottom-left, top-left, top-right and bottom-right corners.
		if (direction < 0 || direction >= 8 || (direction >= 4 && gc.z == 1))
			return null;

		Coord gcNew = new Coord(gc);
		if (gc.z == 0)
		{
			if (direction == 0)
				gcNew.x--;
			else if (direction == 1)
				gcNew.x++;
			else if (direction == 2)
				gcNew.y--;
			else if (direction == 3)
				gcNew.y++;
			// Hole dirs
			else if (direction == 4) // Far Left
			{
				gcNew.z = 1;
				gcNew.x--;
			}
			else if (direction == 5) // Anti-Clockwise-most
			{
				gcNew.z = 1;
				gcNew.x--;
				gcNew.y--;
			}
			else if (direction == 6) // Far Top
			{
				gcNew.z = 1;
				gcNew.y--;
			}
			else if (direction == 7) // Clockwise-most
			{
				gcNew.z = 1;
			}
		}
		else if (gc.z == 1)
		{
			// A diamond's four octagons are (x+1, y), (x+1, y+1), (x, y+1) and, for direction 3,
			// (x, y) itself.
			gcNew.z = 0;
			if (direction == 0) // Top
				gcNew.x++;
			else if (direction == 1) // Clock-most
			{
				gcNew.x++;
				gcNew.y++;
			}
			else if (direction == 2) // Bottom
				gcNew.y++;
		}

		return gcNew;
	}
}
