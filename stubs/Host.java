// Host.java -- plain stand-in for the native host program, which is not available here.
//
// The real host creates the application (Madonna) and its documents, calls their public methods
// from its menus and its equations window, and supplies the code of their native methods. Here
// host.c passes each native call on to a static method of this class, and main() is the start.

import WellaVan.ParseException;
import WellaVan.Token;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

public class Host
{
	// keywords and built-in names of the formula language
	private static final String[] keywords = { "IF", "THEN", "ELSE", "AND", "OR", "NOT" };
	private static final String[] constants = { "TIME", "DT", "PI" };
	private static final String[] functions = { "ABS", "SQRT", "EXP", "LOG", "LN", "SIN", "COS",
		"TAN", "MIN", "MAX", "INT", "ROUND" };

	// number of model windows placed so far
	private static int windows = 0;

	//----------------------------------------------------------------
	// main()
	//
	// The host's start: opens a document, read from the file named by
	// the first argument when it exists, and writes it back when the
	// top model's window closes.

	public static void main(String[] args) throws Exception
	{
		System.loadLibrary("host");
		final Madonna app = new Madonna(null);
		final Document doc = app.createNewDocument();
		final File file = args.length > 0 ? new File(args[0]) : null;
		if (file != null && file.exists()) {
			doc.setModelData(Files.readAllBytes(file.toPath()));
		}
		EventQueue.invokeAndWait(new Runnable() {
			public void run()
			{
				doc.show();
			}
		});
		doc.getTopModel().getModelWindow().addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				try {
					if (file != null) {
						Files.write(file.toPath(), doc.getModelData());
					}
					System.out.print(new String(doc.getEquations()));
				} catch (Exception x) {
					x.printStackTrace();
				}
				app.closeDocument(doc);
				System.exit(0);
			}
		});
	}

	//----------------------------------------------------------------
	// Natives of Document and Madonna

	// Every call is a change to the document; the flag tells whether its equations were written
	// anew (Document.setModify), as on a new icon or formula, or stay as they were, as on a move.
	public static void docModified(Document doc, boolean modified)
	{
		System.out.println(modified ? "Document modified, equations written" : "Document modified");
	}

	// Called on the equation selector's thread while the event thread may be writing the
	// equations anew, so the range is kept within the text, as a text window keeps a selection.
	public static void selectEquations(Document doc, int start, int len)
	{
		if (start < 0) {
			System.out.println("No equations selected");
		} else {
			byte[] text = doc.getEquations();
			start = Math.min(start, text.length);
			System.out.println("Selected equations:");
			System.out.print(new String(text, start, Math.min(len, text.length - start)));
		}
	}

	public static void updateMenus()
	{
		// there are no host menus
	}

	public static void copyPixels(int[] bits, int width, int height)
	{
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, height, bits, 0, width);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor)
			{
				return DataFlavor.imageFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
			{
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return image;
			}
		}, null);
		System.out.println("Copied a " + width + " x " + height + " image");
	}

	// 640 x 480, each window 20 pixels right and down of the last, kept on the screen
	public static Rectangle defaultWindowBounds()
	{
		Rectangle screen = Madonna.app().getBoundingRect();
		Rectangle r = new Rectangle(40 + 20 * windows, 40 + 20 * windows, 640, 480);
		if (!screen.contains(r)) {
			windows = 0;
			r.setLocation(40, 40);
		}
		windows++;
		return r;
	}

	//----------------------------------------------------------------
	// Natives of WellaVan.Parser: the lexical analyzer and parser of
	// formulas.

	public static boolean reserved(String word)
	{
		return find(keywords, word) || find(constants, word) || find(functions, word);
	}

	private static boolean find(String[] list, String word)
	{
		for (int i = 0; i < list.length; i++) {
			if (list[i].equalsIgnoreCase(word)) {
				return true;
			}
		}
		return false;
	}

	// Returns the names that the formula uses, in order.
	public static Token[] parse(String formula) throws ParseException
	{
		Vector names = new Vector();
		new FormulaParser(formula, names).parse();
		Token[] result = new Token[names.size()];
		names.copyInto(result);
		return result;
	}

	/**
	 * Recursive descent over the formula's tokens:
	 *   expr    = IF expr THEN expr ELSE expr | or
	 *   or      = and {OR and},  and = not {AND not},  not = NOT not | compare
	 *   compare = sum {(= <> < > <= >=) sum},  sum = term {(+ -) term}
	 *   term    = unary {(* /) unary},  unary = (+ -) unary | power
	 *   power   = primary [^ unary]
	 *   primary = number | name | function ( expr {, expr} ) | ( expr )
	 * or, and, not, compare, sum and term are the levels of binary().
	 */
	private static class FormulaParser
	{
		private static final int END = 0, NUMBER = 1, NAME = 2, SYMBOL = 3;
		private static final String[] LEVELS = { "OR", "AND", "= <> < > <= >=", "+ -", "* /" };

		private String text;
		private Vector names;
		private int pos = 0;
		private int kind;
		private Token tok;

		FormulaParser(String text, Vector names)
		{
			this.text = text;
			this.names = names;
		}

		void parse() throws ParseException
		{
			next();
			if (kind == END) {
				throw new ParseException("The formula is empty", tok);
			}
			expr();
			if (kind == SYMBOL && tok.toString().equals(")")) {
				throw new ParseException("\")\" has no matching \"(\"", tok);
			}
			if (kind != END) {
				throw new ParseException("An operator is missing before \"" + tok + "\"", tok);
			}
		}

		// reads the next token into kind and tok
		private void next() throws ParseException
		{
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
			int start = pos;
			if (pos >= text.length()) {
				kind = END;
			} else {
				char c = text.charAt(pos);
				if (Character.isDigit(c) || c == '.') {
					kind = NUMBER;
					pos = digits(pos);
					if (pos < text.length() && text.charAt(pos) == '.') {
						pos = digits(pos + 1);
					}
					if (pos == start + 1 && c == '.') {
						throw new ParseException("\".\" is not a number", new Token(text, start, 1));
					}
					if (pos < text.length() && Character.toUpperCase(text.charAt(pos)) == 'E') {
						int e = pos + 1;
						if (e < text.length() && (text.charAt(e) == '+' || text.charAt(e) == '-')) {
							e++;
						}
						int end = digits(e);
						if (end > e) {
							pos = end;
						}
					}
				} else if (Character.isLetter(c) || c == '_') {
					kind = NAME;
					while (pos < text.length()
						   && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
						pos++;
					}
				} else if ("<>=".indexOf(c) >= 0) {
					kind = SYMBOL;
					pos++;
					if (c != '=' && pos < text.length()
						&& (text.charAt(pos) == '=' || (c == '<' && text.charAt(pos) == '>'))) {
						pos++;
					}
				} else if ("+-*/^(),".indexOf(c) >= 0) {
					kind = SYMBOL;
					pos++;
				} else {
					throw new ParseException("\"" + c + "\" is not expected in a formula",
											 new Token(text, start, 1));
				}
			}
			tok = new Token(text, start, pos - start);
		}

		private int digits(int p)
		{
			while (p < text.length() && Character.isDigit(text.charAt(p))) {
				p++;
			}
			return p;
		}

		private boolean isWord(String word)
		{
			return kind == NAME && tok.toString().equalsIgnoreCase(word);
		}

		private boolean isSymbol(String symbols)
		{
			if (kind != SYMBOL) {
				return false;
			}
			String s = " " + symbols + " ";
			return s.indexOf(" " + tok + " ") >= 0;
		}

		private void expect(String word) throws ParseException
		{
			if (!isWord(word)) {
				throw new ParseException("\"" + word + "\" is missing", tok);
			}
			next();
		}

		private void expr() throws ParseException
		{
			if (isWord("IF")) {
				next();
				expr();
				expect("THEN");
				expr();
				expect("ELSE");
				expr();
			} else {
				binary(0);
			}
		}

		// one level of binary operators, the loosest first; NOT comes before the comparisons
		private void binary(int level) throws ParseException
		{
			if (level == LEVELS.length) {
				unary();
			} else if (level == 2 && isWord("NOT")) {
				next();
				binary(2);
			} else {
				binary(level + 1);
				while (level < 2 ? isWord(LEVELS[level]) : isSymbol(LEVELS[level])) {
					next();
					binary(level + 1);
				}
			}
		}

		private void unary() throws ParseException
		{
			if (isSymbol("+ -")) {
				next();
				unary();
			} else {
				power();
			}
		}

		private void power() throws ParseException
		{
			primary();
			if (isSymbol("^")) {
				next();
				unary();
			}
		}

		private void primary() throws ParseException
		{
			Token start = tok;
			if (kind == NUMBER) {
				next();
			} else if (kind == NAME && !find(keywords, start.toString())) {
				next();
				if (isSymbol("(")) {
					if (!find(functions, start.toString())) {
						throw new ParseException("\"" + start + "\" is not a function", start);
					}
					Token open = tok;
					next();
					expr();
					while (isSymbol(",")) {
						next();
						expr();
					}
					close(open);
				} else if (find(functions, start.toString())) {
					throw new ParseException("\"" + start + "\" needs its arguments", start);
				} else if (!find(constants, start.toString())) {
					names.addElement(start);
				}
			} else if (isSymbol("(")) {
				next();
				expr();
				close(start);
			} else if (kind == END) {
				throw new ParseException("An operand is missing at the end", tok);
			} else {
				throw new ParseException("An operand is missing before \"" + tok + "\"", tok);
			}
		}

		// the ")" that closes the "(" of open
		private void close(Token open) throws ParseException
		{
			if (!isSymbol(")")) {
				throw new ParseException("\"(\" has no matching \")\"", open);
			}
			next();
		}
	}
}
