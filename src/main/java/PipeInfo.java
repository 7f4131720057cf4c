import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ObjectOutputStream;

/** Conduit object, for transporting a quantity between other objects. */
public class PipeInfo extends Connector
{	/** Bent path that the conduit follows. */
	private Pipette pipette;

	/** Create conduit from data in file. */
	public PipeInfo (ModelInfo model, ModelInputStream in) throws Exception
	{	super(model, in);
		// The pipette is built with default fractions first because load leaves them unchanged for
		// older files. Its data comes after the end ids and before the shared entry data, the same
		// order save writes.
		pipette = new Pipette(false);
		pipette.load(in);
		loadPE(in, null);
	}

	/** Create conduit view, unconnected. */
	public PipeInfo (ModelInfo model, int px, int py, boolean inDir)
	{	super(model, px, py);
		pipette = new Pipette(inDir);
	}

	/** Create conduit view between two entries. */
	public PipeInfo (Document doc, PageEntry from, PageEntry to)
	{	super(doc, from, to);
		// A path that starts at a flow begins swapped.
		pipette = new Pipette(from instanceof FlowInfo);
		adjustControlPoints();
	}

	/** Create conduit view between two entries. */
	public PipeInfo (ModelInfo model, PageEntry from, PageEntry to)
	{	super(model, from, to);
		pipette = new Pipette(from instanceof FlowInfo);
		adjustControlPoints();
	}

	/** Create conduit view, copy from prototype object. */
	private PipeInfo (PipeInfo orig)
	{	super(orig);
		pipette = new Pipette(orig.pipette);
	}

    /** Return a copy of the conduit. */
	public PageEntry newCopy()
	{	return new PipeInfo(this);
	}

	/** User can't move conduit directly. */
	public boolean canMove()
	{	return false;
	}

	/** Render the conduit as a series of colored lines, arrowhead optional. */
	public void render (Graphics g, boolean foreground)
	{	if (!foreground)
		{	pipette.draw(g, selected());
		}
	}

	/** Display selection handles at control points. */
	public void renderHandles (Graphics g)
	{	pipette.drawHandles(g);
	}

	/** Figure out which layer this point hits. */
	public int findLayer (int x, int y)
	{	if (pipette.containsPoint(x, y))
			return 1;
		else
			return 0;
	}

	/** Check if specified point is on selection handle, return code. */
	public int findHandle (Point p)
	{	return pipette.findHandle(p);
	}

	/** Drag a handle to the given point. */
	public void movePoint (int hCode, int newX, int newY)
	{	pipette.moveHandle(hCode, newX, newY);
		// Bounds come from the pipette, so they must be refreshed after every handle move.
		sizeChanged();
	}

	/** Reverse direction of the conduit. */
	public void reverse ()
	{	damage();
		PageEntry t = fromPe;
		fromPe = toPe;
		toPe = t;
		// Swapping both the ends and the swapped flag keeps the same bent shape. Only the
		// arrowhead is recomputed for the new source.
		pipette.invert();
		adjustControlPoints();
		sizeChanged();
		damage();
	}

	/** Calculate bounds from internal fields. */
	protected Rectangle calcBounds()
	{	return pipette.getBounds();
	}

	/** Recalculate control points if end points change. */
	protected void adjustControlPoints()
	{	pipette.setEndPoints(fromPe.getBounds(), toPe.getBounds());
		// The arrowhead appears only when the source is a flow and the target is not a model.
		pipette.setArrowHead(fromPe instanceof FlowInfo && !(toPe instanceof ModelInfo));
	}

	/** Conduit cannot be deleted directly. */
	public boolean canDelete()
	{	return false;
	}

	/** Delete conduit and any attached clouds. */
	public boolean delete (ModelInfo model)
	{	super.delete(model);
		// Clouds at either end go with the conduit. This method always reports false.
		if (fromPe instanceof CloudInfo)
			fromPe.delete(model);
		if (toPe instanceof CloudInfo)
			toPe.delete(model);
		return false;
	}

	/** Save conduit to file. */
	public void save (ObjectOutputStream out) throws Exception
	{	out.writeObject("Pipe");
		out.writeInt(fromPe.uniqueId);
		out.writeInt(toPe.uniqueId);
		pipette.save(out);
		super.save(out);
	}
}
