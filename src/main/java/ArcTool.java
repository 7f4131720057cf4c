/**
 * A connector tool that allows an arc only between converters, flows or reservoirs. It refuses a
 * connection when the source's original depends on the target's original or is already connected
 * to it. On refusal it shows a drag alert naming both ends, using "nothing" for a null end, plus
 * the reason, and returns false.
 */
class ArcTool extends ConnectorTool
{
	public ArcTool()
	{ super("arc");
	}
	
	protected boolean canConnect(PageEntry pFrom, PageEntry pTo)
	{ String msg = null;
	  if (pFrom != null && pTo != null &&
	  	  (pFrom.isConverter() || pFrom.isFlow() || pFrom.isReservoir()) &&
	  	  (pTo.isConverter()   || pTo.isFlow()   || pTo.isReservoir()))
	  { if (pFrom.getOriginal().dependsOn(pTo.getOriginal())) msg = "would create a circular reference";
	    else
	  	if (pFrom.getOriginal().connectedTo(pTo.getOriginal())) msg = "already exists";
	  }
	  else msg = "is not permitted";
	  if (msg != null)
	  { StringBuffer sb = new StringBuffer("Arc connection from \"");
	  	sb.append(pFrom != null? pFrom.name() : "nothing").append("\" to \"");
	  	sb.append(pTo != null? pTo.name() : "nothing").append("\" ");
	  	sb.append(msg);
	  	Madonna.app().dragAlert1(myToolbar.view.cont, sb.toString());
	  	return false;
	  }
	  else return true;
	}

}
