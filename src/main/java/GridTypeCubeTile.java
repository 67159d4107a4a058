/*
 * Renders and hit-tests a grid of rhombus tiles in three orientations (z 0, 1, 2), three to a
 * cell, and gives its rotation, reflection and neighbour rules. recalcSettings finds the shown
 * bounds from the board keys and the pixel scale from the panel size. paintComponent, screen2Grid
 * and paintOutline all read that shared state and bail out while blockSize is 0; reset forces a
 * recompute on the next paint. A grid step in x moves 3*blockSize right and blockHeight down on
 * screen, and a step in y moves 3*blockSize left and blockHeight down.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Map;

public class GridTypeCubeTile extends GridType {
	
	/**
	 * Pixel units used only by paintIcon.
	 */
	final static int icontilesize = 15;
	final static int icontileheight = 26;
	/**
	 * Horizontal pixel unit; a rhombus spans 3*blockSize across. Zero means the scale is unknown
	 * and makes paintComponent call recalcSettings.
	 */
	private int blockSize = 0;
	/**
	 * Height of one rhombus; a cell of three rhombi is 2*blockHeight tall.
	 */
	private int blockHeight;
	private int offsetX, offsetY, widthX, widthY; // constants for translating coordinates to screen positions
	private Coord firstShown=new Coord(); // top left minimum bounds of area in which the block coords are known 
	private Coord lastShown=new Coord(); //bottom right maximum bounds of area in which the board coords are known
	/**
	 * One-cell margin in x and y added around the bounds when showall is set, so empty neighbours
	 * of the pieces are drawn too.
	 */
	private final static Coord border = new Coord(1,1,0);
	
	/**
	 * getRotate treats n at or above numRotate as a reflection followed by n-6 rotations, giving
	 * twelve symmetries.
	 */
	public GridTypeCubeTile() {
		numRotate = 6;
		numReflect = 12;
		numDim = 2;
		numTypes = 3;
	}
	
	/**
	 * Clears a width by height area, then repeats a line pattern every 6*icontilesize across and
	 * 2*icontileheight down, starting half a row above y so the top row is clipped into view.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		
		g.setColor(c.getBackground());
		g.fillRect(x, y, width, height);
		g.setColor(c.getForeground());
		
		for (int v=y-icontileheight/2; v < y + height; v += icontileheight*2)
			for (int h=x; h < x + width; h += icontilesize*6) {
			g.drawLine(h, v, h + icontilesize, v + icontileheight);
			g.drawLine(h, v, h + icontilesize, v - icontileheight);
			g.drawLine(h, v, h + icontilesize*2, v);
			g.drawLine(h + icontilesize, v - icontileheight, h + icontilesize*3, v - icontileheight);
			g.drawLine(h + icontilesize*2, v, h + icontilesize*3, v - icontileheight);
			g.drawLine(h + icontilesize*2, v, h + icontilesize*3, v + icontileheight);
			g.drawLine(h + icontilesize*4, v, h + icontilesize*3, v + icontileheight);
			g.drawLine(h + icontilesize*4, v, h + icontilesize*3, v - icontileheight);
			g.drawLine(h + icontilesize*4, v, h + icontilesize*6, v);
			g.drawLine(h + icontilesize*3, v - icontileheight, h + icontilesize*5, v - icontileheight);
			g.drawLine(h + icontilesize*6, v, h + icontilesize*5, v - icontileheight);
			g.drawLine(h + icontilesize*6, v, h + icontilesize*5, v + icontileheight);
		}
	}
	
	public void reset() { blockSize = 0; }
	
	public boolean screen2Grid(Coord pos, int i, int j) {
		
		// No paint has scaled the grid yet, so every point misses.
		if (blockSize == 0) return false;
		i -= offsetX;
		j -= offsetY;
		int x=0, y=0;
		// Integer division truncates toward zero, so a negative i is corrected to the floor column
		// by the next step.
		int tx = i / (blockSize * 3);
		i -= tx * (blockSize * 3);
		if (i < 0) {
			i += (blockSize * 3);
			tx--;
		}
		// Each x step drops a tile by blockHeight, so that offset is removed before finding the
		// row.
		j -= tx * (blockHeight);
		x += tx;
		// Rows are 2*blockHeight tall; one row down at the same screen x is one more in both x and
		// y.
		int ty = j / (blockHeight*2);
		j -= ty * (blockHeight*2);
		if (j < 0) {
			i += (blockHeight*2);
			ty--;
		}
		y += ty;
		x += ty;
		
		// The upper half is z 0 and the lower half z 1, unless the point is beyond a slanted edge.
		// Those edges are tested by cross-multiplying, which avoids division. Points left of an
		// edge belong to this cell's z 2, and points right of one to a neighbour's z 2 (y-1 or
		// x+1). Example with blockSize 10, blockHeight 17 and zero offsets: pixel (35,20) gives
		// column 1, i 5, j 3 and row 0. Then 5*17-3*10 = 55 is not negative and (5-20)*17-30 is
		// not positive, so the result is (1,0,0) before firstShown is added.
		int z;
		if (j < blockHeight) {
			z = 0;
			if (i * blockHeight - j * blockSize < 0) {
				z = 2;
			} else
			if ((i - blockSize * 2) * blockHeight - j * blockSize > 0) {
				z = 2;
				y--;
			}
		} else {
			z=1;
			if ((i - blockSize * 2) * blockHeight + j*blockSize < 0) {
				z = 2;
			} else
			if ((i - blockSize * 4) * blockHeight + j*blockSize  > 0) {
				z = 2;
				x++;
			}
		}
		
		// x and y are relative to firstShown here; points outside the shown bounds miss.
		if (y < 0 || x < 0) return false;
		x += firstShown.x;
		y += firstShown.y;
		if (x > lastShown.x || y > lastShown.y) return false;
		
		pos.set(x, y, z);
		return true;
	}
	
	/**
	 * A zero or negative panel size leaves blockSize 0, so painting and hit-testing are skipped.
	 */
	private void recalcSettings(int panelwidth, int panelheight, Board b, boolean showall) {
		if (panelwidth <= 0 || panelheight <= 0) {
			blockSize = 0;
			return;
		}
		firstShown.set(); lastShown.set();
		// Bounding box over every board key; on an empty board the bounds keep the values set()
		// gave them.
		Iterator<Map.Entry<Coord, GridContents>> bi = b.getIterator(); 
		if (bi.hasNext()) {
			Map.Entry<Coord, GridContents> entry = bi.next();
			firstShown.set(entry.getKey()); lastShown.set(entry.getKey());
			while(bi.hasNext()) {
				entry = bi.next();
				firstShown.min(entry.getKey());
				lastShown.max(entry.getKey());
			}
		}
		// Bounds cover whole cells, so z is dropped.
		firstShown.z = 0;
		lastShown.z = 0;
		if (showall) {
			firstShown.sub(border);
			lastShown.add(border);
		}
		width = panelwidth; height = panelheight;
		// Summed x and y span: in screen terms x steps right and y steps left by 3*blockSize, so
		// the drawing is this many steps wide and tall. The +4 and +2 margins keep both divisors
		// positive even when span is 0.
		int span = lastShown.x - firstShown.x + lastShown.y - firstShown.y;
		// Example: a 400x300 panel with span 4 gives blockSize 390/16 = 24 and blockHeight
		// 290/6 = 48. The ratio limit then cuts blockHeight to 24*19/11 = 41.
		blockSize = (panelwidth - 10) / (span * 3 + 4);
		blockHeight = (panelheight - 10) / (span + 2); 
		// limit block aspect ratio to 11:19
		if (blockSize * 19 > blockHeight * 11)
			blockSize = (blockHeight * 11) / 19;
		else
			blockHeight = (blockSize * 19) / 11;
		// Floor on tile size: if either value is too small, the pair becomes 3 and 5.
		if (blockSize < 3 || blockHeight < 5) {
			blockSize = 3;
			blockHeight = 5;
		} 
		// Continuing the 400x300 example with blockSize 24 and blockHeight 41: widthX is 384,
		// widthY is 246 and offsetY is 27.
		widthX = blockSize * (span * 3 + 4);
		widthY = blockHeight * (span + 2);
		// Higher y draws further left, so the y span pushes the origin right; with a y span of 2
		// above, offsetX is 8 + 24 + 144 = 176.
		offsetX = (panelwidth - widthX) / 2 + (blockSize + blockSize * 3 * (lastShown.y - firstShown.y));
		offsetY = (panelheight - widthY) / 2;
	}
	
	/**
	 * Each step handles cell (j+1, boardy+1). Its three rhombi are filled only inside the bounds.
	 * Each edge is drawn black where the two tiles differ, and gray where both are 0, or both -1
	 * under showall. The loops start one row and one column early so that edges on the top and
	 * left border are drawn too.
	 */
	public void paintComponent(Component c, Graphics g, Board b, Color[] colour, boolean showall) {
		
		if (blockSize == 0 || width != c.getWidth() || height != c.getHeight()) 
			recalcSettings(c.getWidth(), c.getHeight(), b, showall);
		if (blockSize == 0) return;
		
		int [] txx = new int[4];
		int [] tyy = new int[4];
		// Reference corner of cell firstShown, matching the shift in paintTileOutline.
		int x = offsetX + blockSize;
		int y = offsetY + blockHeight;
		// The update runs boardy++ before recomputing xx and yy, so each row starts 3*blockSize
		// further left and blockHeight lower than the last.
		for (int xx = x, yy = y, boardx = firstShown.x-1, boardy = firstShown.y-1; 
		boardy <= lastShown.y; boardy++, xx = x - (boardy-firstShown.y+1)*3*blockSize, yy = y + (boardy-firstShown.y+1)*blockHeight)
		for (int j = boardx; j <= lastShown.x; j++, yy += blockHeight, xx += 3*blockSize) {
			
			// Upper rhombus (z 0). The arrays are then edited in place for z 1 and z 2, so these
			// blocks must stay in this order.
			txx[0] = xx; tyy[0] = yy;
			txx[1] = xx + blockSize * 2; tyy[1] = yy;
			txx[2] = xx + blockSize; tyy[2] = yy - blockHeight;
			txx[3] = xx - blockSize; tyy[3] = yy - blockHeight;
			
			int v = b.getContents(j+1, boardy+1, 0);
			if (v >= 0 && (boardy < lastShown.y) && j < lastShown.x) {
				g.setColor(getBlockColour(v, c, colour, showall));
				g.fillPolygon(txx, tyy, 4);
			}
			// skip the edge at the two outer corners of the shown area
			if ((boardy != lastShown.y || j != firstShown.x-1) && (boardy != firstShown.y-1 || j != lastShown.x)) {
				// Top edge is shared with z 1 of cell x-1, y-1 (getAdjacent direction 2).
				if (v != b.getContents(j, boardy, 1)) {
					g.setColor(Color.black);
					g.drawLine(txx[3], tyy[3], txx[2], tyy[2]);
				} else if (v == 0 || showall && v == -1) {
					g.setColor(Color.gray);
					g.drawLine(txx[3], tyy[3], txx[2], tyy[2]);
				}
			}
			if (j < lastShown.x) {
				// Upper-right edge is shared with z 2 of cell x, y-1.
				if (v != b.getContents(j+1, boardy, 2)) {
					g.setColor(Color.black);
					g.drawLine(txx[1], tyy[1], txx[2], tyy[2]);
				} else if (v == 0 || showall && v == -1) {
					g.setColor(Color.gray);
					g.drawLine(txx[1], tyy[1], txx[2], tyy[2]);
				}
			}
			
			// Moving the two top corners down turns the shape into the lower rhombus (z 1); w
			// keeps z 0's value for their shared middle edge.
			tyy[2] = tyy[3] = yy + blockHeight;
			int w = v;
			v = b.getContents(j+1, boardy+1, 1);
			if (v >= 0 && (boardy < lastShown.y) && j < lastShown.x) {
				g.setColor(getBlockColour(v, c, colour, showall));
				g.fillPolygon(txx, tyy, 4);
			}
			if ((boardy < lastShown.y) && j < lastShown.x) {
				if (v != w) {
					g.setColor(Color.black);
					g.drawLine(txx[0], tyy[0], txx[1], tyy[1]);
				} else if (v == 0 || showall && v == -1) {
					g.setColor(Color.gray);
					g.drawLine(txx[0], tyy[0], txx[1], tyy[1]);
				}
			}
			
			// Left rhombus (z 2), reusing the reference point and the bottom corner left from z 1.
			txx[1] = xx - blockSize; tyy[1] = yy - blockHeight;
			txx[2] = xx - blockSize * 2; tyy[2] = yy;
			int u = v;
			v = b.getContents(j+1, boardy+1, 2);
			if (v >= 0 && (boardy < lastShown.y) && j < lastShown.x) {
				g.setColor(getBlockColour(v, c, colour, showall));
				g.fillPolygon(txx, tyy, 4);
			}

			if ((boardy < lastShown.y) && j < lastShown.x) {
				
				// From the reference point, the lower-left edge is shared with z 1 (u) and the
				// upper-left edge with z 0 (w).
				if (u != v) {
					g.setColor(Color.black);
					g.drawLine(txx[0], tyy[0], txx[3], tyy[3]);
				} else if (v == 0 || showall && v == -1) {
					g.setColor(Color.gray);
					g.drawLine(txx[0], tyy[0], txx[3], tyy[3]);
				}
				if (w != v) {
					g.setColor(Color.black);
					g.drawLine(txx[0], tyy[0], txx[1], tyy[1]);
				}	else if (v == 0 || showall && v == -1) {
					g.setColor(Color.gray);
					g.drawLine(txx[0], tyy[0], txx[1], tyy[1]);
				}
			}
			if ((boardy < lastShown.y)) {
				// Upper-left outer edge of z 2 is shared with z 1 of cell x-1, y.
				if (v != b.getContents(j, boardy+1, 1)) {
					g.setColor(Color.black);
					g.drawLine(txx[1], tyy[1], txx[2], tyy[2]);
				} else if (v == 0 || showall && v == -1) {
					g.setColor(Color.gray);
					g.drawLine(txx[1], tyy[1], txx[2], tyy[2]);
				}
			}
		}
	}
	
	/**
	 * Moves the anchor up by blockHeight; for z 0 and z 1 it also moves left by 1.5 blocks and
	 * down or up by half a block. z 2 gets only the vertical move.
	 */
	public void paintCentredOutline(Graphics g, Coord [] pos, int x, int y, int v) { 
		y = y - blockHeight;
		if (pos[v].z == 0) {
			x -= blockSize * 3 / 2;
			y += blockHeight / 2;
		}	else if (pos[v].z == 1) {
			x -= blockSize * 3 / 2;
			y -= blockHeight / 2;
		}
		paintOutline(g, pos, x, y, v);
	}
	
	/**
	 * Converts grid offsets to pixels: (x-y)*3*blockSize across and (x+y)*blockHeight down from
	 * the given origin.
	 */
	protected void paintTileOutline(Graphics g, int x, int y, int k, int xoffset, int yoffset) {
		paintTileOutline(g, k, xoffset + (x-y) * 3 * blockSize, yoffset + (x+y) * blockHeight);		
	}
	
	/**
	 * k 0 draws the upper rhombus, k 1 the lower one and any other k the left one, the shapes
	 * paintComponent fills.
	 */
	protected void paintTileOutline(Graphics g, int k, int x, int y) {
		x += blockSize; y += blockHeight; // translation to the tile's reference corner
		if (k == 0) {
			g.drawLine(x, y, x - blockSize, y - blockHeight);
			g.drawLine(x - blockSize, y - blockHeight, x + blockSize, y - blockHeight);
			g.drawLine(x + blockSize, y - blockHeight, x + blockSize*2, y);
			g.drawLine(x + blockSize*2, y, x, y);
		} else if (k == 1) {
			g.drawLine(x, y, x - blockSize, y + blockHeight);
			g.drawLine(x - blockSize, y + blockHeight, x + blockSize, y + blockHeight);
			g.drawLine(x + blockSize, y + blockHeight, x + blockSize*2, y);
			g.drawLine(x + blockSize*2, y, x, y);
		} else {
			g.drawLine(x, y, x - blockSize, y - blockHeight);
			g.drawLine(x - blockSize, y - blockHeight, x - blockSize*2, y);
			g.drawLine(x - blockSize, y + blockHeight, x - blockSize*2, y);
			g.drawLine(x, y, x - blockSize, y + blockHeight);
		}
	}
	
	/**
	 * Outlines the whole cells between corners b and e, given in either order. A single cell with
	 * equal z gets just that tile's outline. Otherwise the trace runs down-right along the low-y
	 * side and down-left along the high-x side. It then comes back up-left along the high-y side
	 * and up-right along the low-x side.
	 */
	public void paintOutline(Graphics g, Coord b ,Coord e) {
		
		if (blockSize == 0) return;
		if (b == null || e == null) return;
		
		int x, y;
		int fromX, minX, fromY, minY, toX, maxX, toY, maxY;
		 
		if (b.x > e.x) {
			maxX = b.x;
			minX = 	e.x;
		}	else {
			maxX = 	e.x;
			minX = b.x;
		}
		
		if (b.y > e.y) {
			maxY = b.y;
			minY =	e.y;
		}	else {
			maxY = e.y;
			minY = b.y;
		}
		
		fromX = minX - firstShown.x;
		toX = maxX - firstShown.x;
		fromY = minY - firstShown.y;
		toY = maxY - firstShown.y;

		// Pixel origin of the low corner cell, the same mapping as paintTileOutline before its
		// blockSize, blockHeight shift.
		x = offsetX + (fromX - fromY) * blockSize * 3;
		y = offsetY + (fromX + fromY) * blockHeight;

		if (fromX == toX && fromY == toY && b.z == e.z) {
			paintTileOutline(g, b.z, x, y);
			return;
		}
		
		while (fromX <= toX) {
			g.drawLine(x, y, x + blockSize*2, y);
			g.drawLine(x + blockSize*2, y, x + blockSize*3, y + blockHeight);
			fromX++;
			y += blockHeight; x += blockSize*3;
		}
		while (fromY <= toY) {
			g.drawLine(x, y, x - blockSize, y + blockHeight);
			g.drawLine(x - blockSize, y + blockHeight, x - blockSize*3, y + blockHeight);
			fromY++;
			y += blockHeight; x -= blockSize*3;
		}
		fromX = minX - firstShown.x;
		// The returning sides stop one cell short; the two lines after this loop close the
		// far-left corner instead.
		while (fromX < toX) {
			g.drawLine(x, y, x - blockSize, y - blockHeight);
			g.drawLine(x - blockSize, y - blockHeight, x - blockSize*3, y - blockHeight);
			fromX++;
			y -= blockHeight; x -= blockSize*3;
		}
		g.drawLine(x, y, x - blockSize, y - blockHeight);
		g.drawLine(x - blockSize, y - blockHeight, x, y - blockHeight*2);
		y -= blockHeight*2;
		fromY = minY - firstShown.y;
		while (fromY < toY) {
			g.drawLine(x, y, x + blockSize*2, y);
			g.drawLine(x + blockSize*2, y, x + blockSize*3, y - blockHeight);
			fromY++;
			y -= blockHeight; x += blockSize*3;
		}
	}
	
	/**
	 * Reflection swaps z 0 and 1 and maps (x,y) to (-y,-x). Each rotation maps (x,y) to (x-y,x)
	 * and cycles z, with a unit shift for z 1 and 2. For example, (1,0,0) becomes (1,1,2).
	 */
	public void getRotate(Coord c, int n) { // rotate by 60 degrees * n, reflecting first if n >= numRotate
		if (n >= numRotate)	{
			if (c.z != 2) c.z = 1-c.z;
			int x = c.x;
			c.x = -c.y;
			c.y = -x; 
			n -= numRotate;
		}
		while (n > 0) {
			int x = c.x;
			c.x = x-c.y;
			c.y = x;
			if (c.z == 0)
				c.z = 2;
			else if (c.z == 1)
				{ c.z = 0; c.y++; }
			else
				{ c.z = 1; c.x--; }
			n--;
		}
	}
	
	/**
	 * Returns a copy of c moved across edge dir (0 to 3), or null for any other dir; c itself is
	 * left unchanged. Example: dir 2 of (x,y,0) is (x-1,y-1,1), the tile paintComponent compares
	 * for that top edge. A z outside 0 to 2 gives an unchanged copy.
	 */
	public Coord getAdjacent(Coord c, int dir) {
		Coord t;
		if (dir < 0 || dir > 3 ) return null;
		t = new Coord(c);
		if(c.z==0) {
			if (dir == 0) t.z++;
			else if (dir == 1) t.z = 2;
			else if (dir == 2) { t.x--; t.y--; t.z++;  }
			else if (dir == 3) { t.y--; t.z = 2; }
		} else if(c.z==1) {
			if (dir == 0) t.z++;
			else if (dir == 1) t.z--;
			else if (dir == 2) { t.x++; t.z++;}
			else if (dir == 3) { t.x++; t.y++; t.z--; }
		} else if (c.z==2) { 
			if (dir == 0) t.z = 0;
			else if (dir == 1) t.z--;
			else if (dir == 2) { t.y++; t.z = 0; }
			else if (dir == 3) { t.x--; t.z--; }
		}
		return t;
	}
}
