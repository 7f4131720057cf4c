/**
 * One graph point: an x position, a y value and a checked flag, defaulting to zero and false.
 */
class GidPoint {
	protected float x;
	protected float y;
	protected boolean checked;

	GidPoint(){
		this(0,0,false);
	}

	GidPoint(float x){
		this(x,0,false);
	}

	GidPoint(float x,float y){
		this(x,y,false);
	}

	GidPoint(float x,float y,boolean checked){
		this.x = x;
		this.y = y;
		this.checked = checked;
	}
}
