/*
 * Builds a modal dialog that lets the user pick a color and hands the result back through a
 * ColorCallback. A single ColorModel is shared by the preview panel, the two-dimensional ColorArea
 * and the ColorSlider. Each view writes a new color into it and then uses this dialog's fields to
 * make the others rebuild or repaint. The constructor reads the starting color from the callback
 * and lays out the views, model and grid checkboxes, and text fields. handleEvent routes button,
 * checkbox and text-field actions into the shared model; only Ok writes the color back, while
 * Cancel and closing the window drop it.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class ColorChooserDialog extends Dialog {
    GridBagLayout layout;

    /**
     * These are the display formats for the six text fields, chosen by formatValue; initValues and
     * the text-field parsing handle INT and FLOAT.
     */
    public static final int INT = 0;
    public static final int FLOAT = 1;
    public static final int HEX = 2;

    int formatValue = INT;

    /**
     * Each array has one entry per component in the order red, green, blue, hue, saturation,
     * brightness, and the index matches colorModel.model.
     */
    TextField[] colorValue = new TextField[6];
    Checkbox[] cbColorModel = new Checkbox[6];
    String[] cbColorModelName = {"R:", "G:", "B:", "H:", "S:", "L:"};
    CheckboxGroup cbgColorModel;
    ColorModel colorModel = new ColorModel(new Color(200, 128, 128), 0, 4);
    /**
     * Checkbox i selects grid i + 1, so the labels x2 to x16 pair with grid values 1 to 4.
     */
    Checkbox[] cbGrid = new Checkbox[4];
    String[] cbGridName = {"x2", "x4", "x8", "x16"};
    CheckboxGroup cbgGrid;

    ColorPanel colorPanel;
    ColorArea colorArea;
    ColorSlider colorSlider;
    Button butOk;
    private ColorCallback client;

    /**
     * When false, dragging the slider skips rebuilding the area image and leaves that to the mouse
     * release.
     */
    boolean alwaysRepaint = true;

    private static final Dimension size = new Dimension(450, 350);

    public ColorChooserDialog(Frame parent, ColorCallback parentClient) {
        super(parent, "Background Color", true);

        this.client = parentClient;
        // The model must hold the client's color before the views are built, because the ColorArea
        // and ColorSlider constructors render their images from it straight away.
        colorModel.setColor(client.getColor());
        colorPanel = new ColorPanel(colorModel);
        colorArea = new ColorArea(colorModel, this);
        colorSlider = new ColorSlider(colorModel, this);

        // One GridBagLayout serves every container; it keeps constraints per component, so sharing
        // it works while each component is added once.
        layout = new GridBagLayout();
        setLayout(layout);

        // The area sits in a recessed panel inside a raised one, giving it a double border; the
        // preview panel uses the same nesting further down.
        Container borderColorArea = new BorderPanel(BorderPanel.RAISED);
        borderColorArea.setLayout(layout);
        Container areaPanel = new BorderPanel(BorderPanel.RECESSED);
        areaPanel.setLayout(layout);
        Button butCancel = new Button("Cancel");
        butOk = new Button("Ok");

        WindowUtils.constrain(this, butCancel, 0, 1, 0, 0, GridBagConstraints.NONE,
                  GridBagConstraints.NORTHWEST,
                  0.0, 0.0, 225, 0, 0, 0);
        WindowUtils.constrain(this, butOk, 0, 1, 0, 0, GridBagConstraints.NONE,
                  GridBagConstraints.NORTHWEST,
                  0.0, 0.0, 175, 0, 0, 0);
        WindowUtils.constrain(borderColorArea, areaPanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
                  GridBagConstraints.CENTER,
                  1.0, 1.0, 0, 0, 0, 0);
        WindowUtils.constrain(this, borderColorArea, 0, 0, 1, 1, GridBagConstraints.BOTH,
                  GridBagConstraints.CENTER,
                  1.0, 1.0, 0, 0, 0, 0);
        WindowUtils.constrain(areaPanel, colorArea, 0, 0, 1, 1, GridBagConstraints.BOTH,
                  GridBagConstraints.CENTER,
                  1.0, 1.0, 0, 0, 0, 0);

        Container borderSlider = new BorderPanel(BorderPanel.RAISED);
        borderSlider.setLayout(layout);
        WindowUtils.constrain(this, borderSlider, 1, 0, 1, 1,
                  GridBagConstraints.VERTICAL,
                  GridBagConstraints.CENTER,
                  0.0, 0.0, 0, 0, 0, 0);
        WindowUtils.constrain(borderSlider, colorSlider, 0, 0, 1, 1,
                  GridBagConstraints.VERTICAL,
                  GridBagConstraints.CENTER,
                  1.0, 1.0, 0, 0, 0, 0);

        Panel rightColumn = new Panel();
        rightColumn.setLayout(layout);
        WindowUtils.constrain(this, rightColumn, 2, 0, 1, 1,
                  GridBagConstraints.VERTICAL,
                  GridBagConstraints.CENTER,
                  0.0, 0.0, 0, 0, 0, 0);

        Container borderPreview = new BorderPanel(BorderPanel.RAISED);
        borderPreview.setLayout(layout);
        Container previewPanel = new BorderPanel(BorderPanel.RECESSED);
        previewPanel.setLayout(layout);
        WindowUtils.constrain(rightColumn, borderPreview, 0, 0, 1, 1, GridBagConstraints.BOTH,
                  GridBagConstraints.CENTER,
                  0.5, 0.5, 0, 0, 0, 0);
        WindowUtils.constrain(borderPreview, previewPanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
                  GridBagConstraints.CENTER,
                  0.5, 0.5, 0, 0, 0, 0);
        WindowUtils.constrain(previewPanel, colorPanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
                  GridBagConstraints.CENTER,
                  1.0, 1.0, 0, 0, 0, 0);

        Panel modelPanel = new Panel();
        modelPanel.setLayout(layout);
        cbgColorModel = new CheckboxGroup();
        // Each row holds a label, a model checkbox and a three-column text field. The checkboxes
        // share cbgColorModel, so only one model is selected at a time.
        for (int i = 0; i < cbColorModel.length; i++) {
            WindowUtils.constrain(modelPanel,
                      new Label(cbColorModelName[i]),
                      0, i, 1, 1, GridBagConstraints.NONE,
                      GridBagConstraints.EAST,
                      0.0, 0.0, 0, 0, 0, 0);
            cbColorModel[i] = new Checkbox(null, cbgColorModel, false);
            WindowUtils.constrain(modelPanel,
                      cbColorModel[i],
                      1, i, 1, 1, GridBagConstraints.NONE,
                      GridBagConstraints.WEST,
                      0.0, 0.0, 0, 0, 0, 0);
            colorValue[i] = new TextField(3);
            WindowUtils.constrain(modelPanel,
                      colorValue[i],
                      2, i, 1, 1, GridBagConstraints.NONE,
                      GridBagConstraints.WEST,
                      0.0, 0.0, 0, 0, 0, 0);
        }
        // colorModel.model must be 0–5 here, or the lookup goes out of bounds.
        cbgColorModel.setCurrent(cbColorModel[colorModel.model]);
        WindowUtils.constrain(rightColumn, modelPanel, 0, 2, 1, 1, GridBagConstraints.BOTH,
                  GridBagConstraints.WEST,
                  1.0, 1.0, 0, 0, 0, 0);

        Panel gridPanel = new Panel();
        gridPanel.setLayout(layout);
        WindowUtils.constrain(rightColumn, gridPanel, 0, 3, 1, 1, GridBagConstraints.BOTH,
                  GridBagConstraints.CENTER,
                  1.0, 1.0, 0, 0, 0, 0);
        cbgGrid = new CheckboxGroup();
        for (int i = 0; i < cbGrid.length; i++) {
            cbGrid[i] = new Checkbox(null, cbgGrid, false);
            WindowUtils.constrain(gridPanel, cbGrid[i], i, 0, 1, 1, GridBagConstraints.NONE,
                      GridBagConstraints.WEST,
                      0.0, 0.0, 0, 0, 0, 0);
            WindowUtils.constrain(gridPanel, new Label(cbGridName[i]), i, 1, 1, 1,
                      GridBagConstraints.NONE,
                      GridBagConstraints.WEST,
                      0.0, 0.0, 0, 0, 0, 0);
        }

        // Grid values 1 to 4 map to checkbox indexes 0 to 3, matching the i + 1 in handleEvent.
        cbgGrid.setCurrent(cbGrid[colorModel.grid - 1]);

        initValues();

        setResizable(false);
        // The size is fixed at 450 by 350 and the dialog is centered on the screen; a 1920 by 1080
        // screen puts its corner at (735, 365).
        setSize(size);

        Dimension screenSize = getToolkit().getScreenSize();
        setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
    }

    /**
     * Turns a 0–255 channel into a 0–1 fraction truncated to two decimals: 200 / 2.55 = 78.43, cut
     * to 78, gives 0.78.
     */
    static float colorToFloat(int val) {
        val = (int) ((float) val / 2.55f);
        return (float) val / 100;
    }

    /**
     * Rounds to two decimals, half up for positive values: 0.456 becomes (int) 46.1 = 46, then
     * 0.46.
     */
    float round(float f) {
        return (float)((int)(f * 100 + 0.5)) / 100;
    }

    /**
     * Rewrites all six text fields from the model in the current format. The area, the slider and
     * the text-field handler call it after each color change, so the fields stay in step.
     */
    void initValues() {
        switch (formatValue) {
            case INT:
                colorValue[0].setText(Integer.toString(colorModel.color.getRed()));
                colorValue[1].setText(Integer.toString(colorModel.color.getGreen()));
                colorValue[2].setText(Integer.toString(colorModel.color.getBlue()));
                // In INT format hue shows as degrees and saturation and brightness as percent. An
                // hsl value of 0.5 shows as 180 for hue and 50 for the others, and the cast
                // truncates.
                colorValue[3].setText(Integer.toString((int) (colorModel.hsl[0] * 360)));
                colorValue[4].setText(Integer.toString((int) (colorModel.hsl[1] * 100)));
                colorValue[5].setText(Integer.toString((int) (colorModel.hsl[2] * 100)));
                break;

            case FLOAT:
                colorValue[0].setText(Float.toString(colorToFloat(colorModel.color.getRed())));
                colorValue[1].setText(Float.toString(colorToFloat(colorModel.color.getGreen())));
                colorValue[2].setText(Float.toString(colorToFloat(colorModel.color.getBlue())));
                colorValue[3].setText(Float.toString(round(colorModel.hsl[0])));
                colorValue[4].setText(Float.toString(round(colorModel.hsl[1])));
                colorValue[5].setText(Float.toString(round(colorModel.hsl[2])));
                break;
        }
    }

    /**
     * Under the AWT 1.0 event model, returning true marks the event as handled, while false lets
     * it pass on.
     */
    public boolean handleEvent(Event evt) {
        if (evt.id == Event.WINDOW_DESTROY) {
            dispose();
            return true;
        }

        if (evt.id == Event.ACTION_EVENT) {
            // Both buttons close the dialog, but only Ok first writes the model's color back to
            // the client.
            if (evt.target instanceof Button) {
                if (evt.target == butOk) {
                    client.setColor(colorModel.getColor());
                }
                dispose();
                return true;
            }

            // A new model changes which component each view sweeps, so both images are rebuilt
            // before repainting. The color itself is unchanged, so the text fields are not
            // rewritten.
            for (int i = 0; i < cbColorModel.length; i++) {
                if (evt.target == cbColorModel[i]) {
                    colorModel.model = i;
                    colorArea.makeImage();
                    colorSlider.makeImage();
                    colorArea.repaint();
                    colorSlider.repaint();
                    return true;
                }
            }

            // A grid change alters only the gradient resolution, so only the two images need
            // rebuilding.
            for (int i = 0; i < cbGrid.length; i++) {
                if (evt.target == cbGrid[i]) {
                    colorModel.grid = i + 1;
                    colorArea.makeImage();
                    colorArea.repaint();
                    colorSlider.makeImage();
                    colorSlider.repaint();
                    return true;
                }
            }

            // Remaining actions come from the text fields when the user presses Enter. The typed
            // value replaces one component, and the other two come from the current color or hsl.
            Color c = colorModel.color;
            if (evt.target == colorValue[0]) {
                switch (formatValue) {
                    case INT:
                        // Non-numeric text makes valueOf throw NumberFormatException, and an RGB
                        // value outside 0–255 makes the Color constructor throw
                        // IllegalArgumentException. Neither is caught here, so the model keeps its
                        // old color.
                        colorModel.color = new Color(
                            Integer.valueOf(colorValue[0].getText()).intValue(),
                            c.getGreen(),
                            c.getBlue());
                        break;

                    case FLOAT:
                        // FLOAT input is a 0–1 fraction that is scaled and truncated, so 0.5 gives
                        // (int) 127.5 = 127.
                        colorModel.color = new Color(
                            (int) (Float.valueOf(colorValue[0].getText()).floatValue() * 255),
                            c.getGreen(),
                            c.getBlue());
                        break;
                }
            } else if (evt.target == colorValue[1]) {
                switch (formatValue) {
                    case INT:
                        colorModel.color = new Color(c.getRed(), Integer.valueOf(colorValue[1].getText()).intValue(),
                                                   c.getBlue());
                        break;

                    case FLOAT:
                        colorModel.color = new Color(c.getRed(),
                                (int) (Float.valueOf(colorValue[1].getText()).floatValue() * 255),
                                c.getBlue());
                        break;
                }
            } else if (evt.target == colorValue[2]) {
                switch (formatValue) {
                    case INT:
                        colorModel.color = new Color(c.getRed(), c.getGreen(), Integer.valueOf(
                                                   colorValue[2].getText()).intValue());
                        break;

                    case FLOAT:
                        colorModel.color = new Color(c.getRed(), c.getGreen(), (int) (Float.valueOf(colorValue[2].getText()).floatValue() * 255));
                        break;
                }
            } else if (evt.target == colorValue[3]) {
                switch (formatValue) {
                    case INT:
                        // Hue typed in degrees is divided by 360, so 180 becomes 0.5.
                        // Color.getHSBColor uses only the fractional part of hue, so 540 also
                        // gives 0.5.
                        colorModel.color = Color.getHSBColor(Integer.valueOf(colorValue[3].getText()).intValue() / 360f, colorModel.hsl[1],
                                                   colorModel.hsl[2]);
                        break;

                    case FLOAT:
                        colorModel.color = Color.getHSBColor(Float.valueOf(colorValue[3].getText()).floatValue(),
                                                   colorModel.hsl[1], colorModel.hsl[2]);
                        break;
                }
            } else if (evt.target == colorValue[4]) {
                switch (formatValue) {
                    case INT:
                        // Saturation and brightness are typed as percent and divided by 100, so 50
                        // becomes 0.5.
                        colorModel.color = Color.getHSBColor(colorModel.hsl[0], (float) (Integer.valueOf(
                                                   colorValue[4].getText()).intValue()) / 100, colorModel.hsl[2]);
                        break;

                    case FLOAT:
                        colorModel.color = Color.getHSBColor(colorModel.hsl[0], Float.valueOf(colorValue[4].getText()).floatValue(),
                                                   colorModel.hsl[2]);
                        break;
                }
            } else if (evt.target == colorValue[5]) {
                switch (formatValue) {
                    case INT:
                        colorModel.color = Color.getHSBColor(colorModel.hsl[0], colorModel.hsl[1], (float) Integer.valueOf(
                                                   colorValue[5].getText()).intValue() / 100);
                        break;

                    case FLOAT:
                        colorModel.color = Color.getHSBColor(colorModel.hsl[0], colorModel.hsl[1],
                                                   Float.valueOf(colorValue[5].getText()).floatValue());
                        break;
                }
            }
            // makeHSL runs first because initValues and both images read hsl right after it.
            // Rewriting every field shows the edited value in normalized form, and any other
            // action target just refreshes the unchanged color.
            colorModel.makeHSL();
            initValues();
            colorPanel.repaint();
            colorArea.makeImage();
            colorArea.repaint();
            colorSlider.makeImage();
            colorSlider.repaint();
            return true;
        }

        // Events other than window close and actions go unhandled.
        return false;
    }

}
