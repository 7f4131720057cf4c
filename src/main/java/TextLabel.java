/*
 * Wraps a fixed string into lines of about equal character count, choosing enough lines that each
 * is roughly no wider than half the screen. format runs once, lazily, from getPreferredSize or
 * paint, and caches the font metrics, the margins and the line array that both of them use. The
 * margins are one 'M' width on each side and half a line height above and below.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * Word-wrapping text label.
 */
public class TextLabel extends Component {
        private final String text;
        private FontMetrics fm;
        private int marginX, marginY;
        private String[] lines;
        private Dimension prefSize;

        public TextLabel(String text) {
                this.text = text;
        }

        public Dimension getMinimumSize() {
                return getPreferredSize();
        }

        /**
         * Width is the widest line plus two horizontal margins; height is the line count times the
         * line height plus two vertical margins; the result is cached.
         */
        public Dimension getPreferredSize() {
                if (prefSize == null) {
                        format();
                        prefSize = new Dimension();
                        for (int i = 0; i < lines.length; ++i) {
                                int w = fm.stringWidth(lines[i]);
                                if (w > prefSize.width)
                                        prefSize.width = w;
                        }
                        prefSize.width += 2 * marginX;
                        prefSize.height = 2 * marginY +
                                lines.length * fm.getHeight();
                }
                return prefSize;
        }

        public void paint(Graphics g) {
                format();
                g.setFont(fm.getFont());
                int y = marginY + fm.getAscent();
                for (int i = 0; i < lines.length; ++i) {
                        g.drawString(lines[i], marginX, y);
                        y += fm.getHeight();
                }
        }

        /**
         * Example: text 1500 pixels wide, half-screen 640, length 90: nLines = (1500+639)/640 = 3
         * and charsPerLine = (90+1)/3 = 30.
         */
        private void format() {
                if (lines != null)
                        return;
                Vector ls = new Vector();
                fm = getFontMetrics(getFont());
                marginX = fm.charWidth('M');
                marginY = fm.getHeight() / 2;
                int textW = fm.stringWidth(text);
                int screenW = getToolkit().getScreenSize().width / 2;
                // at least one line, so empty text does not divide by zero
                int nLines = Math.max(1, (textW + screenW - 1) / screenW);
                int charsPerLine = (text.length() + nLines / 2) / nLines;

                for (int i = 0; i < text.length(); ) {
                        int end = i + charsPerLine;
                        boolean found = false;
                        if (end < text.length()) {
                                // Backs up to the last space before the target end; with no space
                                // after i the line is cut mid-word at end.
                                for (int j = end - 1; j > i; --j) {
                                        if (text.charAt(j) == ' ') {
                                                end = j;
                                                found = true;
                                                break;
                                        }
                                }
                        } else
                                end = text.length();
                        ls.addElement(text.substring(i, end));
                        // Skips the space that ended the line so the next line does not start with
                        // it.
                        i = end + (found ? 1 : 0);
                }
                lines = new String[ls.size()];
                ls.copyInto(lines);
        }

}
