/*
 * Holds one level of a nested model: an ordered list of page entries such as reservoirs, flows,
 * converters, clouds, arcs, pipes, text labels and nested ModelInfo sub-models, which form a tree
 * that most methods walk recursively. It writes and reads that list to a stream, keeps its
 * stacking order, selection and per-kind visibility flags, and clones entries for copy and paste.
 * Moving entries between models and pasting rebuild connector ends and aliases, then call
 * updateBundles on the top model so connectors drawn to a sub-model icon match the connectors
 * inside it. Each model lazily owns at most one ModelWindow.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ModelInfo extends PageEntry
{
	/**
	 * Saved window bounds; save refreshes them from the open window first, so the file holds the
	 * current geometry.
	 */
	private Rectangle winRect = new Rectangle();
	/**
	 * Child entries in stacking order: index 0 is drawn at the back and the last element at the
	 * front. Name labels of entries are stored here too, next to their owners.
	 */
	private Vector entries = new Vector();
	public Font labelfont = new Font("Geneva", Font.PLAIN, 9);

	/**
	 * Centre of this model's icon in its owner's coordinates; calcBounds centres the icon on this
	 * point.
	 */
	private int xpos;
	private int ypos;
	
	private Color bkColor = Color.white;
	/**
	 * Optional background; null means none, and save writes a presence flag before it.
	 */
	private PersistentImage bkImage;
	
	/**
	 * Null until openWindow creates a window; closeWindow sets it back to null.
	 */
	private ModelWindow modelWindow;
	
	/**
	 * Visibility switches read by isVisible; they are written after the entries and read back only
	 * from format version 8 on.
	 */
	private boolean showArcs = true;
	private boolean showConverters = true;
	private boolean showFlows = true;
	private boolean showPipes = true;
	private boolean showReservoirs = true;
	private boolean showSubmodels = true;

	protected String imagePrefix()
	{
		return "mod";
	}

	// Reconstruct a top level model from a file. A truncated
	// trailer after the entries is tolerated.
	public ModelInfo(Document document, ModelInputStream in, Hashtable
		 pointers) throws Exception
	{
		// The name returned by load is dropped here and loadPE gets null. Any exception from
		// loadPE is printed and the model keeps the entries already loaded.
		super(document);
		load(in, pointers);
		try {
			loadPE(in, null);
		} catch (Exception x) {
			System.out.println("Truncated top model (harmless): " + x);
		}
	}

	// Reconstruct a sub-model from a file, using the name read
	// by load()
	public ModelInfo(ModelInfo owner, ModelInputStream in, Hashtable
		 pointers) throws Exception
	{
		super(owner);
		// load must run first because save writes the model fields before the base-class data, so
		// the stream holds them in that order.
		loadPE(in, load(in, pointers));
	}

	// Creates an empty top model
	public ModelInfo(Document document)
	{
		super(document);
	}
	
	// Creates a new sub-model at the given position, with a
	// name label placed just above its icon
	public ModelInfo(ModelInfo owner, int x, int y)
	{
		super(owner);
		xpos = x;
		ypos = y;
		// Default name; the label below copies whatever name() returns after this.
		initName("S1");
		
		// Bounds come from calcBounds using xpos and ypos, so those must be set before this call;
		// the label goes 4 pixels above the icon's top-left corner.
		Rectangle r = getBounds();
		// The label is created in the owner model and then tied to this sub-model through
		// setOwner.
		nameEntry = new TextInfo(owner, r.x, r.y - 4);
		nameEntry.setString(name());
		nameEntry.setOwner(this);
	}

	/**
	 * With a null map the copy keeps a new empty entries vector, so it has no children; with a map
	 * the children are cloned recursively and registered in it. This body copies only position,
	 * children and label; background, window bounds and flags keep their initial values.
	 */
	private ModelInfo(ModelInfo info, Hashtable map)
	{
		super((PageEntry) info);
		
		xpos = info.xpos;
		ypos = info.ypos;
		if (map != null) {
			entries = cloneEntriesRecursive(info.entries, map);
		}
		
		nameEntry = new TextInfo(info.nameEntry);
		nameEntry.setOwner(this);
	}

	public PageEntry newCopy()
	{
		// Copy without children; getAliasTo uses it, so an alias of a sub-model holds no entries
		// of its own.
		return new ModelInfo(this, null);
	}

	public PageEntry newCopyMap(Hashtable map)
	{
		// The copy is mapped after its children, whose own mappings were added inside the
		// constructor; the map lets cloneEntriesRecursive reconnect arcs to the copies.
		ModelInfo info = new ModelInfo(this, map);
		map.put(this, info);
		return info;
	}
	
	public Rectangle getWinRect()
	{
		// Returns a fresh Rectangle so callers cannot change the stored bounds.
		return new Rectangle(winRect);
	}

	public void setWinRect(Rectangle bounds)
	{
		// Copies the values, so later changes to the argument do not reach this model.
		winRect.setBounds(bounds);
	}

	public Vector localEntries()
	{
		// Returns the live vector, not a copy; changes by the caller change this model.
		return entries;
	}

	public void save(ObjectOutputStream out) throws Exception
	{
		if (modelWindow != null) {
			setWinRect(modelWindow.getWinRect());
			modelWindow.getToolbar().turnLabelOff();
		}
		// Record layout: tag, name, centre, four window ints, colour, image flag and optional
		// image, entry count, the entries, six flags, then the base-class data. The caller of load
		// consumes the tag, so load starts at the name.
		out.writeObject("Model");
		out.writeObject(name());
		out.writeInt(xpos);
		out.writeInt(ypos);

		out.writeInt(winRect.x);
		out.writeInt(winRect.y);
		out.writeInt(winRect.width);
		out.writeInt(winRect.height);

		out.writeObject(bkColor);
		out.writeBoolean(bkImage != null);
		if (bkImage != null) {
			bkImage.save(out);
		}

		// load reads a type string before each entry, so every entry record must start with its
		// tag.
		out.writeInt(entries.size());
		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			entry.save(out);
		}

		out.writeBoolean(showArcs);
		out.writeBoolean(showConverters);
		out.writeBoolean(showFlows);
		out.writeBoolean(showPipes);
		out.writeBoolean(showReservoirs);
		out.writeBoolean(showSubmodels);

		super.save(out);
	}

	public void addEntry(PageEntry entry)
	{
		// Null entries are ignored.
		if (entry != null) {
			entries.addElement(entry);
		}
	}

	/**
	 * Reads the fields in the order save writes them and returns the name for the caller to use.
	 */
	private String load(ModelInputStream in, Hashtable pointers) throws Exception
	{
		String name = (String) in.readObject();

		xpos = in.readInt();
		ypos = in.readInt();

		winRect.x = in.readInt();
		winRect.y = in.readInt();
		winRect.width = in.readInt();
		winRect.height = in.readInt();

		// Files before format version 10 have no background, so the defaults of white and no image
		// stay.
		if (in.getVersion() >= 10) {
			bkColor = (Color) in.readObject();
			if (in.readBoolean()) {
				try {
					// On failure the error is printed and bkImage stays null; loading goes on.
					bkImage = new PersistentImage(in, null, null);
				} catch (Exception x) {
					System.out.println("background: " + x);
				}
			}
		}

		// Each entry is built with this model as its owner and registered by uniqueId so
		// connectLinks can resolve references once everything is read.
		int n = in.readInt();
		for (int i=0; i < n; i++) {
			try {
				PageEntry entry;
				String typestr = (String) in.readObject();
				if (typestr.equals("Model")) {
					entry = new ModelInfo(this, in, pointers);
				} else if (typestr.equals("Text")) {
					entry = new TextInfo(this, in);
				} else if (typestr.equals("Reservoir")) {
					entry = new ReservoirInfo(this, in);
				} else if (typestr.equals("Cloud")) {
					entry = new CloudInfo(this, in);
				} else if (typestr.equals("Formula")) {
					entry = new ConverterInfo(this, in);
				} else if (typestr.equals("Arc")) {
					entry = new ArcInfo(this, in);
				} else if (typestr.equals("Flow")) {
					entry = new FlowInfo(this, in);
				} else if (typestr.equals("Pipe")) {
					entry = new PipeInfo(this, in);
				} else {
					throw new Exception("Type \"" + typestr + "\" unexpected");
				}
				pointers.put(new Integer(entry.uniqueId), entry);
			} catch (Exception x) {
				System.out.println("Error loading object #"
						  + (i+1) + " of " + n + ": ");
				x.printStackTrace();
				break;
			}
		}

		// Flags exist from version 8; showPipes was added in version 10, so for older files it
		// keeps its default of true.
		if (in.getVersion() >= 8) {
			showArcs = in.readBoolean();
			showConverters = in.readBoolean();
			showFlows = in.readBoolean();
			if (in.getVersion() >= 10) {
				showPipes = in.readBoolean();
			}
			showReservoirs = in.readBoolean();
			showSubmodels = in.readBoolean();
		}

		return name;
	}
	
	/**
	 * Depth-first search by name: a sub-model's children are checked before the sub-model's own
	 * name. A null name returns null.
	 */
	private PageEntry findEntryByName(ModelInfo top, String name)
	{
		if (name == null) {
			return null;
		}

		Vector entries = top.localEntries();
		if (entries != null) {
			for (int i=0; i < entries.size(); i++) {
				PageEntry entry = (PageEntry) entries.elementAt(i);
				if (entry.isModel()) {
					PageEntry tmp = findEntryByName((ModelInfo) entry, name);
					if (tmp != null) {
						return tmp;
					}
				}
				if (entry.name().equals(name)) {
					return entry;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same depth-first search by uniqueId; an id of 0 returns null at once.
	 */
	private PageEntry findEntryById(ModelInfo top, int id)
	{
		if (id == 0) {
			return null;
		}

		Vector entries = top.localEntries();
		if (entries != null) {
			for (int i=0; i < entries.size(); i++) {
				PageEntry entry = (PageEntry) entries.elementAt(i);
				if (entry.isModel()) {
					PageEntry tmp = findEntryById((ModelInfo) entry, id);
					if (tmp != null) {
						return tmp;
					}
				}
				if (entry.uniqueId == id) {
					return entry;
				}
			}
		}
		return null;
	}
	
	public void connectLinks(Hashtable pointers) throws Exception
	{
		// Base links first, then each child, which recurses through nested sub-models.
		super.connectLinks(pointers);
		
		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			entry.connectLinks(pointers);
		}
	}

	/**
	 * Checks direct children only, so a name used inside a nested sub-model counts as unique here;
	 * entries with a null name are skipped.
	 */
	public boolean isUniqueName(String name)
	{
		if (entries != null) {
			for (int i=0; i < entries.size(); i++) {
				String ename = ((PageEntry) entries.elementAt(i)).name();
				if (ename != null && ename.equals(name)) {
					return false;
				}
			}
		}
		return true;
	}

	public PageEntry copyEntry(PageEntry entry)
	{
		// The copy is appended, so it lands at the front of the stacking order.
		entry = entry.copy();
		addEntry(entry);
		return entry;
	}

	public void translate(int dx, int dy)
	{
		// Keeps the icon centre in step with the move handled by the base class.
		xpos += dx;
		ypos += dy;
		super.translate(dx, dy);
	}

	protected Rectangle calcBounds()
	{
		// Example: a 32x24 icon centred at (100,50) gives Rectangle(84,38,32,24).
		Dimension size = getIconSize();

		return new Rectangle(xpos - size.width/2, ypos - size.height/2,
					size.width, size.height);
	}

	public void render(Graphics g, boolean forceRender)
	{
		// Nothing is drawn unless forceRender is set.
		if (forceRender) {
			Rectangle edge = getBounds();
			Image image = getIconImage();
			
			if (image != null) {
				g.drawImage(image, edge.x, edge.y, null);
			} else {
				/* no icon image: draw a filled box in its place */
				g.setColor(selected() ? Cn.selectColor : Color.black);
				g.fillRect(edge.x, edge.y, edge.width, edge.height);
			}
		}
	}

	public void open(ModelWindow win)
	{
		// The window argument is ignored; this model opens its own window.
		openWindow();
	}

	public boolean contains(PageEntry entry)
	{
		// Identity comparison over direct children only.
		for (int i=0; i < entries.size(); i++) {
			if (entries.elementAt(i) == entry) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Depth-first; returns the model that directly holds the entry, or null when it is nowhere in
	 * this tree.
	 */
	public ModelInfo containsRecursive(PageEntry entry)
	{
		for (int i=0; i < entries.size(); i++) {
			PageEntry tmp = (PageEntry) entries.elementAt(i);
			if (tmp == entry) {
				return this;
			}
			if (tmp.isModel()) {
				ModelInfo top = ((ModelInfo) tmp).containsRecursive(entry);
				if (top != null) {
					return top;
				}
			}
		}
		return null;
	}

	/* Removes all occurrences of an entry, returning a vector
	* of all that were removed (obviously only one, because
	* a PageEntry can only exist once in our vector)
	*/
	private Vector getEntry(PageEntry entry)
	{
		Vector subvec = new Vector();
		// Walking backwards keeps unvisited indices valid while elements are removed.
		for (int i = entries.size(); --i >= 0; ) {
			PageEntry tmp = (PageEntry) entries.elementAt(i);
			if (tmp == entry) {
				entries.removeElementAt(i);
				subvec.addElement(tmp);
			}
		}
		return subvec;
		
	}

	/* Moves the given entry to the bottom */
	public void sendToBottom(PageEntry entry)
	{
		if (entry == null) {
			return;
		}

		// Each removed occurrence is put back at index 0, the back; nothing happens if the entry
		// is absent.
		Vector subvec = getEntry(entry);
		for (int i = subvec.size(); --i >= 0; ) {
			subvec.removeElementAt(i);
			entries.insertElementAt(entry, 0);
		}
	}

	/* Get array of selected items, removing them from the list.
	* If removeFromFront is true, the array is in front to back,
	* otherwise it is back to front.
	*/	
	public Vector getSelected(boolean removeFromFront)
	{
		Vector subvec = new Vector();

		// Scans from front to back. Example: [A,B*,C,D*] visits D then B, giving [D,B] when
		// removeFromFront is true and [B,D] otherwise.
		for (int i = entries.size(); --i >= 0; ) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			if (entry.selected()) {
				// Damaged before removal so its old area is redrawn.
				entry.damage();
				entries.removeElementAt(i);
				if (removeFromFront) {
					subvec.addElement(entry);
				} else {
					subvec.insertElementAt(entry, 0);
				}
			}
		}

		return subvec;
	}

	/* Return the index of the item after which all the selected
	* objects should be placed
	*/
	private int getPositionToInsertAfter()
	{
		// Returns -1 when the frontmost entry is selected or nothing is; otherwise the index of
		// the frontmost selected entry. Example: [A,B*,C] first sees unselected C, then B, and
		// returns 1.
		boolean startingAtFront = true;

		for (int i = entries.size(); --i >= 0; ) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			if (entry.selected()) {
				return startingAtFront ? -1 : i;
			}
			startingAtFront = false;
		}
		return -1;	// none are selected, just place in front
	}

	/* Bring all the highlighted entries to the front, without
	* changing the order of any.
	*/
	public void frontSelectedEntries()
	{
		// Example: [A,B*,C,D*] yields [D,B]; appending from its end adds B then D, giving
		// [A,C,B,D] with the selected order kept.
		Vector subvec = getSelected(true);
		
		// Append them at the end of the list
		for (int i = subvec.size(); --i >= 0; ) {
			PageEntry entry = (PageEntry) subvec.elementAt(i);
			subvec.removeElementAt(i);
			entries.addElement(entry);
		}
	}

	/* Move all the highlighted entries to the back, without
	* changing the order of any.
	*/
	public void backSelectedEntries()
	{
		// Example: [A,B*,C,D*] yields [B,D]; inserting D then B at index 0 gives [B,D,A,C].
		Vector subvec = getSelected(false);
		
		// Insert them at the beginning of the list
		for (int i = subvec.size(); --i >= 0; ) {
			PageEntry entry = (PageEntry) subvec.elementAt(i);
			subvec.removeElementAt(i);
			entries.insertElementAt(entry, 0);
		}
	}

	protected void renameDependents(String oldName, String newName)
	{
		// aliases are skipped; their originals do the renaming
		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			if (entry.isAliasTo != null) {
				continue;
			}
			entry.renameDependents(oldName, newName);
		}
	}

	public void checkFormula()
	{
		// Aliases are skipped, so each original entry is checked once.
		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			if (entry.isAliasTo != null) {
				continue;
			}
			entry.checkFormula();
		}
	}
	
	/**
	 * Returns the first failing entry found depth-first in stacking order, or null.
	 */
	public PageEntry checkEquations()
	{
		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			if (entry.isAliasTo != null) {
				continue;
			}
			PageEntry badEqn = entry.checkEquations();
			if (badEqn != null) {
				return badEqn;
			}
		}
		return null;		// no errors
	}

	public void writeEquations(ByteArrayOutputStream bufstream, PrintWriter out, int level)
	{
		// Flushing first makes bufstream.size() count all text written so far, so bufstart is this
		// section's true offset.
		out.flush();
		int bufstart = bufstream.size();
		
		if (level == 0) {
			out.println("{Top model}");
		} else {
			writeIndent(out, level);
			out.println("{Submodel \"" + name() + "\"}");
		}
		
		// Entries are grouped by kind; reservoirs marked as difference equations get their own
		// section, and text, clouds and connectors are left out.
		Vector reservoirs = new Vector();
		Vector differenceEqns = new Vector();
		Vector flows = new Vector();
		Vector functions = new Vector();
		Vector submodels = new Vector();
		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			if (entry.isAliasTo != null) {
				continue;
			}
			if (entry.isReservoir()) {
				if (((ReservoirInfo) entry).getDifferenceEqn()) {
					differenceEqns.addElement(entry);
				} else {
					reservoirs.addElement(entry);
				}
			} else if (entry.isFlow()) {
				flows.addElement(entry);
			} else if (entry.isConverter()) {
				functions.addElement(entry);
			} else if (entry.isModel()) {
				submodels.addElement(entry);
			} else {
				continue;
			}
		}

		// Sections are written in a fixed order: reservoirs, difference equations, flows,
		// functions, then each sub-model with its own header one level deeper.
		if (!reservoirs.isEmpty()) {
			out.println();
			writeIndent(out, level+1);
			out.println("{Reservoirs}");
			for (int i=0; i < reservoirs.size(); i++) {
				PageEntry entry = (PageEntry) reservoirs.elementAt(i);
				entry.writeEquations(bufstream, out, level+1);
			}
		}
		
		if (!differenceEqns.isEmpty()) {
			out.println();
			writeIndent(out, level+1);
			out.println("{Difference Equations}");
			for (int i=0; i < differenceEqns.size(); i++) {
				PageEntry entry = (PageEntry) differenceEqns.elementAt(i);
				entry.writeEquations(bufstream, out, level+1);
			}
		}

		if (!flows.isEmpty()) {
			out.println();
			writeIndent(out, level+1);
			out.println("{Flows}");
			for (int i=0; i < flows.size(); i++) {
				PageEntry entry = (PageEntry) flows.elementAt(i);
				entry.writeEquations(bufstream, out, level+1);
			}
		}
		
		if (!functions.isEmpty()) {
			out.println();
			writeIndent(out, level+1);
			out.println("{Functions}");
			for (int i=0; i < functions.size(); i++) {
				PageEntry entry = (PageEntry) functions.elementAt(i);
				entry.writeEquations(bufstream, out, level+1);
			}
		}

		for (int i=0; i < submodels.size(); i++) {
			PageEntry entry = (PageEntry) submodels.elementAt(i);
			out.println();
			entry.writeEquations(bufstream, out, level+1);
		}
		
		// Offset and length cover this model's text including nested sub-models, so a position in
		// the equation text can be mapped back to this model.
		out.flush();
		eqnOffset = bufstart;
		eqnLength = bufstream.size() - bufstart;
	}

	public PageEntry findIconFromEquations(int target)
	{
		// Children are asked first, so the innermost matching entry wins; the model itself is the
		// fallback.
		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			PageEntry found = entry.findIconFromEquations(target);
			if (found != null) {
				return found;
			}
		}
		return super.findIconFromEquations(target);
	}
	
	/**
	 * Only non-model entries reach the callback; sub-models are walked into but never passed
	 * themselves.
	 */
	public void enumEntries(EnumCallback callback)
	{
		Vector vec = localEntries();
		for (int i=0; i < vec.size(); i++) {
			PageEntry entry = (PageEntry) vec.elementAt(i);
			if (entry.isModel()) {
				((ModelInfo) entry).enumEntries(callback);
			} else {
				callback.processEntry(entry);
			}
		}
	}
	
	public boolean existSelected()
	{
		// Direct children only.
		for (int i=0; i < entries.size(); i++) {
			if (((PageEntry) entries.elementAt(i)).selected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Numbers entries depth-first in pre-order and returns how many ids were given. Example with
	 * first=1 and [A, S(X,Y), B]: A=1, S=2, X=3, Y=4, B=5, returning 5.
	 */
	public int setUniqueIdentifiers(int first)
	{
		int value = 0;
		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			entry.uniqueId = first + value++;
			if (entry.isModel()) {
				ModelInfo subModel = (ModelInfo) entry;
				value += subModel.setUniqueIdentifiers(first+value);
			}
		}
		return value;
	}

	/**
	 * Children are copied into a list first because deleting a child changes entries. Connectors
	 * and clouds are left out since they go with the icons they attach to.
	 */
	public boolean delete(ModelInfo owner)
	{
		// we delete arcs through their icons,
		// and clouds with their arcs
		Vector subvec = new Vector();
		for (int i=0; i < entries.size(); i++) {
			PageEntry tmp = (PageEntry) entries.elementAt(i);
			if (tmp instanceof Connector) {
				continue;
			}
			if (tmp instanceof CloudInfo) {
				continue;
			}
			subvec.addElement(tmp);
		}
		for (int i=0; i < subvec.size(); i++) {
			((PageEntry) subvec.elementAt(i)).delete(this);
		}

		// The window is closed before the base-class delete runs.
		closeWindow();
		return super.delete(owner);
	}
	
	/* ---------------------------------------------------------------
	 * These handle the dropping of entries from one model
	 * into another.
	 * ---------------------------------------------------------------
	 */

	public static boolean verifyMovableEntries(Vector entries)
	{
		// Keeps only movable entries, in order, compacting the caller's vector in place; returns
		// false when none remain.
		int k = 0;
		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			if (entry.isMovable()) {
				entries.setElementAt(entry, k++);
			}
		}
		entries.setSize(k);
		if (k <= 0) {
			return false;
		}
		return true;
	}

	/* Moves all the "entries" elements from model "from"
	* to model "to".
	*/
	public static void moveEntries(ModelInfo from, ModelInfo to, Vector entries)
	{
		// Begin by adding the elements to their destination, while
		// removing them from their source. Connectors, clouds and
		// name labels attached to them are collected and moved in a
		// further pass. The arcs still reach out to their old location,
		// so their ends are fixed up last.

		Vector touchArcs = new Vector();
		// touchArcs gathers every moved entry for the alias merge; deleteArcs gathers moved
		// connectors whose ends must be relinked.
		Vector deleteArcs = new Vector();
		Hashtable moreEntries;
		// Each pass moves one set and gathers the next into moreEntries, whose keys remove
		// duplicates; the loop stops when a pass gathers nothing.
		for (Enumeration en = entries.elements(); en.hasMoreElements(); en = moreEntries.elements()) {
			moreEntries = new Hashtable();
			do {
				PageEntry entry = (PageEntry) en.nextElement();
				// Entries not directly in the source are skipped; this also ends cycles, since a
				// moved entry is no longer there.
				int pos = from.entries.indexOf(entry);
				if (pos < 0) {
					continue;
				}
				entry.damage();
				from.entries.removeElementAt(pos);
				
				if (entry instanceof Connector) {
					Connector connector = (Connector) entry;
					// Bundle connectors are unlinked and not carried over; updateBundles at the
					// end recreates the ones still needed.
					if (connector.isBundle()) {
						// this arc is going to die soon
						connector.fromPe.links.removeElement(connector);
						connector.toPe.links.removeElement(connector);
						continue;
					}
					// a hashtable, so that a cloud at both ends
					// is only collected once
					if (connector.fromPe.isCloud()) {
						moreEntries.put(connector.fromPe, connector.fromPe);
					}
					if (connector.toPe.isCloud()) {
						moreEntries.put(connector.toPe, connector.toPe);
					}
					deleteArcs.addElement(connector);
				}

				// Every connector on a moved entry joins the next pass, along with its name label
				// below.
				for (int i=0; i < entry.links.size(); i++) {
					Connector connector = (Connector) entry.links.elementAt(i);
					moreEntries.put(connector, connector);
				}
				if (entry.nameEntry != null) {
					moreEntries.put(entry.nameEntry, entry.nameEntry);
				}
				to.entries.addElement(entry);
				entry.damage();
				touchArcs.addElement(entry);
			} while (en.hasMoreElements());
		}

		// Now, relocate all the connectors so that each end points
		// to where they should attach, eventually making it an alias
		for (int i=0; i < deleteArcs.size(); i++) {
			Connector arc = (Connector) deleteArcs.elementAt(i);
			// An end that did not move is replaced by an alias of its original in the target,
			// which is reused or created, and the arc is relinked to it.
			if (!to.entries.contains(arc.fromPe)) {
				arc.fromPe.links.removeElement(arc);
				arc.fromPe = to.getAliasTo(arc.fromPe.getOriginal());
				arc.fromPe.links.addElement(arc);
			}
			if (!to.entries.contains(arc.toPe)) {
				arc.toPe.links.removeElement(arc);
				arc.toPe = to.getAliasTo(arc.toPe.getOriginal());
				arc.toPe.links.addElement(arc);
			}
			arc.readjustEndPoints();
		}

		// Clean up all the aliases and delete duplicate entries
		for (int i=0; i < touchArcs.size(); i++) {
			// Other entries in the target with the same original whose bounds overlap this one are
			// merged into it and deleted. If one of them is the original itself, the roles swap so
			// the original survives and the moved copy is deleted.
			PageEntry e1 = (PageEntry) touchArcs.elementAt(i);
			PageEntry e0 = e1.getOriginal();
			Rectangle r = e1.getBounds();
			Vector found = new Vector();
			for (int j=0; j < to.entries.size(); j++) {
				PageEntry e = (PageEntry) to.entries.elementAt(j);
				if (e != e1 && e.getOriginal() == e0
					&& e.getBounds().intersects(r)) {
					found.addElement(e);
				}
			}
			for (int j=0; j < found.size(); j++) {
				PageEntry e2 = (PageEntry) found.elementAt(j);
				if (e2 == e0) {
					e2 = e1;
					e1 = e0;
				}
				e1.mergeConnectors(e2);
				e2.delete(to);
			}
		}

		// Moves can change which connectors cross sub-model borders, so bundles are rebuilt from
		// the top.
		from.getDocument().getTopModel().updateBundles();
	}

	// Given some original entry, return an alias to it in our model.
	// If it's not yet there, create a copy.
	private PageEntry getAliasTo(PageEntry original)
	{
		// A direct child is its own alias.
		if (entries.contains(original)) {
			return original;
		}
		
		// look for existing alias
		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			if (entry.isAliasTo == original) {
				return entry;
			}
		}
		
		// The new alias is a childless copy registered in the original's alias list and appended
		// with its label.
		PageEntry entry = original.newCopy();
		entry.isAliasTo = original;
		entry.sizeChanged();
		original.aliases.addElement(entry);
		entries.addElement(entry);
		if (entry.nameEntry != null) {
			entries.addElement(entry.nameEntry);
		}
		entry.damage();
		return entry;
	}

	// A Bundle is just an association between two PageElements,
	// indicating that at least one Connector exists between them.
	// Subclasses define equality and hashing, so Bundles can be
	// used as hashtable keys.
	private abstract class Bundle
	{
		/**
		 * Ends compared by identity in equals.
		 */
		protected PageEntry from;
		protected PageEntry to;

		public Bundle(PageEntry from, PageEntry to)
		{
			this.from = from;
			this.to = to;
		}

		public PageEntry getFrom()
		{
			return from;
		}

		public PageEntry getTo()
		{
			return to;
		}

		public abstract boolean equals(Object o);
		public abstract int hashCode();
	}

	private class ArcBundle extends Bundle
	{
		public ArcBundle(PageEntry from, PageEntry to)

		{
			super(from, to);
		}

		public boolean equals(Object o)
		{
			// Directed: equal only with the same ends in the same order.
			if (o instanceof ArcBundle) {
				Bundle other = (ArcBundle) o;
				if (from == other.from && to == other.to) {
					return true;
				}
			}
			return false;
		}

		public int hashCode()
		{
			// Because + binds tighter than ^, this is from ^ (to + 1); equal bundles still hash
			// alike.
			return from.hashCode() ^ to.hashCode() + 1;
		}
	}

	private class FlowBundle extends Bundle
	{
		public FlowBundle(PageEntry from, PageEntry to)
		{
			super(from, to);
		}
		
		// a flow bundle is the same in either direction
		public boolean equals(Object o)
		{
			// Either order of the same two ends counts as equal.
			if (o instanceof FlowBundle) {
				Bundle other = (FlowBundle) o;
				if ((from == other.from && to == other.to)
					|| (from == other.to && to == other.from)) {
					return true;
				}
			}
			return false;
		}

		public int hashCode()
		{
			// XOR is symmetric, so both directions hash the same, as equals needs.
			return from.hashCode() ^ to.hashCode();
		}
	}
	
	// Computes the Bundles that should connect the given sub model
	// with entries outside of it, creating aliases in this model
	// for the outside ends as necessary.
	private Hashtable getBundles(ModelInfo top)
	{
		Hashtable entryMap = new Hashtable();
		Vector arcs = new Vector();
		for (int i = 0; i < top.entries.size(); i++) {
			PageEntry entry = (PageEntry) top.entries.elementAt(i);
			if (entry.isAliasTo != null) {
				continue;
			}
			
			if (entry instanceof Connector) {
				arcs.addElement(entry);
			} else {
				entryMap.put(entry, entry);
			}
		}

		// Process arcs, creating remote aliases as necessary
		Hashtable bundles = new Hashtable();
		for (int i = 0; i < arcs.size(); i++) {
			Connector arc = (Connector) arcs.elementAt(i);
			
			//note these are original endpoints...
			PageEntry from = arc.fromPe.getOriginal();
			PageEntry to = arc.toPe.getOriginal();

			// Example: an arc in the sub-model from an alias of reservoir R, a direct child here,
			// gives ArcBundle(R, sub), since getAliasTo returns R itself.
			if (!entryMap.containsKey(from)) {
				PageEntry fromAlias = getAliasTo(from);
				Bundle bundle;
				if (arc.isArc()) {
					bundle = new ArcBundle(fromAlias, top);
				} else {
					bundle = new FlowBundle(fromAlias, top);
				}
				bundles.put(bundle, bundle);
			}
			
			if (!entryMap.containsKey(to)) {
				PageEntry toAlias = getAliasTo(to);
				Bundle bundle;
				if (arc.isArc()) {
					bundle = new ArcBundle(top, toAlias);
				} else {
					bundle = new FlowBundle(top, toAlias);
				}
				bundles.put(bundle, bundle);
			}
		}
		return bundles;
	}

	/**
	 * Sub-models are updated first, so nested bundles are settled before this level compares
	 * expected bundles with the links on each sub-model icon.
	 */
	public void updateBundles()
	{
		Vector removeList = new Vector();
		Vector addList = new Vector();

		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			if (!entry.isModel()) {
				continue;
			}
			
			ModelInfo subModel = (ModelInfo) entry;
			subModel.updateBundles();
			
			Hashtable bundles = getBundles(subModel);

			// now compare this expected list to what actually is
			// connected between sub models. Keep a list of arcs
			// to remove and bundles to add.			
			for (int j = 0; j < subModel.links.size(); j++) {
				Connector arc = (Connector) subModel.links.elementAt(j);
				Bundle bundle;
				// Pipes map to flow bundles and every other connector to arc bundles.
				if (arc instanceof PipeInfo) {
					bundle = new FlowBundle(arc.fromPe, arc.toPe);
				} else {
					bundle = new ArcBundle(arc.fromPe, arc.toPe);
				}
				// A match is removed from the table, so a second link for the same bundle goes to
				// removeList. Example: two arcs from R to the sub-model keep the first and remove
				// the second.
				if (bundles.remove(bundle) == null) {
					// we did not find that bundle; remove the arc
					removeList.addElement(arc);
				}
			}

			// Bundles left over have no link yet and will get new connectors.
			for (Enumeration en = bundles.elements(); en.hasMoreElements(); ) {
				addList.addElement(en.nextElement());
			}
		}

		// Removal waits until after the scan because the scan walks entries.
		for (int i = 0; i < removeList.size(); i++) {
			Connector arc = (Connector) removeList.elementAt(i);
			arc.damage();
			entries.removeElement(arc);
			arc.fromPe.links.removeElement(arc);
			arc.toPe.links.removeElement(arc);
		}

		for (int i = 0; i < addList.size(); i++) {
			Bundle bundle = (Bundle) addList.elementAt(i);
			
			PageEntry connector;
			if (bundle instanceof ArcBundle) {
				connector = new ArcInfo(this, bundle.getFrom(),
						   bundle.getTo());
			} else {
				connector = new PipeInfo(this, bundle.getFrom(),
						   bundle.getTo());
			}
			// Only damaged here so its area is redrawn.
			connector.damage();
		}
	}
	
	public boolean dependsOn(PageEntry entry)
	{
		// A model depends on no entry.
		return false;			
	}

	protected boolean canDropEntry(PageEntry entry)
	{
		return (entry.isMovable());
	}

	public void dropEntries( ModelInfo reference, Vector entries)
	{
		// The caller's vector is filtered in place; nothing happens when no entry is movable.
		if (verifyMovableEntries(entries)) {
			selectEntries(this.entries, false);
			moveEntries(reference, this, entries);
			getDocument().setModify(true);
		}
	}

	/* ---------------------------------------------------------------
	 * Copy, Paste and Delete Methods.
	 *
	 * --------------------------------------------------------------
	 */
	 
 	public Vector getSelectedIcons()
	{
		Vector list = new Vector();
		
		// Vector methods lock the vector itself, so holding its lock keeps the whole scan atomic
		// against other vector calls.
		synchronized(entries) {
			for (int i=0; i < entries.size(); i++) {
				PageEntry entry = (PageEntry) entries.elementAt(i);
				// Hidden entries and labels owned by another entry are excluded; labels travel
				// with their owners.
				if (isVisible(entry) && entry.selected() && (!entry.isText() ||
					   ((TextInfo) entry).owner == null))
				{
					list.addElement(entry);
				}
			}
		}
		return list;
	}
	
	public void selectEntries(Vector selectedItems, boolean on)
	{
		// Without a window selection still changes, but nothing is repainted.
		PageView view = modelWindow != null ?
			   (PageView) modelWindow.contained() : null;
		
		for (int i=0; i < selectedItems.size(); i++) {
			PageEntry entry = (PageEntry) selectedItems.elementAt(i);
			if (view != null) {
				// Damaged before and after so both the old and the new look are repainted.
				view.damage(entry);
			}
			entry.select(on);
			if (view != null) {
				view.damage(entry);
			}
		}
		if (view != null) {
			view.setTextCursorEntry(null, 0, 0, 0);
			view.repair();
		}
	}
	
	public boolean canCopySelectedIcons(boolean forCutting)
	{
		// True if at least one selected icon is neither connector nor cloud and, when cutting, can
		// be deleted.
		Vector list = getSelectedIcons();
		for (int i=0; i < list.size(); i++) {
			PageEntry entry = (PageEntry) list.elementAt(i);
			
			if (entry instanceof Connector
				|| entry instanceof CloudInfo
				|| (forCutting && !entry.canDelete()))
			{
				continue;
			}
			return true;
		}
		return false;
	}

	private static Vector cloneEntries(Vector itemsList)
	{
		// Clone with a shared map, then resolve alias references, then give unconnected flows
		// clouds and pipes.
		Hashtable map = new Hashtable();
		Vector newList = cloneEntriesRecursive(itemsList, map);
		fixClonedAliases(newList, map);
		fixClonedFlows(newList);
		return newList;
	}
	
	/**
	 * An alias whose original was cloned points to that clone and joins its alias list. Otherwise
	 * the first such alias is stored under the old original and becomes standalone, and later
	 * aliases of it attach to it. Example: copying aliases A1 and A2 of R without R makes A1 an
	 * original and A2 its alias.
	 */
	private static void fixClonedAliases(Vector itemsList, Hashtable map)
	{
		for (int i = 0; i < itemsList.size(); i++) {
			PageEntry newEntry = (PageEntry) itemsList.elementAt(i);
			
			if (newEntry.isAliasTo != null) {
				PageEntry newAlias = (PageEntry) map.get(newEntry.isAliasTo);
				
				if (newAlias != null) {
					newAlias.aliases.addElement(newEntry);
				} else {
					map.put(newEntry.isAliasTo, newEntry);
				}
				newEntry.isAliasTo = newAlias;
			}
			if (newEntry.isModel()) {
				fixClonedAliases(((ModelInfo) newEntry).entries, map);
			}
		}
	}

	/**
	 * A non-alias flow with no source gets a cloud four radii to the left and a pipe into the
	 * flow; with no sink, a cloud four radii right and a pipe out. Example: centre (100,40) and
	 * radius 5 put the clouds at (80,40) and (120,40). Appended items are not flows, so the
	 * growing loop skips them.
	 */
	private static void fixClonedFlows(Vector itemsList)
	{
		for (int i = 0; i < itemsList.size(); i++) {
			PageEntry entry = (PageEntry) itemsList.elementAt(i);
			if (entry instanceof ModelInfo) {
				fixClonedFlows(((ModelInfo) entry).entries);
			} else if (entry instanceof FlowInfo && entry.isAliasTo == null) {
				FlowInfo flow = (FlowInfo) entry;
				
				if (flow.getSourceSink(false) == null) {
					Document document = entry.getDocument();
					Point p = entry.getCenter();
					
					p.x -= 4 * flow.getRadius();
					CloudInfo cloud = new CloudInfo(document, p);
					itemsList.addElement(cloud);
					itemsList.addElement(new PipeInfo(document, cloud, entry));
				}
				if (flow.getSourceSink(true) == null) {
					Document document = entry.getDocument();
					Point p = entry.getCenter();
					
					p.x += 4 * flow.getRadius();
					CloudInfo cloud = new CloudInfo(document, p);
					itemsList.addElement(cloud);
					itemsList.addElement(new PipeInfo(document, entry, cloud));
				}
			}
		}
	}

	/**
	 * Copies all but connectors, clouds and owned labels, with sub-models recursing through
	 * newCopyMap. Non-bundle arcs touching copied entries are gathered in a table so an arc seen
	 * from both ends is rebuilt once.
	 */
	private static Vector cloneEntriesRecursive(Vector itemsList, Hashtable map)
	{
		Vector newList = new Vector();

		Hashtable arcs = new Hashtable();
		for (int i = 0; i < itemsList.size(); i++) {
			PageEntry entry = (PageEntry) itemsList.elementAt(i);
			
			if (entry instanceof Connector || entry instanceof CloudInfo
				|| (entry instanceof TextInfo &&
					   ((TextInfo) entry).owner != null)) {
				continue;
			}

			newList.addElement(entry.newCopyMap(map));
			
			/*
			* Include all non-bundle arcs that reference this entry
			*/
			for (int j = 0; j < entry.links.size(); j++) {
				Connector arc = (Connector) entry.links.elementAt(j);
				if (!arc.isBundle()) {
					arcs.put(arc, arc);
				}
			}
		}

		/*
		* Now rebuild the arcs
		*/
		for (Enumeration en = arcs.keys(); en.hasMoreElements(); ) {
			Connector oldArc = (Connector) en.nextElement();
			
			PageEntry from = (PageEntry) map.get(oldArc.fromPe);
			PageEntry to = (PageEntry) map.get(oldArc.toPe);
		
			if (oldArc instanceof PipeInfo) {
				// Example: copying flow F with a pipe from an uncopied reservoir R gives a new
				// cloud at R's centre and a pipe from it to F.
				if (from == null && to instanceof FlowInfo) {
					from = new CloudInfo(oldArc.getDocument(),
						      oldArc.fromPe.getCenter());
					newList.addElement(from);
				}
				if (to == null && from instanceof FlowInfo) {
					to = new CloudInfo(oldArc.getDocument(),
						      oldArc.toPe.getCenter());
					newList.addElement(to);
				}
			}

			// Arcs are rebuilt only when both ends exist among the copies.
			if (from == null || to == null) {
				/* One end is out of the picture or null */
				continue;
			}

			// The copied arc gets the new ends and is added to both ends' link lists.
			Connector newArc = (Connector) oldArc.newCopy();
			newList.addElement(newArc);
			
			newArc.fromPe = from;
			newArc.toPe = to;
			from.links.addElement(newArc);
			to.links.addElement(newArc);
		}
		return newList;
	}
	
	public void copySelectedIcons()
	{
		Vector entries = getSelectedIcons();
		// The clipboard gets clones, so later edits to the model do not change it; nothing is set
		// when no icon qualifies.
		entries = cloneEntries(entries);
		if (!entries.isEmpty()) {
			Madonna.clipboard.setContents(new PESelection(entries),
					  getDocument());
		}
	}
	
	public void pasteEntries(Vector entries)
	{
		/* First deselect all currently selected icons */
		selectEntries(this.entries, false);
		// Cloning again lets the same clipboard content be pasted more than once.
		entries = cloneEntries(entries);
		
		/*
		* Add all the new entries
		*/
		for (int i=0; i < entries.size(); i++) {
			this.entries.addElement(entries.elementAt(i));
		}
	
		/* fix new icons as if freshly cloned */
		fixPastedIcons(entries);
		fixPastedNames(entries);
		
		/* recheck the formulas of the originals */
		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			// For an alias, getOriginal gives the entry whose formula should be rechecked.
			PageEntry original = entry.getOriginal();
			original.checkFormula();
		}

		// select the pasted entries
		PageView view = modelWindow != null ? (PageView) modelWindow.contained() : null;

		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			entry.select(true);
			if (view != null) {
				view.damage(entry);
			}
		}
		
		Document document = getDocument();
		// Pasted sub-models may hold connectors to outside entries, so bundles are rebuilt from
		// the top.
		document.getTopModel().updateBundles();
		document.repairAll();
		document.setModify(true);
	}
	
	/**
	 * Sets each pasted entry's document and adds its label to this model; labels inside a pasted
	 * sub-model go to that sub-model, since the recursive call runs on it.
	 */
	private void fixPastedIcons(Vector newList)
	{
		Document document = getDocument();
		for (int i=0; i < newList.size(); i++) {
			PageEntry entry = (PageEntry) newList.elementAt(i);
			
			entry.setDocument(document);
			if (entry.nameEntry != null) {
				entries.addElement(entry.nameEntry);
				entry.nameEntry.setDocument(document);
			}
			
			if (entry instanceof Connector) {
				// reattach arc ends to their new endpoints
				((Connector) entry).readjustEndPoints();
			} else if (entry instanceof ModelInfo) {
				ModelInfo subModel = (ModelInfo) entry;
				subModel.fixPastedIcons(subModel.entries);
			}
		}
	}
	
	/**
	 * Aliases keep their names; every other named entry, including those inside sub-models, is
	 * renamed when the table returns a different name.
	 */
	private void fixPastedNames(Vector newList)
	{
		Document document = getDocument();
		
		for (int i=0; i < newList.size(); i++) {
			PageEntry entry = (PageEntry) newList.elementAt(i);
			
			if (entry.isAliasTo == null) {
				String oldName = entry.name();
				if (oldName != null) {
					String newName = document.getNameTable().addUnique(oldName);
					if (!newName.equals(oldName)) {
						entry.changeName(newName);
					}
				}
			}
			if (entry.isModel()) {
				ModelInfo subModel = (ModelInfo) entry;
				subModel.fixPastedNames(subModel.entries);
			}
		}
	}
	
	public ModelWindow openWindow()
	{
		// Created on first use and reused after; each call shows it and brings it to the front.
		if (modelWindow == null) {
			modelWindow = new ModelWindow(this);
		}
		modelWindow.show();
		modelWindow.toFront();
		return modelWindow;
	}

	public void closeWindow()
	{
		if (modelWindow != null) {
			// Closed through a posted event; the reference is dropped at once, so the next
			// openWindow makes a new window.
			new ModelWindow.CloseEvent(modelWindow).post();
			modelWindow = null;
		}
	}

	public ModelWindow getModelWindow()
	{
		return modelWindow;
	}
	
	/**
	 * Open windows of this model and every nested sub-model, in pre-order.
	 */
	public Vector getModelWindows()
	{
		Vector result = new Vector();
		listModelWindows(result);
		return result;
	}
	
	private void listModelWindows(Vector result)
	{
		if (modelWindow != null) {
			result.addElement(modelWindow);
		}
		for (int i=0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.elementAt(i);
			if (entry.isModel()) {
				((ModelInfo) entry).listModelWindows(result);
			}
		}
	}
	
	public boolean isVisible(PageEntry entry)
	{
		// Judged by this model's flags. Clouds follow their first connector and are shown when
		// unlinked; connectors are hidden if a non-cloud end is hidden; owned labels follow their
		// owner; other entries are shown.
		if (entry instanceof ConverterInfo) {
			return showConverters;
		} else if (entry instanceof FlowInfo) {
			return showFlows;
		} else if (entry instanceof ReservoirInfo) {
			return showReservoirs;
		} else if (entry instanceof ModelInfo) {
			return showSubmodels;
		} else if (entry instanceof CloudInfo) {
			if (entry.links.isEmpty()) {
				return true;
			}
			return isVisible((PageEntry) entry.links.firstElement());
		} else if (entry instanceof Connector) {
			Connector connector = (Connector) entry;
			if (!(connector.fromPe instanceof CloudInfo)
				&& !isVisible(connector.fromPe)) {
				return false;
			}
			if (!(connector.toPe instanceof CloudInfo)
				&& !isVisible(connector.toPe)) {
				return false;
			}
			if (connector instanceof ArcInfo) {
				return showArcs;
			} else {
				return showPipes;
			}
		} else if (entry instanceof TextInfo) {
			PageEntry owner = ((TextInfo) entry).owner;
			if (owner != null) {
				return isVisible(owner);
			}
		}
		return true;
	}

	public boolean getShowArcs()
	{
		return showArcs;
	}

	public void setShowArcs(boolean showArcs)
	{
		// Setters only store the flag; repainting is left to the caller.
		this.showArcs = showArcs;
	}

	public boolean getShowConverters()
	{
		return showConverters;
	}

	public void setShowConverters(boolean showConverters)
	{
		this.showConverters = showConverters;
	}

	public boolean getShowFlows()
	{
		return showFlows;
	}

	public void setShowFlows(boolean showFlows)
	{
		this.showFlows = showFlows;
	}

	public boolean getShowPipes()
	{
		return showPipes;
	}

	public void setShowPipes(boolean showPipes)
	{
		this.showPipes = showPipes;
	}

	public boolean getShowReservoirs()
	{
		return showReservoirs;
	}

	public void setShowReservoirs(boolean showReservoirs)
	{
		this.showReservoirs = showReservoirs;
	}

	public boolean getShowSubmodels()
	{
		return showSubmodels;
	}

	public void setShowSubmodels(boolean showSubmodels)
	{
		this.showSubmodels = showSubmodels;
	}
	
	public void prefsChanged()
	{
		// All entries update first, so connectors recompute control points against the new sizes
		// in a second pass.
		super.prefsChanged();
		for (int i=0; i < entries.size(); i++) {
			PageEntry tmp = (PageEntry) entries.elementAt(i);
			tmp.prefsChanged();
		}
		// then readjust the control points of the connectors
		for (int i=0; i < entries.size(); i++) {
			PageEntry tmp = (PageEntry) entries.elementAt(i);
			if (tmp instanceof Connector) {
				((Connector) tmp).adjustControlPoints();
			}
		}
		if (modelWindow != null) {
			PageView view = (PageView) modelWindow.contained();
			view.damageAll();
			view.repair();
		}
	}
	
	public void setBackgroundImage(File file) throws Exception
	{
		// A null file clears the image; if loading throws, the old image stays because the
		// assignment never runs.
		bkImage = (file != null) ? new PersistentImage(file, null, null) : null;
		if (modelWindow != null) {
			((PageView) modelWindow.contained()).damageAll();
		}
		getDocument().setModify(false);
	}
	
	public Image getBackgroundImage()
	{
		// Null when there is no background image.
		return (bkImage != null) ? bkImage.getImage() : null;
	}
	
	public Color getBackgroundColor()
	{
		return bkColor;
	}
	
	public void setBackgroundColor(Color color)
	{
		bkColor = color;
		getDocument().setModify(false);
	}
}
