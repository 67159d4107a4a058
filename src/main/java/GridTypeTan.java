/*
 * Draws and hit-tests a board whose cells are squares split by both diagonals into four triangles,
 * numbered 0 top, 1 right, 2 bottom and 3 left. paintComponent calls recalcSettings, which fits
 * the board's bounding box into the component and sets blockSize (half a square's side) and the
 * pixel offsets. screen2Grid and the outline painters read that shared layout, so they return
 * without effect until a paint has run, and reset forces the layout to be rebuilt. getRotate and
 * getAdjacent work on grid coordinates alone.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Map;

public class GridTypeTan extends GridType {
  static final int icontilesize = 30;
  /**
   * Half the side of one square in pixels; 0 means the layout is not yet computed.
   */
  private int blockSize = 0;
  /**
   * offsetX and offsetY are the pixel position of the top-left corner of square firstShown; widthX
   * and widthY are the pixel size of all shown squares.
   */
  private int offsetX, offsetY, widthX, widthY;
  /**
   * firstShown and lastShown bound the shown squares inclusively, with z kept at 0.
   */
  private Coord firstShown = new Coord();
  private Coord lastShown = new Coord();
  private final static Coord border = new Coord(2, 2, 0);

  public GridTypeTan() {
    // getRotate treats r from 0 to 3 as quarter turns, and r of 4 or more as a mirror followed by
    // r-4 turns.
    numRotate = 4;
    numReflect = 8;
    numDim = 2;
    numTypes = 4;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.setColor(c.getBackground());
    g.fillRect(x, y, width, height);
    g.setColor(c.getForeground());
    // The loops start half a tile before the origin and run a tile past the far edge, so partial
    // tiles cover the whole icon. Each step draws one square's diagonal, top edge, anti-diagonal
    // and left edge; its right and bottom edges come from the next squares.
    for (int i = x - icontilesize / 2; i < width + x + icontilesize; i += icontilesize)
      for (int j = y - icontilesize / 2; j < height + y + icontilesize; j += icontilesize) {
        g.drawLine(i + icontilesize, j + icontilesize, i, j);
        g.drawLine(i, j, i + icontilesize, j);
        g.drawLine(i + icontilesize, j, i, j + icontilesize);
        g.drawLine(i, j + icontilesize, i, j);
      }
  }

  @Override
  public void reset() {
    blockSize = 0;
  }

  @Override
  public boolean screen2Grid(Coord c, int x, int y) {
    if (blockSize == 0)
      return false; // make sure we are initialized.
    x -= offsetX;
    y -= offsetY;
    if (x < 0 || y < 0)
      return false;
    // Each square is 2*blockSize wide. With blockSize 10 and a local x of 47, bigx is 2 and x
    // becomes 7 inside that square.
    int bigx = x / (blockSize + blockSize);
    x -= bigx * blockSize + bigx * blockSize;
    int bigy = y / (blockSize + blockSize);
    y -= bigy * blockSize + bigy * blockSize;
    bigx += firstShown.x;
    bigy += firstShown.y;
    if (bigx > lastShown.x || bigy > lastShown.y)
      return false;
    // Pick the triangle within the square by the two diagonals.
    int z = 0;
    // y > x means below the main diagonal (left or bottom). The anti-diagonal test then flips 0 to
    // 1 (right) and 3 to 2 (bottom). For example, local (18,8) with blockSize 10 gives 1.
    if (y > x)
      z += 3;
    if (x + y > blockSize + blockSize)
      z ^= 1;
    c.set(bigx, bigy, z);
    return true;
  }

  private void recalcSettings(int w,int h, Board b, boolean optimize) {
    if (w > 0 && h > 0) {
      // The bounding box is only taken from entries when the board has any.
      firstShown.set();
      lastShown.set();
      Iterator<Map.Entry<Coord, GridContents>> bi = b.getIterator();
      if (bi.hasNext()) {
        Map.Entry<Coord, GridContents> entry = bi.next();
        firstShown.set(entry.getKey());
        lastShown.set(entry.getKey());
        while (bi.hasNext()) {
          entry = bi.next();
          firstShown.min(entry.getKey());
          lastShown.max(entry.getKey());
        }
      }
      firstShown.z = 0;
      lastShown.z = 0;
      if (optimize) {
        firstShown.sub(border);
        lastShown.add(border);
      }
      blockSize = 0;
      width = w;
      height = h;
      int wtilesx = lastShown.x - firstShown.x + 1;
      int wtilesy = lastShown.y - firstShown.y + 1;
      // The 10 pixels are a margin. For w=410, h=310 and a 10x5 box, the sizes are 400/10/2=20 and
      // 300/5/2=30, so blockSize is 20, widthX 400, offsetX 5, widthY 200 and offsetY 55.
      blockSize = (w - 10) / wtilesx /2;
      int y = (h - 10) / wtilesy /2;
      if (blockSize > y)
        blockSize = y;
      if (blockSize < 3)
        blockSize = 3;
      widthX = wtilesx * blockSize + wtilesx * blockSize;
      widthY = wtilesy * blockSize + wtilesy * blockSize;
      offsetX = (w - widthX) / 2;
      offsetY = (h - widthY) / 2;
    } else
      blockSize = 0;
  }

  @Override
  public void paintComponent(Component c, Graphics g, Board b, Color[] colorlist, boolean optimize) {
    // The layout is rebuilt when it is unset or the component size differs from the stored width
    // and height; optimize only takes effect at that point.
    if (blockSize == 0 || c.getWidth() != width || c.getHeight() != height) {
      recalcSettings(c.getWidth(),c.getHeight(),b,optimize);
      if(blockSize == 0)return;
    }
    int curxvals[] = new int[3];
    int curyvals[] = new int[3];
    // l and r run one behind the square drawn, which is (l+1, r+1), so l also names the square to
    // the left and r the row above. x and y are the centre of the drawn square.
    for (int r = firstShown.y - 1, y = offsetY + blockSize; r <= lastShown.y; r++, y += blockSize + blockSize) {
      for (int l = firstShown.x - 1, x = offsetX + blockSize; l <= lastShown.x; l++, x += blockSize + blockSize) {
        curxvals[0] = x;
        curyvals[0] = y;
        curxvals[1] = x + blockSize;
        curyvals[1] = y - blockSize;
        curxvals[2] = x - blockSize;
        curyvals[2] = y - blockSize;
        // Each square holds four triangles around its centre: top (0),
        // right (1), bottom (2) and left (3), filled in that order.
        int top = b.getContents(l + 1, r + 1, 0);
        // Negative contents are left unfilled.
        if (top >= 0) {
          g.setColor(getBlockColour(top, c, colorlist, optimize));
          g.fillPolygon(curxvals, curyvals, 3);
        }
        // The top outer edge is compared with the bottom triangle of the square above. Black
        // separates differing contents; gray marks equal contents when they are 0, or -1 with
        // optimize.
        if (l < lastShown.x) {
          int other = b.getContents(l + 1, r, 2);
          if (top != other) {
            g.setColor(Color.BLACK);
            g.drawLine(curxvals[1], curyvals[1], curxvals[2], curyvals[2]);
          } else {
            if (top == 0 || (optimize && top == -1)) {
              g.setColor(Color.GRAY);
              g.drawLine(curxvals[1], curyvals[1], curxvals[2], curyvals[2]);
            }
          }
        }
        // The vertices are now centre, top-right and bottom-right, forming the right triangle.
        curxvals[2] = x + blockSize;
        curyvals[2] = y + blockSize;
        int right = b.getContents(l + 1, r + 1, 1);
        if (right >= 0) {
          g.setColor(getBlockColour(right, c, colorlist, optimize));
          g.fillPolygon(curxvals, curyvals, 3);
        }
        if (l < lastShown.x && r < lastShown.y) {
          if (right != top) {
            g.setColor(Color.BLACK);
            g.drawLine(curxvals[0], curyvals[0], curxvals[1], curyvals[1]);
          } else {
            if (right == 0 || (optimize && right == -1)) {
              g.setColor(Color.GRAY);
              g.drawLine(curxvals[0], curyvals[0], curxvals[1], curyvals[1]);
            }
          }
        }
        curxvals[1] = x - blockSize;
        curyvals[1] = y + blockSize;
        curxvals[2] = x + blockSize;
        curyvals[2] = y + blockSize;
        int bottom = b.getContents(l + 1, r + 1, 2);
        if (bottom >= 0) {
          g.setColor(getBlockColour(bottom, c, colorlist, optimize));
          g.fillPolygon(curxvals, curyvals, 3);
        }
        if (l < lastShown.x && r < lastShown.y) {
          if (bottom != right) {
            g.setColor(Color.BLACK);
            g.drawLine(curxvals[0], curyvals[0], curxvals[2], curyvals[2]);
          } else {
            if (bottom == 0 || (optimize && bottom == -1)) {
              g.setColor(Color.GRAY);
              g.drawLine(curxvals[0], curyvals[0], curxvals[2], curyvals[2]);
            }
          }
        }
        curxvals[2] = x - blockSize;
        curyvals[2] = y - blockSize;
        int left = b.getContents(l + 1, r + 1, 3);
        if (left >= 0) {
          g.setColor(getBlockColour(left, c, colorlist, optimize));
          g.fillPolygon(curxvals, curyvals, 3);
        }
        if (l < lastShown.x && r < lastShown.y) {
          if (left != bottom) {
            g.setColor(Color.BLACK);
            g.drawLine(curxvals[0], curyvals[0], curxvals[1], curyvals[1]);
          } else {
            if (left == 0 || (optimize && left == -1)) {
              g.setColor(Color.GRAY);
              g.drawLine(curxvals[0], curyvals[0], curxvals[1], curyvals[1]);
            }
          }
        }
        // This is the diagonal from the centre to the top-left corner, between left and top. Right
        // and bottom outer edges are not drawn here; they come from the next square's left edge
        // and the next row's top edge.
        if (l < lastShown.x && r < lastShown.y) {
          if (left != top) {
            g.setColor(Color.BLACK);
            g.drawLine(curxvals[0], curyvals[0], curxvals[2], curyvals[2]);
          } else {
            if (left == 0 || (optimize && left == -1)) {
              g.setColor(Color.GRAY);
              g.drawLine(curxvals[0], curyvals[0], curxvals[2], curyvals[2]);
            }
          }
        }
        // Edge shared with the right triangle of the square to the left.
        if (r < lastShown.y) {
          int other = b.getContents(l, r + 1, 1);
          if (left != other) {
            g.setColor(Color.BLACK);
            g.drawLine(curxvals[1], curyvals[1], curxvals[2], curyvals[2]);
          } else {
            if (left == 0 || (optimize && left == -1)) {
              g.setColor(Color.GRAY);
              g.drawLine(curxvals[1], curyvals[1], curxvals[2], curyvals[2]);
            }
          }
        }
      }
    }
  }

  @Override
  public void paintCentredOutline(Graphics g, Coord[] pos, int x, int y, int i) {
    x -= blockSize;
    y -= blockSize;
    // Each triangle's centroid lies 2/3*blockSize from the square centre toward its outer side.
    // Shifting the other way puts that centroid at (x,y); with blockSize 12 the shift is 8.
    if (pos[i].z == 0)
      y += blockSize * 2 / 3;
    else if (pos[i].z == 1)
      x -= blockSize * 2 / 3;
    else if (pos[i].z == 2)
      y -= blockSize * 2 / 3;
    else if (pos[i].z == 3)
      x += blockSize * 2 / 3;
    paintOutline(g, pos, x, y, i);
  }

  protected void paintTileOutline(Graphics g, int x, int y, int j, int xshift, int yshift) {
    // Converts square coordinates to pixels at 2*blockSize per square, plus the given shift.
    paintTileOutline(g, j, xshift + x * 2 * blockSize, yshift + y * 2 * blockSize);
  }

  protected void paintTileOutline(Graphics g, int z, int x, int y) {
    // (x,y) is the square's top-left corner; adding blockSize moves to its centre, which is a
    // vertex of every triangle. A z outside 0 to 3 draws nothing.
    x += blockSize;
    y += blockSize;
    if (z == 0) {
      g.drawLine(x, y, x - blockSize, y - blockSize);
      g.drawLine(x - blockSize, y - blockSize, x + blockSize, y - blockSize);
      g.drawLine(x + blockSize, y - blockSize, x, y);
    } else if (z == 1) {
      g.drawLine(x, y, x + blockSize, y - blockSize);
      g.drawLine(x + blockSize, y - blockSize, x + blockSize, y + blockSize);
      g.drawLine(x + blockSize, y + blockSize, x, y);
    } else if (z == 2) {
      g.drawLine(x, y, x + blockSize, y + blockSize);
      g.drawLine(x + blockSize, y + blockSize, x - blockSize, y + blockSize);
      g.drawLine(x - blockSize, y + blockSize, x, y);
    } else if (z == 3) {
      g.drawLine(x, y, x - blockSize, y + blockSize);
      g.drawLine(x - blockSize, y + blockSize, x - blockSize, y - blockSize);
      g.drawLine(x - blockSize, y - blockSize, x, y);
    }
  }

  @Override
  public void paintOutline(Graphics g, Coord topleft, Coord bottomright) {
    if (blockSize == 0)
      return;
    if (topleft == null || bottomright == null)
      return;
    int x = offsetX;
    int y = offsetY;
    int width;
    // Corners may come in either order. For x values 5 and 3, firstShown.x 1 and blockSize 10, x
    // is offsetX+40 and width is 3*20=60.
    if (bottomright.x > topleft.x) {
      x += (topleft.x - firstShown.x) * blockSize * 2;
      width = (bottomright.x - topleft.x + 1) * blockSize * 2;
    } else {
      x += (bottomright.x - firstShown.x) * blockSize * 2;
      width = (topleft.x - bottomright.x + 1) * blockSize * 2;
    }
    int height;
    if (bottomright.y > topleft.y) {
      y += (topleft.y - firstShown.y) * blockSize * 2;
      height = (bottomright.y - topleft.y + 1) * blockSize * 2;
    } else {
      y += (bottomright.y - firstShown.y) * blockSize * 2;
      height = (topleft.y - bottomright.y + 1) * blockSize * 2;
    }
    // When the two corners are equal, only that one triangle is outlined.
    if (topleft.equals(bottomright))
      paintTileOutline(g, bottomright.z, x, y);
    else
      g.drawRect(x, y, width, height);
  }

  @Override
  public void getRotate(Coord a, int r) {
    // The mirror negates x and swaps right and left (1 and 3), leaving top and bottom in place.
    if (r >= numRotate) {
      a.x = -a.x;
      if (a.z == 1 || a.z == 3)
        a.z = 4 - a.z;
      r -= numRotate;
    }
    // Each turn maps (x,y) to (y,-x) and lowers z by one modulo 4. For example, (2,5,1) with r=1
    // becomes (5,-2,0).
    while (r > 0) {
      int temp = a.x;
      a.x = a.y;
      a.y = -temp;
      a.z += a.z == 0 ? 3 : -1;
      r--;
    }
  }

  @Override
  public Coord getAdjacent(Coord a, int dir) {
    // dir 0 and 1 step to the next or previous triangle in the same square; dir 2 crosses the
    // outer edge. Other values give null.
    if (dir < 0 || dir >= 3)
      return null;
    Coord b = new Coord(a);
    if (dir == 0)
      b.z += b.z == 3 ? -3 : 1;
    else if (dir == 1)
      b.z += b.z == 0 ? 3 : -1;
    else if (dir == 2) {
      if (a.z == 0)
        b.y--;
      else if (a.z == 1)
        b.x++;
      else if (a.z == 2)
        b.y++;
      else if (a.z == 3)
        b.x--;
      // XOR with 2 swaps top with bottom and right with left, since the crossed edge joins
      // opposite triangles.
      b.z = b.z ^ 2;
    }
    return b;
  }
}
