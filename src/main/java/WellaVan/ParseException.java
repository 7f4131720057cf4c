/*
 * Carries a parse error message together with the Token where the error was found.
 */
package WellaVan;

public class ParseException extends Exception {
    private Token tok;

    public ParseException(String msg, Token tok) {
	super(msg);
	this.tok = tok;
    }

    public Token getToken() { return tok; }
}
