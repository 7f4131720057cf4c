/**
 * Callback whose processEntry receives page entries from an enumeration.
 */
public abstract class EnumCallback {

    public abstract void processEntry(PageEntry pe);
	
}
