/*
 * Edits one point of a GidData set as a row of two text fields, the x field disabled and the y
 * field editable. setData binds the row to gidData[offset] and shows both values to two decimals;
 * keyDown turns commit keys into a setPoint call and shift-backspace into clearPoint.
 */
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;

/* Class GidSingleLine ************************************************************
*/

class GidSingleLine extends Panel {

        /* Variables ******************************************************************
        */
	private GidData array;
	private int offset;
        private GidPoint p;
	private TextField xTextField;
	TextField yTextField;

        /* Constructors ***************************************************************
        */

        public GidSingleLine(GidData array,int offset){
            this.array = array;
            this.offset = offset;
             this.setLayout(null);
             this.resize(137,24);
             // The x value is shown only; it is never parsed back.
             xTextField = new TextField();
             xTextField.disable();
             xTextField.reshape(0,0,59,24);
             add(xTextField);
             yTextField = new TextField();
             yTextField.reshape(57,0,59,24);
             add(yTextField);
             setData(array,offset);
        }

        /* Methods ********************************************************************
        */

	private String format(float x){
		int i;
		String s = String.valueOf(x);
		if((i=s.indexOf("."))==-1) return(s+".00");
		if(i==s.length()-1) return(s+"00");
		if(i==s.length()-2) return(s+"0");
		// Truncates rather than rounds: 3.14159 gives "3.14", while 5.0 gives "5.00" through the
		// length checks above.
		return(s.substring(0,i+3));
	}

        public void setData(GidData array,int offset){
		// A negative offset is clamped to the first point.
		if(offset < 0) offset = 0;
                this.array = array;
		this.offset = offset;
		p = array.gidData[offset];
		// Text is only replaced when it differs, so an unchanged value leaves the field as it is.
		if(!xTextField.getText().equals(format(p.x))) xTextField.setText(format(p.x));
		if(!yTextField.getText().equals(format(p.y))) yTextField.setText(format(p.y));
        }

        public boolean keyDown(Event evt, int key){
		float f;
		String s;
		switch(key){
			case Event.ENTER :
			case Event.PGUP :
			case Event.PGDN :
			case Event.UP :
			case Event.DOWN :
				s = yTextField.getText();
				try {
					f = (new Float(s)).floatValue();
					// An unchanged value consumes Enter but returns false for the arrow and page
					// keys, letting them pass on.
					if(p.y == f) {
						if(key==Event.ENTER) return(true);
						return(false);
					}
					// The shared point is changed before setPoint, so the stored object already
					// holds the new y.
					p.y = f;
					array.setPoint(offset,p.y);
				} catch(Exception e) {
					// Unparsable text is replaced by the current y, discarding the entry.
					yTextField.setText(format(p.y));
				}
				break;
			case Event.ESCAPE :
				yTextField.setText(String.valueOf(p.y));
				return(true);
			// Plain backspace breaks out as normal editing; only shift-backspace clears the point.
			case Event.BACK_SPACE : if(!evt.shiftDown()) break;
				array.clearPoint(offset);
				return(true);
		}
		return(false);
        }
}
