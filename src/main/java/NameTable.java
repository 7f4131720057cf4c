import java.util.Hashtable;

public class NameTable {
	//----------------------------------------------------------------
	// instance variables

	// the hashtable of names
	private Hashtable tbl;

	//----------------------------------------------------------------
	// NameTable()
	//
	// Constructs a new empty NameTable.

	public NameTable() {
		tbl = new Hashtable();
	}

	//----------------------------------------------------------------
	// add()
	//
	// Adds the given name to the table and fails if it already exists.
	// This method does case-insensitive name matching.

	public void add(String wantname) {
		// convert the name to lower case
		String name = wantname.toLowerCase();

		// fail if an object by that name exists
		Object obj = tbl.get(name);
		if(obj != null) {
			throw new RuntimeException("NameTable.add(): name already exists");
		}

		tbl.put(name, wantname);
	}

	//----------------------------------------------------------------
	// addUnique()
	//
	// Adds the given name to the table, appending ascending numbers
	// if needed to create a unique name. The resulting name is
	// returned. This method does case-insensitive name matching.

	public String addUnique(String wantname) {
		// convert the name to lower case
		String name = wantname.toLowerCase();

		// append a number to the name if an object with that name already exists
		Object obj = tbl.get(name);
		if(obj != null) {
			int len = wantname.length();
			// pull the number off the back of the string as the base number
			// where we'll start counting
			int turn = 0;
			int i;
			for(i = len; --i >= 0; ) {
				char ch = wantname.charAt(i);
				if(ch >= '0' && ch <= '9') continue;
				break;
			}

			// if the name ends in digits, strip them off and count on
			// from their value
			String base = wantname;
			if(++i < len) {
				base = wantname.substring(0, i);
				turn = Integer.parseInt(name.substring(i));
			}
			do {
				wantname = base + Integer.toString(++turn);
				name = wantname.toLowerCase();
				obj = tbl.get(name);
			} while(obj != null);
		}

		tbl.put(name, wantname);
		return wantname;
	}

	//----------------------------------------------------------------
	// rename()
	//
	// - converts the new name to lower-case and checks for existence
	// - returns false to complain about name non-uniqueness
	// - no number-appending here!

	public boolean rename(String from, String into) {
		// convert the old name to lower case and remove the associated element
		String loname = from.toLowerCase();
		Object oldName = tbl.remove(loname);
		if(oldName == null) {
			throw new RuntimeException("NameTable.rename(): name not found");
		}

		// convert the new name to lower case and test for existence
		loname = into.toLowerCase();
		Object exists = tbl.get(loname);
		if(exists == null) {
			tbl.put(loname, into);
			return true;
		}

		// put the renamed object back
		tbl.put(from.toLowerCase(), oldName);

		// name already exists
		return false;
	}

	//----------------------------------------------------------------
	// remove()
	//
	// Counterpart to add() and addUnique().

	public void remove(String name) {
		// fail if the name is not in the table
		Object obj = tbl.remove(name.toLowerCase());
		if(obj == null) {
			throw new RuntimeException("NameTable.remove(): name not found");
		}
	}
}
