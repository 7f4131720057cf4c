import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

public class PESelection implements Transferable {
	//----------------------------------------------------------------
	// instance variables

	// the data flavor for page entry selections
	public static final DataFlavor PESFlavor; 

	// the vector of entries which are being transferred
	private Vector entries;

	static {
		PESFlavor = new DataFlavor(PESelection.class, "PageEntry Selection");
	}
	//----------------------------------------------------------------
	// PESelection()
	//
	// Init

	PESelection(Vector v) {
		entries = v;
	}

	//----------------------------------------------------------------
	// getTransferDataFlavors()
	//
	// Returns a list of data flavors that we can offer.

	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] flavors = new DataFlavor[2];
		flavors[0] = PESFlavor;
		flavors[1] = DataFlavor.stringFlavor;
		return flavors;
	}

	//----------------------------------------------------------------
	// isDataFlavorSupported()
	//
	// Returns true if the indicated transfer type is supported

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if( flavor.equals(PESFlavor) || flavor.equals(DataFlavor.stringFlavor) ) {
			return true;
		}
		return false;
	}

	//----------------------------------------------------------------
	// getTransferData()
	//
	// Returns a flavor of the data

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if(flavor.equals(PESFlavor)) {
			return entries;
		}

		if(flavor.equals(DataFlavor.stringFlavor)) {
			String data = Integer.toString(entries.size()) + " icon(s)";
			return data;
		}
		throw new UnsupportedFlavorException(flavor);
	}
}
