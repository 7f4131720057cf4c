import java.awt.GridBagConstraints;

/** GridBagConstraints with setting of gap value. */
public class GBC extends GridBagConstraints {

    private int gap;

    /** Constructs the GridBagConstraints with gap value. */
    public GBC(int size) { gap = size; }

    /** Reset GBC gap size. */
    public void setGap(int size) { gap = size; }

    /** Set place in new cell using gap value to set margin. */
    public GBC cell(int row, int col) {
        gridx = col;
        gridy = row;
        // Gaps go only on the left and top and are skipped in the first column and row, so cells
        // are separated but not offset from the outer edge.
        insets.left = (col > 0) ? gap : 0;
        insets.right = 0;
        insets.top = (row > 0) ? gap : 0;
        insets.bottom = 0;
        return this;
    }

    /** Make new cell and button cell. */
    public GBC bcell(int row, int col) {
        gridx = col;
        gridy = row;
        // At gap 5, cell (0,0) gets 5 on all sides, while cell (1,2) gets only right and bottom
        // gaps.
        insets.left = (col == 0) ? gap : 0;
        insets.right = gap;
        insets.top = (row == 0) ? gap : 0;
        insets.bottom = gap;
        return this;
    }
}
