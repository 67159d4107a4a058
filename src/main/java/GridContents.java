/**
 * What a board cell holds: 0 is an empty cell, n > 0 the n-th piece.
 */
public class GridContents {
	
	/**
	 * Board.getContents gives -1 for a position with no GridContents.
	 */
	int contents;
	
	public GridContents(int contents) { this.contents = contents; }
}
