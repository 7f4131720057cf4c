import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

/**
 * Plots the points of a GidData as a polyline and redraws whenever that data notifies its
 * observers. Drawing uses XOR mode, so drawing a segment a second time erases it.
 */
class GidGraph extends Canvas implements Observer  {

        // the data structure to refer to for graph points
        private GidData array;

	// the previously drawn y values
	private float yval[];

	// the previous flags for each point
	private boolean cval[];

	// the border widths
	private int xb,yb;
	/**
	 * xb and yb are the right and top margins. xbl and ybl are the wider left and bottom margins,
	 * which hold the axis labels.
	 */
	private int xbl,ybl;

	// the graph height and width in pixels
	private int width,height;

	// the number of data points
	private int numElements;

	// the logical bounds of the graph
	private int ymax,ymin;
	private int xmax,xmin;

	// the conversion factors for logical to actual coordinates
	private float dx,dy;

	Graphics g;

	// the tracking value and flag
	private int iChanged;
	/**
	 * pressControl is true only while a drag that began inside the plot area is being tracked.
	 * iChanged is the index the drag last moved.
	 */
	private boolean pressControl;

        /**************************************************************************/
	/* CONSTRUCTOR METHODS                                                    */
        /**************************************************************************/

	GidGraph(GidData array){
	        // the border widths
	        xb=20;yb=5;
	        xbl=40;ybl=17;

	        this.array = array;

        	// the number of data points
                numElements = array.gidData.length;

                // now build the list of flags
		cval = new boolean[numElements];

		// the list of y values
		yval=new float[numElements];

                // I'm going to add myself to the list of the data array
                // to listen for changes to the data
                array.addObserver	(this);
	}

	// rather than recreate, I just reset values and tell myself to
	// update my array pointers
	void changeArray(GidData array){

            // stop listening to my old array.
            this.array.deleteObserver(this);

            this.array = array;

            // rebuild my data arrays if the number of points has changed
            if (array.numElements != this.numElements){
                // the number of data points
                this.numElements = array.gidData.length;

                // now build the list of flags
		cval = new boolean[numElements];

		// the list of y values
		yval=new float[numElements];
            }

            // and listen to the new guy.
            array.addObserver(this);

            // refresh the display
            this.repaint();
        }

	/**************************************************************************/
	/* UPDATE METHOD                                                          */
        /**************************************************************************/

        // This method only gets called if the observable changes.
        public void update(Observable o, Object arg){

                // if the bounds and the number of points are unchanged
                // just redraw the curve
                if (array.xmin == this.xmin &&
                    array.xmax == this.xmax &&
                    array.ymin == this.ymin &&
                    array.ymax == this.ymax &&
                    array.numElements == this.numElements )
                        {
                                Graphics g = this.getGraphics();
                                this.redrawGraph(g,false);
                                g.dispose();
                        }
                else{
                        // not quite so simple... domain has changed.
                        // have to recall paint()
                            if (array.numElements != this.numElements){
                                // the number of data points
                                this.numElements = array.gidData.length;
    
                                // now build the list of flags
        		        cval = new boolean[numElements];
    
    		                // the list of y values
		                yval=new float[numElements];
                            }
                            // paint recomputes the bounds, scale factors and ticks, then redraws
                            // the whole curve.
                            this.repaint();
                }
        }

	/**************************************************************************/
	/* DRAWING METHODS                                                        */
        /**************************************************************************/

	// paint redraws the visible window on the screen if the graph is visible
        public void paint(Graphics g) {
		// the visible size of the graph in pixels
                width=this.bounds().width;
                height=this.bounds().height;

		// the logical dimensions of the data
		xmin = array.xmin;
		// These cached bounds are what update() compares against to choose between a partial
		// redraw and a full repaint.
		xmax = array.xmax;
		ymin = array.ymin;
		ymax = array.ymax;

                //draw a border around the graph area
		g.drawRect(0,0,width-1,height-1);

                // the scale factors are determined while drawing the border
		drawBorder(g);

                this.redrawGraph(g,true);
        }


	// decodes a value in the range (0,numElements-1) to pixels
	private int xdecode(int value){
		// For example, with xbl=40 and dx=2.5, index 4 maps to pixel 50.
		return (int) (this.xbl + value*this.dx);
	}

	// decodes a value in the range (ymin-ymax) to pixels
	private int ydecode(float value){
		// Screen y grows downward, so ymax maps to the top margin yb. With yb=5, ymax=100 and
		// dy=2, the value 90 maps to pixel 25.
		return (int) (yb + (ymax - value)*dy);
	}

	// encodes a pixel x position to an index in the range (0,numElements-1)
	private int xencode(int value){
		int i;

		// This inverts xdecode, truncating toward zero and clamping to a valid index. Pixel 50
		// with xbl=40 and dx=2.5 gives index 4.
		i = (int) ((value - xbl)/dx);
		if(i<0) return(0);
		if(i>numElements-1) return(numElements-1);
		return(i);
	}

	// encodes a pixel y position to a value in the range (ymin-ymax)
	private float yencode(int value){
		float f;

		// This inverts ydecode and clamps the result to ymin..ymax, so a drag above or below the
		// plot stops at the bound.
		f = ymax - (value - yb)/dy;
		if(f<ymin) return(ymin);
		if(f>ymax) return(ymax);
		return(f);
	}

	// draws the axis outline depending on the size of the container
        private void drawBorder(Graphics g){
		float y;
		int i,n;
		int x1,w,h;
		String s;
		int ttick, tstep;

		// w and h are the plot area in pixels once the margins are removed.
		w = this.width-xb-this.xbl;
		h = this.height-yb-this.ybl;

                // tick spacing varies with the amount of space available
		// begin with x-axis
		ttick = (w/40);
		// The raw step is rounded up to the next leading digit at its power of ten, always
		// strictly larger. For example, 100 becomes 200 and 250 becomes 300. Steps below 10 become
		// 5 or 10.
		tstep = (xmax-xmin)/ttick;
		for(i=0;tstep>=10;i++) tstep/=10;
		tstep+=1;
		for(;i>0;i--) tstep*=10;
		if(tstep<5) tstep=5; else
		if(tstep<10) tstep=10;

		// This picks the start tick: the largest multiple of tstep not above xmin when xmin is
		// non-negative, otherwise the smallest multiple not below it.
		if(xmin>=0){
			for(ttick=0;ttick<=xmin;ttick+=tstep);
			ttick-=tstep;
		} else {
			for(ttick=0;ttick>=xmin;ttick-=tstep);
			ttick+=tstep;
		}

		// dx spaces the point indices evenly, with numElements-1 intervals across w. sx below
		// instead maps xmin..xmax for the labels.
		this.dx = (float)  w / (numElements-1);
		int x0 = this.xbl;
		float sx = (float) w/(xmax-xmin);

		for(i=ttick;i<=xmax;i+=tstep)
		{
			s = "     "+i;
			// This pads with five spaces and keeps the last six characters, so labels are
			// right-aligned; for example, 30 becomes "    30".
			s = s.substring(s.length()-6);
			if(i>=xmin){
				x1 = (int) (sx*(i-xmin));
				g.drawString(s,x0+x1-20,this.height-4);
				// No grid line is drawn at either end, because the boundary rectangle drawn last
				// covers those edges.
				if((i>xmin) && (i!=xmax)) g.drawLine(x0+x1,this.yb,x0+x1,this.yb+h);
			}
		}

		// y-axis
		n = h/40;
		ttick = n;
		tstep = (ymax-ymin)/ttick;
		int rawstep = tstep;
		for(i=0,n=1;tstep>=10;i++) {
			tstep/=10;
			n*=10;
		}

		// Unlike the x axis, the step is rounded up only when it is not already a leading digit
		// times a power of ten. For example, 200 stays 200 and 250 becomes 300.
		if(n*tstep<rawstep){
			tstep+=1;
			for(;i>0;i--) {
				tstep*=10;
			}
		} else {
			tstep = rawstep;
		}

		if(tstep<5) tstep=5; else
		if(tstep<10) tstep=10;
		if(ymin>=0){
			for(ttick=0;ttick<=ymin;ttick+=tstep);
			ttick-=tstep;
		} else {
			for(ttick=0;ttick>=ymin;ttick-=tstep);
			ttick+=tstep;
		}

		x0 = this.xbl;
		int rx = x0 + w;
		sx = (float)  h/(ymax-ymin);
		// ydecode and yencode use the same pixels-per-unit factor as the y labels.
		this.dy = sx;
		for(i=ttick;i<=ymax;i+=tstep){
			y=0;
			s = "     "+i;
			s = s.substring(s.length()-6);
			if(i>=ymin){
				// The +6 lowers the label's baseline so the text sits on its grid line.
				g.drawString(s,2,(int) (yb + y + (ymax - i)*sx+6));
				if((i>ymin) && (i!=ymax)) g.drawLine(x0,(int) (yb + y + (ymax - i)*sx),rx,(int) ( yb + y + (ymax - i)*sx));
			}
		}

		// finally draw the boundary
		g.drawRect(this.xbl,this.yb,
                            this.width-this.xb-this.xbl,this.height-this.yb-this.ybl);
	}

	// redraws the graph without moving a point
	private void redrawGraph(Graphics g,boolean redrawall) {
		redrawGraph(g,redrawall,false,0,0,0);
	}

	// redraws the visible graph on the screen
	private void redrawGraph(Graphics g,boolean redrawall,boolean movePoint,int fromP,int toP,float newVal) {
		int x0, y0, x1, y1, n;
		float y;
		float tempY[]; // temporary holding environment
		boolean tempC[]; // temporary flags until the gidData can be updated


		// copy the current points
		tempY = new float[numElements];
		// The drag is applied to these copies. gidData itself changes only through fastSet, which
		// mouseDrag calls after drawing.
		tempC = new boolean[numElements];

		if(!movePoint){
			for(n=0;n<numElements;n++){
				tempY[n]=array.gidData[n].y;
				tempC[n]=array.gidData[n].checked;
			}
		} else {
			// get the current points
			for(n=0;n<numElements;n++){
				tempY[n]=array.gidData[n].y;
				tempC[n]=array.gidData[n].checked;
			}

                        // clear the points passed over by the drag
                        if (toP>fromP+1)
                          for (n=fromP+1;n<toP;n++) tempC[n]=false;
                        else
                          if (toP<fromP-1)
                            for (n=fromP-1;n>toP;n--) tempC[n]=false;

                        // the dragged-to point takes the new value
                        tempY[toP]=newVal;

		}

                // set the overlay mode and start drawing points
		g.setColor(Color.white);
                // XOR against blue means drawing the same line twice restores the background,
                // which is how old segments are erased without a full repaint.
                g.setXORMode(Color.blue);

                // clip drawing to the graph bounds
                g.clipRect(xbl,yb,width-xb-xbl,height-yb-ybl);

		// redraw all the points according to the bounds
		if(redrawall){
			// Point 0 always anchors the curve. After it, only checked points are joined, each to
			// the previous checked one.
			yval[0] = tempY[0];
			cval[0] = true;
			int last = 0;
			for(n=1;n<numElements;n++){
				// A point drawn before and unchecked now is no longer on screen.
				cval[n] = false;
				if(array.gidData[n].checked==true)
			        {
			        	x0=xdecode(last);
			        	y = tempY[last];
			        	y0=ydecode(y);
			        	x1=xdecode(n);
			        	y = tempY[n];
			        	y1=ydecode(y);
                		        g.drawLine(x0,y0,x1,y1);
                		        last=n;

		        		// yval and cval record what is on screen, so the incremental path can XOR
		        		// exactly the same lines to erase them.
		        		yval[last] = tempY[last];
		        		cval[last] = true;
		        	}
			}
		} else {

			// SEGMENT COALESCING
			// in XOR mode the old curve is erased and the new one drawn
			// only over the stretches where points have changed

			// start of the current segment on the new curve
			int vPl=0;

			// start of the current segment on the old curve
			int vPs=0;

			// scan position on the old curve
			int k=0;

			int i=0;
			while((i<numElements)&&(k<numElements)){

        			// skip points that are neither set now nor drawn before
        			for(;(tempC[i] == false)&&(cval[i]==false);i++);

				// if the point has not changed, then there are no new segements
				if((cval[i]==tempC[i])&&(tempY[i]==yval[i])){
					// skip to next pt
					vPl=i;
					// An unchanged point becomes the start of the next segment on both the old and
					// the new curve.
					vPs=i;
					k=i;
					i++;
					continue;
				}

				// have a segment, draw it
				// loop within segment
				while(true){

        			// if not carrying a marker forward, then increment
				if (vPl==i) i++;

				// move to next set point of the new curve
        			for(;(tempC[i] == false)||(i==0);i++);

				// erase the old curve up to that point
				while((k<i)||(cval[k]==false)||(vPs<k)||(k==0)){
					// Point 0 is never a segment end, so k skips it along with points not drawn
					// before.
					for(;(cval[k]==false)||(k==0);k++);

        				x0 = xdecode(vPs);
        				y = yval[vPs];
        				y0 = ydecode(y);

        				x1 = xdecode(k);
        				y = yval[k];
        				y1 = ydecode(y);

        				// Redrawing an old segment in XOR mode erases it.
        				g.drawLine(x0,y0,x1,y1);

					// mark point done
					cval[vPs]=false;
					vPs=k;

					// if also in a dragging envelope, move forward one more
					if (((k==i)&&(yval[k]!=tempY[k])&&(k!=numElements-1))||(k<i))
					 k++;
				}

				// draw the new curve
				x0 = xdecode(vPl);
				y = tempY[vPl];
				y0 = ydecode(y);

				x1 = xdecode(i);
				y = tempY[i];
				y1 = ydecode(y);

				g.drawLine(x0,y0,x1,y1);

				// Each drawn segment records only its start point.
				yval[vPl] = tempY[vPl];
				cval[vPl] = true;
				vPl=i;

				// if both curves meet again the segment is done
				if (vPl==vPs){
					// Once the two curves meet again, scanning resumes past the meeting point.
					i++;
					k++;
					break;
				}
			}
		}

			// Segments record only their start, so the last point's value would otherwise never be
			// stored.
			yval[numElements-1] = tempY[numElements-1];
           }
	}

	void fastDraw(int from,int to,float newY) {
		// A fresh Graphics is fetched for each call. redrawGraph sets XOR mode and clipping on it.
		Graphics g = getGraphics();
		this.redrawGraph(g,false,true,from,to,newY);
		g.dispose();
	}

        /*************************************************************************/
        /* EVENT HANDLING METHODS                                                */
        /*************************************************************************/

	public boolean mouseDown(Event evt,int x,int y){
		// start tracking if the press is inside the plot area
		if(x >= xbl)
			if(x <= width - xb)
				if(y >= yb)
					if(y <= height - ybl){
                                // A drag starts only from inside the plot rectangle, at the index
                                // under the cursor.
                                pressControl=true;
				iChanged = xencode(x);
				return true;
			}
		pressControl = false;
		return true;
	}

	public boolean mouseDrag(Event evt,int x,int y){
		int newIndex;

		// Coming within 5 pixels of the canvas edge ends the drag until the next press.
		if(x < 5) pressControl = false;
		if(x > width - 5) pressControl = false;
		if(y < 5) pressControl = false;
		if(y > height - 5) pressControl = false;

		// Move the values (and save the values)

		if(!pressControl) return true;

		newIndex=xencode(x);
		// The draw takes the previous index as fromP. iChanged is updated afterwards, so the next
		// step continues from here.
		fastDraw(iChanged,newIndex,yencode(y));
		array.fastSet(iChanged,newIndex,yencode(y));
		iChanged = newIndex;

		return true;
	}
}
