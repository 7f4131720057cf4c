/*
 * A TextField whose setText ignores null and keeps the current text.
 */
import java.awt.TextField;

public class UITextField extends TextField {
    UITextField(int columns) {
    super(columns);
    }
    UITextField() {
    super();
    }

    // Ignore null text
    public void setText(String text) {
    if(text == null) return;
    super.setText(text);
    }
}
