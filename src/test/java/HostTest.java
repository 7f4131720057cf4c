import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the program as the host does: the stand-in's native library, the application and a
 * document whose top model's window is open. Mouse and key events reach the window's components
 * on the event thread; whatever modal dialog they open is found with await().
 */
abstract class HostTest {
    static final String[] TOOLS = { "select", "reservoir", "formula", "arc", "flow", "submodel",
        "text", "align", "grid", "alias", "showconv" };

    Madonna app;
    Document doc;
    ModelWindow win;
    PageView view;
    Toolbar toolbar;

    @BeforeEach
    void openDocument() throws Exception {
        System.loadLibrary("host");
        app = new Madonna(null);
        // The icons are loaded here, one at a time: the toolkit can lose the first load of an
        // image that two threads prepare at once.
        for (String prefix : new String[] { "res", "con", "flo", "mod" }) {
            for (int i = 0; i < 8; i++) {
                app.imageList.getIconImage(prefix, (i & 1) != 0, (i & 2) != 0, (i & 4) != 0);
            }
        }
        // the pointer stays off the windows, so the tests' events are the only ones they get
        new java.awt.Robot().mouseMove(0, 0);
        doc = app.createNewDocument();
        doc.show();
        win = doc.getTopModel().getModelWindow();
        view = (PageView) win.contained();
        toolbar = win.getToolbar();
        // the tools find their buttons once the toolbar is painted
        settle(() -> toolbar.getToolByName("showconv").rect != null);
    }

    @AfterEach
    void closeDocument() throws Exception {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing()) {
                w.dispose();
            }
        }
        app.closeDocument(doc);
        idle();
    }

    /** Waits up to two seconds for what the toolkit does in its own time, then for the events. */
    static void settle(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        idle();
    }

    /** Waits until the event thread has handled all that is queued. */
    static void idle() throws Exception {
        EventQueue.invokeAndWait(() -> { });
        EventQueue.invokeAndWait(() -> { });
    }

    /** Dispatches on the event thread; a modal dialog that this opens stays open. */
    static void send(Component c, java.awt.AWTEvent e) throws Exception {
        EventQueue.invokeLater(() -> c.dispatchEvent(e));
        idle();
    }

    static void mouse(Component c, int id, int x, int y, int mods, int clicks) throws Exception {
        send(c, new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, clicks, false,
                               MouseEvent.BUTTON1));
    }

    static void click(Component c, int x, int y, int mods, int clicks) throws Exception {
        mouse(c, MouseEvent.MOUSE_PRESSED, x, y, mods, clicks);
        mouse(c, MouseEvent.MOUSE_RELEASED, x, y, mods, clicks);
    }

    static void click(Component c, int x, int y) throws Exception {
        click(c, x, y, 0, 1);
    }

    static void drag(Component c, int x0, int y0, int x1, int y1, int mods) throws Exception {
        mouse(c, MouseEvent.MOUSE_PRESSED, x0, y0, mods, 1);
        for (int i = 1; i <= 4; i++) {
            mouse(c, MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, mods, 0);
        }
        mouse(c, MouseEvent.MOUSE_RELEASED, x1, y1, mods, 1);
    }

    static void key(Component c, int code, char ch, int mods) throws Exception {
        send(c, new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), mods, code, ch));
    }

    static void type(Component c, String text) throws Exception {
        for (char ch : text.toCharArray()) {
            key(c, KeyEvent.getExtendedKeyCodeForChar(ch), ch, 0);
        }
    }

    /** Presses the toolbar button of the named tool. */
    void tool(String name, int mods) throws Exception {
        int slot = java.util.Arrays.asList(TOOLS).indexOf(name);
        click(toolbar, slot * Toolbar.iconWidth + 10, 12, mods, 1);
    }

    /** Places an icon with the named tool by a click on the page; returns it. */
    PageEntry place(String name, int x, int y) throws Exception {
        tool(name, 0);
        click(view, x, y);
        return view.getSelectedIcon();
    }

    /** Draws an arc or a flow with its tool from one point of the page to another. */
    void connect(String name, int x0, int y0, int x1, int y1) throws Exception {
        tool(name, 0);
        drag(view, x0, y0, x1, y1, 0);
    }

    Vector entries() {
        return doc.getTopModel().localEntries();
    }

    PageEntry named(String name) {
        Vector v = entries();
        for (int i = 0; i < v.size(); i++) {
            PageEntry pe = (PageEntry) v.elementAt(i);
            if (name.equals(pe.name()) && !pe.isText()) {
                return pe;
            }
        }
        return null;
    }

    String equations() {
        return new String(doc.getEquations());
    }

    static <T extends Window> T await(Class<T> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        return fail("no " + type.getName() + " showing");
    }

    /** The icon dialog that is showing, once its formula field has the focus. */
    static IconDialog iconDialog() throws Exception {
        IconDialog dlg = await(IconDialog.class);
        java.awt.TextField field = find(dlg, java.awt.TextField.class, null);
        settle(field::isFocusOwner);
        return dlg;
    }

    static <T extends Component> T find(Container c, Class<T> type, String label) {
        for (Component child : c.getComponents()) {
            String l = child instanceof Button ? ((Button) child).getLabel()
                : child instanceof Checkbox ? ((Checkbox) child).getLabel() : null;
            if (type.isInstance(child) && (label == null || label.equals(l))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void press(Container dlg, String label) throws Exception {
        Button b = find(dlg, Button.class, label);
        send(b, new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
    }

    /** Closes the alert that is showing and returns its message. */
    static String alert() throws Exception {
        UIAlertDialog dlg = await(UIAlertDialog.class);
        // the page keeps its text cursor while the alert holds the focus
        settle(dlg::isFocused);
        Field text = TextLabel.class.getDeclaredField("text");
        text.setAccessible(true);
        String msg = (String) text.get(find(dlg, TextLabel.class, null));
        press(dlg, "OK");
        return msg;
    }
}
