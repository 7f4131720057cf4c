import java.io.InputStream;
import java.io.ObjectInputStream;

public class ModelInputStream extends ObjectInputStream {
	//----------------------------------------------------------------
	// instance variables
	//
	// the stream version

	private int version;

	//----------------------------------------------------------------
	// ModelInputStream()
	//
	// Constructs a new model input stream to stream off the given
	// input stream.

	public ModelInputStream(InputStream str) throws Exception {
		super(str);

		// test the header
		if( !readObject().equals("MadonnaModel") ) {
			throw new Exception("MadonnaModel header not found");
		}

		// read the stream version
		version = readInt();
		if( (version >= 7) && (version <= 10) ) {
			// test the root model
			if( !readObject().equals("Model") ) {
				throw new Exception("Root model not found");
			}
		}
		else {
			throw new Exception("Model stream version " + version + " not supported");
		}
	}

	//----------------------------------------------------------------
	// getVersion()
	//
	// Returns the version of the stream being read.

	public int getVersion() {
		return version;
	}
}
