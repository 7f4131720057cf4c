/**
 * Decides whether a flow may be drawn between two entries: each end must be empty or answer
 * isReservoir(), and the ends must not share the same original. Otherwise it shows a drag alert
 * naming both ends, with "nothing" for an empty end, and refuses.
 */
class FlowTool extends ConnectorTool {

    /** Create tool. */
    public FlowTool() { super("flow"); }

    /** Return true if connector can connect pe1 to pe2 and display error if not. */
    protected boolean canConnect(PageEntry fromPe, PageEntry toPe) {
        if ((fromPe == null || fromPe.isReservoir()) &&
            (toPe == null || toPe.isReservoir()) &&
            (fromPe == null || toPe == null || fromPe.getOriginal() != toPe.getOriginal())) {
            return true;
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("Flow connection from \"");
            sb.append((fromPe != null) ? fromPe.name() : "nothing");
            sb.append("\" to \"");
            sb.append((toPe != null) ? toPe.name() : "nothing");
            sb.append("\" is not permitted");
            Madonna.app().dragAlert1(myToolbar.view.cont, sb.toString());
            return false;
        }
    }
}
