/*
 * Builds a modal AWT dialog for editing a curve sampled at evenly spaced points. It creates a
 * GidData point set from a default range or from a string of "(x,y)" pairs, then shows it in a
 * GidGraph beside a scrolling table of GidSingleLine rows. The user can rescale the axes, change
 * the point count, load or save a tab-separated text file, or confirm. The dialog observes the
 * current GidData, and every swap of that object must drop the observer, hand the new data to the
 * graph, rebuild the table, then re-register. OK turns all points back into a "(x,y)" string that
 * getResult returns.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

public class UIGraphInputDialog extends Dialog implements Observer {

  /**
   * Number of points in dataArray. The table length, the scrollbar range and the row clamping all
   * depend on it. The default of 21 points over 0..100 gives a step of 5.
   */
  private int numElements = 21;
  private int xmin;
  private int xmax = 100;
  private int ymin;
  private int ymax = 100;
  private String graphStr;
  private String result;
  
  /**
   * Number of table rows currently shown, derived from the dialog height in resizeTable.
   */
  private int numGraphLines;
  /**
   * Data index shown in the top table row.
   */
  private int firstGraphLine;
  /**
   * Offset of the focused row within the visible rows, so the focused point is firstGraphLine +
   * graphLineFocus.
   */
  private int graphLineFocus;
  private float xStep;

  private GidData dataArray;
  /**
   * A pool of 101 rows is built once; resizeTable only adds or removes the first numGraphLines of
   * them from the container.
   */
  private GidSingleLine graphLine[];
  
  private Frame parent;
  /**
   * Static, so it is shared by every instance. It stops the nested repaint that the window resize
   * inside repaint triggers.
   */
  private static boolean repaintFlag;
  /**
   * Size last laid out. repaint compares against it so that layout only runs when the size
   * changes.
   */
  private static Dimension oldFrameSize = new Dimension();
  private static int frameWidth = 600;
  private static int frameHeight = 400;

  String retString;

  /**
   * Never assigned, so it is 0. Element 0 means the table, and matches case 0 in changeActiv. Tab
   * cycles activeEl through 0..9.
   */
  private int AEL_table;
  private final int AEL_load = 1;
  private final int AEL_save = 2;
  private final int AEL_ok = 3;
  private final int AEL_cancel = 4;
  private final int AEL_ymax = 5;
  private final int AEL_ymin = 6;
  private final int AEL_xmin = 7;
  private final int AEL_nel = 8;
  private final int AEL_xmax = 9;
  private int activeEl = AEL_table;

  private FileDialog openFileDialog;
  private FileDialog saveFileDialog;
  private Scrollbar verticalScrollbar;
  private Label xLabel;
  private Label yLabel;
  private Label setLabel;
  private Label numPointsLabel;
  private TextField xminTextField;
  private TextField xmaxTextField;
  private TextField yminTextField;
  private TextField ymaxTextField;
  private TextField numPointsTextField;
  private GidGraph myGraph;
  private Button loadButton;
  private Button okButton;
  private Button saveButton;
  private Button cancelButton;
  private MenuBar mainMenuBar;
  private Menu fileMenu;

  public UIGraphInputDialog(Frame frame, String graphString) {
    // The true argument makes the dialog modal over the given frame.
    super(frame, true);
    initGraphInputDialog(frame, graphString);
  }
  
  private void initGraphInputDialog(Frame frame, String graphString) {

    parent = frame;
    setBackground( Color.white );

    graphStr = graphString;

    setFont(new Font("Dialog", Font.BOLD, 11));


    // Must run before the rows and graph are built, because both take dataArray.
    arrayInit(graphStr);


    graphLine = new GidSingleLine[101];
    // Every row starts bound to point 0; updateTable later binds each row to its own index.
    for(int i=0; i < 101; i++) graphLine[i] = new GidSingleLine(dataArray, 0);


    // Uses absolute positioning. addNotify creates the native peer so that insets() reports real
    // border sizes before resize uses them.
    setLayout(null);
    addNotify();
    resize(insets().left + insets().right + frameWidth,
           insets().top + insets().bottom + frameHeight);

      xLabel = new Label("x");
      add(xLabel);

      yLabel = new Label("y");
      add(yLabel);

      // numGraphLines is still 0 here. resizeTable replaces this scrollbar once the row count is
      // known.
      verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL,
		      0, numGraphLines, 0, (numElements - 1) - 1);
      add(verticalScrollbar);

      myGraph = new GidGraph(dataArray);

      add(myGraph);

      loadButton = new Button("Load");
      add(loadButton);

      okButton = new Button("OK");
      add(okButton);

      saveButton = new Button("Save");
      add(saveButton);

      cancelButton = new Button("Cancel");
      add(cancelButton);

      numPointsLabel = new Label("N =", Label.RIGHT);
      add(numPointsLabel);

      xminTextField = new TextField(String.valueOf(xmin));
      add(xminTextField);
      yminTextField = new TextField(String.valueOf(ymin));
      add(yminTextField);
      xmaxTextField = new TextField(String.valueOf(xmax));
      add(xmaxTextField);
      ymaxTextField = new TextField(String.valueOf(ymax));
      add(ymaxTextField);
      numPointsTextField = new TextField(String.valueOf(numElements));
      add(numPointsTextField);


    // Places the controls and, through resizeTable, computes the row count and adds the rows.
    myResize(frameWidth, frameHeight);

    setTitle("Graph Input Dialog");
    // Registers only after every component exists, because update moves the table and focus.
    dataArray.addObserver(this);
    setResizable(false);
 }

  /**
   * With no string, builds a default 21-point set over 0..100 and sets the last point to ymax.
   * Otherwise it parses the pairs. Only the first and last x values are used, as xmin and xmax,
   * and the y values are stored by position, so the points are taken as evenly spaced. For
   * example, "(0,1.5)(50,3.7)(100,2)" gives N=3, xmin 0, xmax 100, ymin 1, ymax 3 (truncated by
   * the int casts) and xStep 50. At least two pairs are expected: with no tokens, the first
   * nextToken throws NoSuchElementException.
   */
  private void arrayInit(String graphStr) {

    if(graphStr == null) {
      xStep = (xmax - xmin) / (numElements - 1);
      dataArray = new GidData(numElements, xmin, xmax, ymin, ymax);
      dataArray.setPoint(numElements - 1, ymax);
    } else {
      // input is a list of "(x,y)" pairs
      StringTokenizer st = new StringTokenizer(graphStr,"(), ");
      // The delimiters strip the parentheses, commas and spaces, so each pair yields two tokens.
      // An odd leftover token is ignored.
      int N = st.countTokens() / 2;

      float zmin, zmax, x0 = 0;
      float loc_xmin = 0F, loc_xmax = 100F;
      String tmpstr;

      float ay[] = new float[N];

      tmpstr = st.nextToken();
      x0 = new Float(tmpstr).floatValue();
      tmpstr = st.nextToken();
      ay[0] = new Float(tmpstr).floatValue();
      zmin = ay[0];
      zmax = ay[0];

      for(int i = 1; i < N; i++) {
        tmpstr = st.nextToken();
        loc_xmax = new Float(tmpstr).floatValue();
        tmpstr = st.nextToken();
        ay[i] = new Float(tmpstr).floatValue();
        if(zmin > ay[i]) zmin = ay[i];
        if(zmax < ay[i]) zmax = ay[i];
      }

      xmin = (int) x0;
      xmax = (int) loc_xmax;
      ymin = (int) zmin;
      ymax = (int) zmax;
      numElements = N;
      xStep = (xmax - xmin) / (numElements - 1);
      dataArray = new GidData(numElements, xmin, xmax, ymin, ymax);

      for(int i=0; i < numElements; i++) {
        dataArray.setPoint(i, ay[i]);
      }
    }
  }


  /**
   * Asks for a file and reads it. The header line holds integer xmin xmax ymin ymax count, and
   * each later line holds "x y". Everything is parsed into a fresh GidData first. The dialog's own
   * fields and data are replaced only after the whole file has been read, so any error leaves the
   * current curve untouched and shows an alert.
   */
  private void loadData() {

    openFileDialog = new FileDialog( parent , "Open", FileDialog.LOAD);
    openFileDialog.move(100,100);
    openFileDialog.setFile("data.gid" );
    openFileDialog.show();

    String filename = openFileDialog.getFile();
    if (filename == null) return;

    // cut off a wildcard pattern returned by the dialog
    int position = filename.indexOf('*');
    // A name that is only a wildcard is treated as a cancel.
    if(position == 0) return;
    if(position > 0) filename = filename.substring(0,position - 1);
    // the file is in the directory chosen in the dialog
    filename = new File(openFileDialog.getDirectory(), filename).getPath();

    DataInputStream dis;
    int loc_xmin, loc_xmax, loc_ymin, loc_ymax;
    int loc_numElements;
    float x;
    float loc_xStep;

    try {
      dis = new DataInputStream(new BufferedInputStream(new FileInputStream(filename),256));
    }
    catch (FileNotFoundException e) {
      new UIAlertDialog(parent,"Source file " + filename + " not found",null).show();
      return;
    } catch (IOException e) {
      new UIAlertDialog(parent,"Error opening " + filename,null).show();
      return;
    }

    try {
      String header = dis.readLine();
      // an empty file has no header line
      if(header == null) throw new NumberFormatException();
      StringTokenizer st = new StringTokenizer(header);
      // Too few header fields are reported the same way as a non-integer field, as an illegal
      // format.
      if(st.countTokens() < 5) throw new NumberFormatException();
      loc_xmin = new Integer(st.nextToken()).intValue();
      loc_xmax = new Integer(st.nextToken()).intValue();
      loc_ymin = new Integer(st.nextToken()).intValue();
      loc_ymax = new Integer(st.nextToken()).intValue();
      loc_numElements = new Integer(st.nextToken()).intValue();
    }
    catch (NumberFormatException e){
      closeFile(dis);
      new UIAlertDialog(parent, "Illegal format of " + filename, null).show();
      return;
    }
    catch (IOException e) {
      closeFile(dis);
      new UIAlertDialog(parent, "Error reading " + filename, null).show();
      return;
    }
    // The float cast keeps the step fractional, for example (100-0)/(8-1) = 14.28... rather than
    // 14.
    loc_xStep = (float)(loc_xmax - loc_xmin) / (loc_numElements - 1);
    GidData da = new GidData(loc_numElements, loc_xmin, loc_xmax, loc_ymin, loc_ymax);

    try {
      String str = dis.readLine();
      while(str != null) {
        StringTokenizer st = new StringTokenizer(str);
        if(st.countTokens() < 2) throw new NumberFormatException();
        x = new Float(st.nextToken()).floatValue();
        // Each x is mapped to the nearest lower index. For example, with header 0 100 0 10 21 the
        // step is 5, so "37.5 4" sets point 7. Points that are missing from the file keep whatever
        // GidData gave them at construction.
        da.setPoint((int) ((x - loc_xmin) / loc_xStep), new Float(st.nextToken()).floatValue());
        str = dis.readLine();
      }
    }
    catch (NumberFormatException e){
      new UIAlertDialog(parent, "Illegal format of " + filename, null).show();
      return;
    }
    catch (IOException e) {
      new UIAlertDialog(parent, "Error reading " + filename, null).show();
      return;
    }
    finally {
      closeFile(dis);
    }

    // Commits the new ranges only after the file parsed completely.
    xmax = loc_xmax;
    ymax = loc_ymax;
    xmin = loc_xmin;
    ymin = loc_ymin;
    xStep = loc_xStep;
    numElements = loc_numElements;
    // The old data must stop notifying this dialog before it is replaced. Re-registering comes
    // last, so the table rebuild is not disturbed by notifications.
    dataArray.deleteObserver(this);
    dataArray = da;
    myGraph.changeArray(dataArray);
    resizeTable();
    dataArray.addObserver(this);

  }


  /**
   * Writes the same format that loadData reads. The header "xmin\txmax\tymin\tymax\tcount" is
   * followed by one "x\ty" line for each checked point, with CRLF line ends. Because loadData maps
   * each x back to an index, reloading restores the checked points at their positions.
   */
  private void saveData() {

    saveFileDialog = new FileDialog( parent , "Save", FileDialog.SAVE);
    saveFileDialog.move(100,100);
    saveFileDialog.setFile("data.gid" );
    saveFileDialog.show();

    String filename = saveFileDialog.getFile();
    if (filename == null) return;
 
    int position = filename.indexOf('*');
    if(position == 0) return;
    if(position > 0) filename = filename.substring(0,position - 1);
    filename = new File(saveFileDialog.getDirectory(), filename).getPath();

    DataOutputStream dos;

    try {
      dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filename), 512));
    } catch (IOException e) {
      new UIAlertDialog(parent, "Error opening " + filename, null).show();
      return;
    }


    try {
      // header line: xmin xmax ymin ymax numElements, then one "x y" line per checked point
      dos.writeBytes(xmin + "\t");
      dos.writeBytes(xmax + "\t");
      dos.writeBytes(ymin + "\t");
      dos.writeBytes(ymax + "\t");
      dos.writeBytes(numElements + "\r\n");

      for(int i=0; i < numElements; i++) {
        if(dataArray.gidData[i].checked) {
          dos.writeBytes(dataArray.gidData[i].x + "\t");
          dos.writeBytes(dataArray.gidData[i].y + "\r\n");
        }
      }

      // Flushes the buffered output before closing. On an IOException the stream is closed through
      // closeFile and an alert is shown.
      dos.flush();
      dos.close();
    }
    catch (IOException e) {
      closeFile(dos);
      new UIAlertDialog(parent, "Error writing " + filename, null).show();
    }
  }

  /**
   * Closes a data file after a load or save, whatever happened while it was read or written.
   */
  private static void closeFile(Closeable file) {
    try {
      file.close();
    } catch (IOException e) {
    }
  }

  /**
   * Lays out the controls against the right and bottom edges. A strip about 152 px wide on the
   * right holds the table, scrollbar and buttons, and the graph fills the rest. For w=600 with
   * zero insets, the N label's position (600+45-152)/2 = 246 places the label at x=208 and its
   * field at x=238.
   */
  private void myResize(int w, int h) {

    int top = insets().top;
    int bottom = insets().bottom;
    int left = insets().left;
    int right = insets().right;
    int rightEdge = w - right;
    int bottomEdge = h - bottom - top;

    xLabel.reshape(rightEdge - 129,top,30,20);
    yLabel.reshape(rightEdge - 72,top,30,20);

    ymaxTextField.reshape(left+2, top+3, 45, 18);
    yminTextField.reshape(left+2, bottomEdge - 54, 45, 18);
    xminTextField.reshape(left+45, bottomEdge - 23, 45, 18);
    xmaxTextField.reshape(w - right - 152 - 45, bottomEdge - 23, 45, 18);
    numPointsLabel.reshape((left + w - right + 45 - 152) / 2 - 38, bottomEdge - 23 , 30, 18);
    numPointsTextField.reshape((left + w - right + 45 - 152) / 2 - 8, bottomEdge - 23, 45, 18);
    myGraph.reshape(left+47, top+5, w - left -right - 152 - 47, bottomEdge - top - 10 - 20);
    loadButton.reshape(rightEdge - 142, bottomEdge - 60, 63, 24 );
    saveButton.reshape(rightEdge - 71, bottomEdge - 60, 63, 24 );
    okButton.reshape(rightEdge - 71, bottomEdge - 30, 63, 24 );
    cancelButton.reshape(rightEdge - 142, bottomEdge - 30, 63, 24 );

    resizeTable();
  }


  /**
   * Derives how many 23 px rows fit below the header and above the buttons. For example, a 400 px
   * height with zero insets gives (400-85)/23 = 13 rows, capped at numElements. It then keeps the
   * focused point in view, resizes the scrollbar, adds or removes rows, and refreshes the range
   * fields, because load and changeNum change those values.
   */
  private void resizeTable() {
 
    int oldLines  = numGraphLines;
    int top = insets().top;
    int bottom = insets().bottom;
    int left = insets().left;
    int right = insets().right;
    int rightEdge = size().width - right;
    int bottomEdge = size().height - bottom;

    int widthScrollbar=15;
    int heightLine=23;
    int widthLine=117;

    numGraphLines = (bottomEdge - top - 85) / heightLine;
    if(numGraphLines < 0) numGraphLines = 0;
    if(numGraphLines > numElements) numGraphLines = numElements;
    // If the focused row no longer fits, the window is shifted down by the overflow so that the
    // same data point stays focused.
    if(graphLineFocus > (numGraphLines-1)) {
      firstGraphLine -= graphLineFocus-(numGraphLines-1);
      graphLineFocus = numGraphLines - 1;
    }
    // Stops the visible window from running past the last point, then from going below 0.
    if((firstGraphLine+numGraphLines) > numElements) firstGraphLine = numElements - numGraphLines;
    if(firstGraphLine < 0) firstGraphLine = 0;

    verticalScrollbar.setPageIncrement(numGraphLines);

    remove(verticalScrollbar);

    // A new scrollbar carries over the old position, and it is only added back when some points
    // are hidden.
    verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL, verticalScrollbar.getValue(),
		      numGraphLines, 0, (numElements - 2));
    verticalScrollbar.reshape(rightEdge-widthScrollbar-5, top+20,
                              widthScrollbar, 22*numGraphLines+2);

    if(numGraphLines < numElements) add(verticalScrollbar);

    // Only the difference is applied: rows that fall off are removed, and newly fitting rows are
    // added.
    if(oldLines > numGraphLines) {
      for(int i=numGraphLines; i< oldLines; i++) remove(graphLine[i]);
    } else if(oldLines < numGraphLines) {
       if(oldLines<1) oldLines = 1;
       for(int i=oldLines-1; i < numGraphLines; i++) add(graphLine[i]);
    }

    for(int i=0; i<numGraphLines; i++) {
      graphLine[i].reshape(rightEdge-widthScrollbar-widthLine-10,
		      top+20+i*heightLine, widthLine, heightLine+1);
    }  




    // The text fields are reset from the current ranges, which discards any unapplied edits.
    xminTextField.setText( String.valueOf(xmin) );
    xmaxTextField.setText( String.valueOf(xmax) );
    ymaxTextField.setText( String.valueOf(ymax) );
    yminTextField.setText( String.valueOf(ymin) );
    numPointsTextField.setText( String.valueOf(numElements) );

    updateTable();

  }

   /**
    * Centres the dialog at the fixed default size every time it is shown, using the application's
    * getCenter.
    */
   public void show()
   {
    	Rectangle	bounds = Madonna.app().getCenter(frameWidth, frameHeight);

    reshape( bounds.x, bounds.y, bounds.width, bounds.height );
    super.show();
  }

  /**
   * Rebinds the visible rows to their points, then re-lays out only if the window size changed.
   * The minimum size is 400 px plus the side insets wide and 110 px plus the insets tall. If the
   * window is smaller, myResize lays out at the minimum and the window is resized, and repaintFlag
   * makes the nested repaint this causes return at once. oldFrameSize keeps the size before
   * clamping, so the next repaint at the enlarged size lays out again.
   */
  public void repaint() {

    for(int i=0; i < numGraphLines; i++) {
      if(((i+firstGraphLine))<numElements) graphLine[i].setData(dataArray, i+firstGraphLine);
    }

    int h = size().height;
    int w = size().width;

    if((oldFrameSize.width != w) || (oldFrameSize.height != h)){

      if(repaintFlag) {
        return;
      }

      repaintFlag = true;
      oldFrameSize = new Dimension(w,h);

      int top = insets().top;
      int bottom = insets().bottom;
      int left = insets().left;
      int right = insets().right;

      boolean bigEnough = true;

      if(h - 2*top - bottom < 110) {
        h = 2*top + bottom + 110;
        bigEnough = false;
      }
      if(w < left+right+400) {
        w = left+right+400;
        bigEnough = false;
      }

      this.myResize(w,h);
      if(!bigEnough) this.resize(w,h);
      
      super.repaint();
      repaintFlag = false;
    }
  }

  /**
   * Closing the window re-enables the parent and leaves result null. Scrollbar events switch focus
   * back to the table. For SCROLL_ABSOLUTE, the argument is the new scrollbar value, which
   * updateTable keeps equal to the focused point's index.
   */
  public boolean handleEvent(Event event) {

    if ( event.id == Event.WINDOW_DESTROY ) {
      parent.enable();
      dispose();
      return true;
    }
    if ( event.target instanceof Scrollbar ) {
      activeEl = AEL_table;
      switch (event.id) {
        case Event.SCROLL_LINE_UP:
          lineUp();
          return true;
        case Event.SCROLL_LINE_DOWN:
          lineDown();
          return true;
        case Event.SCROLL_PAGE_UP:
          pageUp();
          return true;
        case Event.SCROLL_PAGE_DOWN:
          pageDown();
          return true;
        case Event.SCROLL_ABSOLUTE:
          absolute(new Integer(event.arg.toString()).intValue());
          return true;
      }
    }
    return super.handleEvent(event);
  }


  /**
   * Moves focus down one row, and scrolls by one only when focus is already on the last row. For
   * example, with 21 points and 13 rows, firstGraphLine stops at 8.
   */
  private void lineDown() {

    if(++graphLineFocus >= numGraphLines) {
      graphLineFocus = numGraphLines - 1;
      if(++firstGraphLine > (numElements - numGraphLines)) firstGraphLine = numElements - numGraphLines;
    }
    activeEl = AEL_table;
    updateTable();
    
  }
  
  /**
   * Mirror of lineDown: moves focus up one row, and scrolls only at the top row, stopping at 0.
   */
  private void lineUp() {

    if(--graphLineFocus < 0) {
      graphLineFocus = 0;
      if(--firstGraphLine < 0) firstGraphLine = 0;
    }
    activeEl = AEL_table;
    updateTable();
    
  }

  /**
   * If a full page would run past the end, the window is pinned to the last page and focus moves
   * by the overflow, so the focused point still advances. For example, with 21 points, 13 rows and
   * first=0: focus += 26+0-21 = 5, first becomes 8, and the focused index goes from 0 to 13.
   */
  private void pageDown() {

    if(firstGraphLine > (numElements - 2*numGraphLines)) {
      graphLineFocus += 2*numGraphLines+firstGraphLine-numElements;
      if(graphLineFocus >= numGraphLines) graphLineFocus = numGraphLines - 1;
      firstGraphLine = numElements - numGraphLines;
    } else firstGraphLine += numGraphLines;
    activeEl = AEL_table;
    updateTable();
    
  }

  /**
   * The same logic toward the top. For example, with first=3 and 13 rows, focus += 3-13 = -10,
   * which is clamped to 0, and first becomes 0.
   */
  private void pageUp() {

    if(firstGraphLine < numGraphLines) {
      graphLineFocus += firstGraphLine - numGraphLines;
      if(graphLineFocus < 0) graphLineFocus = 0;
      firstGraphLine = 0;
    } else firstGraphLine -= numGraphLines;
    activeEl = AEL_table;
    updateTable();
    
  }

  /**
   * Brings point e into view and focuses it. If e lies outside the window, the window is
   * re-centred on e and clamped to the ends. For example, with 21 points and 13 rows, e=20 gives
   * first=8 and focus 12. If e is already visible, only the focus moves.
   */
  private void absolute(int e) {

    if(e < firstGraphLine) {
      firstGraphLine = (e-numGraphLines/2 < 0) ?
                      0 : e-numGraphLines/2;
    } else if(e >= (firstGraphLine+numGraphLines)) {
      firstGraphLine = (e >= (numElements-numGraphLines/2)) ?
              (numElements-numGraphLines) : (e-numGraphLines/2);
    }

    graphLineFocus = e-firstGraphLine;
    updateTable();
    
  }

  /**
   * Called when the observed GidData notifies. It jumps the table to the changed point and copies
   * the data's ranges into the dialog's fields.
   */
  public void update(Observable o, Object arg) {

    absolute(dataArray.changedPoint);
    xmin = dataArray.xmin;
    xmax = dataArray.xmax;
    ymin = dataArray.ymin;
    ymax = dataArray.ymax;

  }


  /**
   * Rebinds rows 0..numGraphLines-1 to points firstGraphLine onward. The focused row's y field
   * takes keyboard focus only when the table is the active element. The scrollbar value is set to
   * the focused point's index.
   */
  private void updateTable() {

    if(graphLineFocus < 0) graphLineFocus = 0;
    if(graphLineFocus > numGraphLines) graphLineFocus = numGraphLines-1;

    for(int i=0; i < numGraphLines; i++) {
      graphLine[i].setData(dataArray,i+firstGraphLine);
    }

    if(activeEl == AEL_table) graphLine[graphLineFocus].yTextField.requestFocus();
    verticalScrollbar.setValue(firstGraphLine+graphLineFocus);

  }

  /**
   * With apply false, this only moves keyboard focus to the active element. With apply true, it
   * performs that element's action. Each range edit must parse as an integer, differ from the
   * current value and stay strictly on its side of the opposite bound. It is then clamped and
   * passed to dataArray. A rejected or unparsable entry is ignored, and the field shows the
   * dialog's stored value again.
   */
  private void changeActiv(Event e, boolean apply) {
    String input;

    switch(activeEl) {
      case 0:
        graphLine[graphLineFocus].yTextField.requestFocus();
        break;
      case AEL_load:
        if(apply) loadData();
        else loadButton.requestFocus();
        break;
      case AEL_save:
        if(apply) saveData();
        else saveButton.requestFocus();
        break;
      case AEL_ok:
        if(apply) updateAction();
        else okButton.requestFocus();
        break;
      case AEL_cancel:
        if(apply) exitAction();
        else cancelButton.requestFocus();
        break;
      case AEL_ymax:
        if(apply ) {
          input = ymaxTextField.getText();
          try {
            int value = new Integer(input).intValue();
            if((value > ymin) && (value != ymax)) {
              if(value > 999999) value = 999999;
              dataArray.rescaleY(ymin, value);
            }
          } catch (Exception ee) {
          }
        }
        ymaxTextField.setText( String.valueOf(ymax) );
        ymaxTextField.requestFocus();
        break;
      case AEL_ymin:
        if(apply) {
          input = yminTextField.getText();
          try {
            int value = new Integer(input).intValue();
            if((value < ymax) && (value != ymin)) {
              if(value < -99999) value = -99999;
              dataArray.rescaleY(value, ymax);
            }
          } catch (Exception ee) {
          }
        }
        yminTextField.requestFocus();
        yminTextField.setText( String.valueOf(ymin) );
        break;
      case AEL_xmin:
        if(apply ) {
          input = xminTextField.getText();
          try {
            int value = new Integer(input).intValue();
            if((value < xmax) && (value != xmin)) {
              if(value < -99999) value = -99999;
              dataArray.rescaleX(value, xmax);
            }
          } catch (Exception ee) {
          }
        }
        xminTextField.requestFocus();
        xminTextField.setText( String.valueOf(xmin) );
        break;
      case AEL_nel:
        if(apply ) {
          input = numPointsTextField.getText();
          try {
            int value = new Integer(input).intValue();
            // The point count is accepted only from 6 through 1001, and only when it changes.
            if((value != numElements) && (value >= 6) && (value <= 1001) ) {
                changeNum(value);
            }
          } catch (Exception ee) {
          }
        }
        numPointsTextField.requestFocus();
        numPointsTextField.setText( String.valueOf(numElements) );
        break;
      case AEL_xmax:
        if(apply) {
          input = xmaxTextField.getText();
          try {
            int value = new Integer(input).intValue();
            if((value > xmin) && (value != xmax)) {
              if(value > 999999) value = 999999;
              dataArray.rescaleX(xmin, value);
            }
          } catch (Exception ee) {
          }
        }
        xmaxTextField.requestFocus();
        xmaxTextField.setText( String.valueOf(xmax) );
        break;
    }

  }

  /**
   * Rebuilds the data with n points over the same ranges. The first point's y is copied. Interior
   * points that are checked are copied by index, not by x position. The last new point takes its y
   * from old index n-1 when shrinking, or from the old last point when growing. For example, going
   * from 21 to 11 points copies old points 1..9 where checked and sets index 10 from old index 10.
   */
  private void changeNum(int n) {

    GidData da = new GidData(n, xmin, xmax, ymin, ymax);
    da.setPoint(0, dataArray.gidData[0].y);

    if(n < numElements) {
      for(int i=1; i<(n-1); i++) {
        if(dataArray.gidData[i].checked) da.setPoint(i, dataArray.gidData[i].y);
      }
      da.setPoint(n-1, dataArray.gidData[n-1].y);
    } else {
      for(int i=1; i<(numElements-1); i++) {
        if(dataArray.gidData[i].checked) da.setPoint(i, dataArray.gidData[i].y);
      }
      da.setPoint(n-1, dataArray.gidData[numElements-1].y);
    }

    xStep = (float)(xmax - xmin) / (n - 1);
    numElements = n;
    // The same observer swap as in loadData, so the old data stops notifying this dialog.
    dataArray.deleteObserver(this);
    dataArray = da;
    myGraph.changeArray(dataArray);
     
    resizeTable();
    dataArray.addObserver(this);

   }

  public boolean keyDown(Event event, int keyVal) {

    // Shift+Tab cycles the active element backward, wrapping from 0 to 9.
    if(event.shiftDown()) {
      if(keyVal == Event.TAB) {
        if(--activeEl < 0) activeEl = 9;
        changeActiv(event,false);
        return true;
      }
    }

    switch (keyVal) {
      case Event.TAB:
        // Tab cycles forward, wrapping from 9 back to 0 (the table).
        if(++activeEl > 9) activeEl = 0;
        changeActiv(event,false);
        return true;
      // Enter applies the field that has the event. Esc only refocuses it.
      case Event.ENTER:
        // Pressing Enter in a range or count field selects that field first, so the value typed
        // there is the one applied. On buttons, Enter applies the current activeEl.
        if( event.target instanceof TextField ) {
          Object tmptf = event.target;
          if( tmptf.equals(ymaxTextField) ) activeEl = AEL_ymax;
          else if( tmptf.equals(yminTextField) ) activeEl = AEL_ymin;
          else if( tmptf.equals(xminTextField) ) activeEl = AEL_xmin;
          else if( tmptf.equals(xmaxTextField) ) activeEl = AEL_xmax;
          else if( tmptf.equals(numPointsTextField) ) activeEl = AEL_nel;
        }
        changeActiv(event,true);
        return true;
      case Event.ESCAPE:
        if( event.target instanceof TextField ) {
          Object tmptf = event.target;
          if( tmptf.equals(ymaxTextField) ) activeEl = AEL_ymax;
          else if( tmptf.equals(yminTextField) ) activeEl = AEL_ymin;
          else if( tmptf.equals(xminTextField) ) activeEl = AEL_xmin;
          else if( tmptf.equals(xmaxTextField) ) activeEl = AEL_xmax;
          else if( tmptf.equals(numPointsTextField) ) activeEl = AEL_nel;
        }
        changeActiv(event,false);
        return true;
      case Event.PGUP:
        pageUp();
        return true;
      case Event.PGDN:
        pageDown();
        return true;
      case Event.UP:
        lineUp();
        return true;
      case Event.DOWN:
        lineDown();
        return true;
    }
    return false;

  }

  private void parseInput(String str) {

    graphStr = str;

  }

  /**
   * Closes without setting result, so getResult stays null.
   */
  private boolean exitAction() {

    parent.enable();
    dispose();
    return true;

  }

  /**
   * Serialises every point, checked or not, as "(x,y)" after a leading space. This is the same
   * pair format that arrayInit parses.
   */
  private boolean updateAction() {

    String s = " ";

    for(int i=0; i<numElements; i++) {
      s = s.concat("("+dataArray.gidData[i].x+","+dataArray.gidData[i].y+")");
    }
    result = s;
    parent.enable();
    dispose();
    return true;

  }

  /**
   * Null unless the dialog was closed with OK or Update.
   */
  public String getResult() {
    return result;
  }

  /**
   * Dispatches menu items and buttons by their label, ignoring case. Exit and Cancel close the
   * dialog without a result.
   */
  public boolean action(Event event, Object arg) {

    if ( event.target instanceof MenuItem) {

      String label = (String) arg;
      if(label.equalsIgnoreCase("Load Data")) {
        loadData();
        return true;
      } else if(label.equalsIgnoreCase("Save Data")) {
        saveData();
        return true;
      } else if(label.equalsIgnoreCase("Exit")) {
        parent.enable();
        dispose();
        return true;
      } else if(label.equalsIgnoreCase("Update")) {
        updateAction();
        return true;
      }
    }

    if ( event.target instanceof Button) {
      String label = (String) arg;

      if(label.equalsIgnoreCase("Load")) {
        loadData();
        return true;
      } else if(label.equalsIgnoreCase("Save")) {
        saveData();
        return true;
      } else if(label.equalsIgnoreCase("OK")) {
        updateAction();
        return true;
      } else if(label.equalsIgnoreCase("Cancel")) {
        parent.enable();
        dispose();
        return true;
      }
    }

    return super.action(event,arg);

  }

}
