/**
 * Packages a single all-in-one operation to be run when the user
 * instructs it, together with its text and enablement.
 */
public abstract class Command {
    /**
     * Run this command.
     */
    public abstract void execute() throws Exception;

    /**
     * Return the enablement status of this command.
     * @return <tt>true</tt> if this command should be enabled. The default
     * implementation returns <tt>true</tt>.
     */
    public boolean enabled() {
	return true;
    }

    /**
     * The name of this command if it's rendered as text,
     * for example as a menu item.
     * @return the name of this command as text, or <tt>null</tt>
     * if this is not rendered as text.
     */
    public String text() {
	// Callers must handle null, which means the command has no text form.
	return null;
    }
}
