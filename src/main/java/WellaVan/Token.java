/*
 * Describes a token as a span of a source string: pos and len pick out its characters, and
 * toString returns that substring, which needs 0 <= pos and pos + len <= text length.
 */
package WellaVan;

public class Token {
    private String text;
    private int pos;
    private int len;

    public Token(String text, int pos, int length) {
	this.text = text;
	this.pos = pos;
	this.len = length;
    }

    public String getText() { return text; }
    public int getPos() { return pos; }
    public int getLen() { return len; }

    public String toString() { return text.substring(pos, pos + len); }
}
