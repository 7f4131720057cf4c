import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

/** Object to accumulate inputs and outputs into and withdraw from. */
public class ReservoirInfo extends PageEntry
{	/** Center of reservoir icon. */
	private int xpos, ypos;
	
	/** Function for finding reservoir's value. */
	private String formula = "?";
	
	/** Flag if the reservoir is defined using a difference equation. */
	private boolean differenceEqn = false;
	
	/** Whether current formula(s) are valid. */
	private boolean valid;

	/** Icon prefix for reservoirs. */
	protected String imagePrefix ()
	{	return "res";
	}

	/** Read in reservoir from file. */
	public ReservoirInfo (ModelInfo model, ModelInputStream in) throws Exception
	{	super(model);
		// Read order must match save. Files before version 8 have no difference flag and keep
		// false.
		String name = (String)in.readObject();
		xpos = in.readInt();
		ypos = in.readInt();
		formula = (String)in.readObject();
		if (in.getVersion() >= 8)
			differenceEqn = in.readBoolean();
		loadPE(in, name);
	}

	/** Create new reservoir with default name and formula. */
	public ReservoirInfo (ModelInfo model, int x, int y)
	{	super(model);
		xpos = x;
		ypos = y;
		// The name label sits 4 pixels above the icon's top-left corner.
		initName("R1");
		Rectangle b = getBounds();
		nameEntry = new TextInfo(model, b.x, b.y - 4);
		nameEntry.setString(name());
		nameEntry.setOwner(this);
	}

	/** Create copy of reservoir, with same name, location, and formula. */
	private ReservoirInfo (ReservoirInfo orig)
	{	super(orig);
		xpos = orig.xpos;
		ypos = orig.ypos;
		// Copies take the formula from the original. Render likewise reads validity from the
		// original, so every view marks it alike.
		formula = orig.getOriginal().getFormula();
		nameEntry = new TextInfo(orig.nameEntry);
		nameEntry.setOwner(this);
	}

	/** Return a dragged copy of the reservoir. */
	public PageEntry newCopy ()
	{	return new ReservoirInfo(this);
	}

	/** Render the reservoir, with invalid formula marked by a question mark. */
	public void render (Graphics g, boolean foreground)
	{	if (!foreground)
			return;
		Rectangle r = getBounds();
		Image iconImage = getIconImage();
		if (iconImage != null)
			g.drawImage(iconImage, r.x, r.y, null);
		else
		{	g.setColor(Color.black);
			g.fillRect(r.x, r.y, r.width, r.height);
			g.setColor(selected()? Cn.selectColor: Cn.reservoirColor);
			g.fillRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4);
		}
		
		// Draw question mark for invalid formula.
		if (!((ReservoirInfo)getOriginal()).valid)
			drawQuestion(g, xpos, ypos);
	}

	/** Return the formula being used to determine the reservoir's value. */
	public String getFormula ()
	{	return formula;
	}

	/** Set the formula used to determine the reservoir's value. */
	public void setFormula (String f) throws Exception
	{	if (f != null)
		{	checkRequiredInputs(f);
			formula = f;
			valid = true;
		}
		else
		{	formula = "?";
			valid = false;
		}
	}

	/** Check if formula is valid and mark reservoir accordingly. */
	public void checkFormula ()
	{	try
		{	checkRequiredInputs(formula);
			valid = true;
		}
		catch (Exception e)
		{	valid = false;
		}
		// Repaint runs whatever the result, since the question mark depends on valid.
		damageAll();
	}

	/** Call to rename an entity's dependents. */
	protected void renameDependents (String oldName, String newName)
	{	formula = renameDependents(formula, oldName, newName);
	}
	
	/** Handle user dragging reservoir. */
	public void translate (int dx, int dy)
	{	xpos += dx;
		ypos += dy;
		super.translate(dx, dy);
	}

	/** Calculate bounding rectangle from internal fields. */
	protected Rectangle calcBounds ()
	{	Dimension size = getIconSize();
		// The icon is centred on xpos, ypos: a 32 by 32 icon at 100,100 gets corner 84,84.
		return new Rectangle(xpos - (size.width/2), ypos - (size.height/2), size.width, size.height);
	}

	/** Save reservoir to file. */
	public void save (ObjectOutputStream out) throws Exception
	{	out.writeObject("Reservoir");
		out.writeObject(name());
		out.writeInt(xpos);
		out.writeInt(ypos);
		out.writeObject(formula);
		out.writeBoolean(differenceEqn);
		super.save(out);
	}

	/** Respond to user double-clicking, open dialog box. */
	public void open (ModelWindow frame)
	{	frame.showDialog(new IconDialog(frame, this));
	}

	/** Return this reservoir if its formula is invalid, otherwise null. */
	public PageEntry checkEquations ()
	{	if (valid)
			return null;
		else
			return this;
	}

	/** Write equation to file for simulation compilation. */
	public void writeEquations (PrintWriter out, int indentLevel)
	{	writeIndent(out, indentLevel);
		// Output looks like "R1(t+dt) = R1 - F1 + F2" or "d/dt (R1) = - F1 + F2". A difference
		// equation with no pipes just keeps R1.
		if (differenceEqn)
		{	out.print(nameLHS());
			out.print("(t+dt) = ");
			out.print(nameLHS());
		}
		else
		{	out.print("d/dt (");
			out.print(nameLHS());
			out.print(") =");
		}
		// Ends are matched through getOriginal, so pipes on any view of this reservoir count.
		Vector allConnectors = listAllConnectors(true, true);
		int count = 0;
		for (int c = 0; c < allConnectors.size(); c++)
		{	Connector pe = (Connector)allConnectors.elementAt(c);
			if (pe instanceof PipeInfo)
			{	if (pe.fromPe.getOriginal() == this)
				{	// Trickle-drain reservoir.
					out.print(" - ");
					out.print(pe.toPe.nameLHS());
					count++;
				}
				else if (pe.toPe.getOriginal() == this)
				{	// Trickle-fill reservoir.
					out.print(" + ");
					out.print(pe.fromPe.nameLHS());
					count++;
				}
			}
		}
		if (differenceEqn || count != 0)
			out.println();
		else
		{	// No connectors, so add default zero operand.
			// The operand keeps the derivative line from ending at "=".
			out.println(" 0");
		}
		
		// Write out initialization formula.
		writeIndent(out, indentLevel + 1);
		out.print("INIT ");
		out.print(nameLHS());
		out.print(" = ");
		out.println(formula);
	}

	/** Delete reservoir, replacing its ends of attached conduits by clouds. */
	public boolean delete (ModelInfo model)
	{	boolean hadSpigot = false;
		// Removing shifts later elements down, so c-- keeps the next one from being skipped.
		for (int c = 0; c < links.size(); c++)
		{	Connector pe = (Connector)links.elementAt(c);
			if (pe instanceof PipeInfo)
			{	// Replace inlet or outlet by a cloud.
				links.removeElementAt(c);
				c--;
				// Only an end joined to a flow gets a cloud, placed at the reservoir's centre.
				if (pe.fromPe == this && pe.toPe instanceof FlowInfo)
				{	CloudInfo cloud = new CloudInfo(model, xpos, ypos);
					cloud.links.addElement(pe);
					pe.fromPe = cloud;
				}
				if (pe.toPe == this && pe.fromPe instanceof FlowInfo)
				{	CloudInfo cloud = new CloudInfo(model, xpos, ypos);
					cloud.links.addElement(pe);
					pe.toPe = cloud;
				}
				pe.readjustEndPoints();
				hadSpigot = true;
			}
		}
		// True when the base delete succeeds or any pipe was detached.
		if (super.delete(model) || hadSpigot)
			return true;
		else
			return false;
	}

	/** Return whether to allow cloud to drop onto reservoir.
	  *	Error to drop onto itself. */
	protected boolean canDropEntry (PageEntry other)
	{	if (other instanceof CloudInfo)
		{	// See if flow pointed to the dropped cloud has this as a source/sink.
			// The dropped cloud's first link must be a pipe whose other end is a flow. The drop is
			// refused if that flow already uses this reservoir on that side.
			PipeInfo spigot = (PipeInfo)other.links.firstElement();
			boolean fromCloud = spigot.fromPe == other;
			FlowInfo inflow = (FlowInfo)(fromCloud? spigot.toPe: spigot.fromPe);
			if (inflow.getSourceSink(fromCloud).getOriginal() == getOriginal())
				return false;
			else
				return true;
		}
		else
			return super.canDropEntry(other);
	}

	/** Called when cloud dropped onto reservoir. */
	protected boolean dropEntry (ModelInfo model, PageEntry other)
	{	if (other instanceof CloudInfo)
		{	// Replace cloud by this reservoir.
			PipeInfo spigot = (PipeInfo)other.links.firstElement();
			if (spigot.fromPe == other)
				spigot.fromPe = this;
			else
				spigot.toPe = this;
			links.addElement(spigot);
			spigot.readjustEndPoints();
			// The cloud's links are cleared before it is deleted, since the pipe now belongs to
			// this reservoir.
			other.links.removeAllElements();	// Kill other.
			other.delete(model);
			getDocument().getTopModel().updateBundles();
			return true;
		}
		else
			return super.dropEntry(model, other);
	}

	/** Return whether reservoir is defined by a difference equation. */
	public boolean getDifferenceEqn ()
	{	return differenceEqn;
	}

	/** Set whether reservoir is defined by a difference equation. */
	public void setDifferenceEqn (boolean flag)
	{	differenceEqn = flag;
	}
}
