package WellaVan;

// A native interface into the WellaVan lexical analyzer and parser.

public class Parser {
    /**
     * Both methods are native; their library must be loaded before the first call.
     */
    public native static Token[] parse(String spec) throws Exception;
    public native static boolean reserved(String word);
}
