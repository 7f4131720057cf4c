import java.util.Observable;

/** Stores data for graphical input data objects. */
class GidData extends Observable {

    // Extent of data.
    int xmin, xmax, numElements;
    int ymin, ymax, changedPoint;
    GidPoint[] gidData;

    /** Constructor with all the defaults. */
    GidData(int num) {
        this(num, 0, 1, 0, 100);
    }

    /** Constructor with x max of 1 and 0 to 100 y-range. */
    GidData(int num, int xmi) {
        this(num, xmi, 1, 0, 100);
    }

    /** Constructor with 0 to 100 y-range. */
    GidData(int num, int xmi, int xma) {
        this(num, xmi, xma, 0, 100);
    }

    /** Constructor with required points valid. */
    GidData(int num, int xmi, int xma, int ymi, int yma) {
        // Set extents of x-axis
        xmin = xmi;
        ymin = ymi;
        ymax = yma;
        xmax = xma;
        numElements = num;
        // num must be at least 2: 1 makes the spacing divide by zero, and 0 makes the endpoint
        // index -1.
        gidData = new GidPoint[num];
        // Set extents of result
        for (int i = 0; i < num; i++) {
            // With num 5, xmi 0 and xma 100, x is 0, 25, 50, 75, 100.
            gidData[i] = new GidPoint(xmi + (float) i*(xma - xmi)/(num - 1));
        }
        // Endpoints are always checked, so the gap scans in setPoint and clearPoint always stop on
        // an anchor.
        gidData[0].checked = true;
        gidData[num - 1].checked = true;
    }

    /** Set point with required gap on either side checked. */
    void setPoint(int point, float val) {
        if (point < 0 || point >= numElements) return;
        // The value is clamped to the y range and the clamped value is used for interpolation.
        gidData[point].y = (val < ymin) ? ymin : ((val > ymax) ? ymax : val);
        val = gidData[point].y;
        gidData[point].checked = true;

        // First recalculate points on lower side
        int i = point - 1;
        while (i > 0 && !gidData[i].checked) i--;
        // This is false only when point is 0. Otherwise the scan stops at index 0 even if it is
        // unchecked.
        if (i >= 0) {
            // If index 2 holds 10 and point 6 is set to 30, diff is 5 and indexes 2 to 5 become
            // 10, 15, 20, 25.
            float diff = (val - gidData[i].y)/(point - i);
            for (int j = i; j < point; j++) {
                gidData[j].y = val - diff*(point - j);
            }
        }
        // Now try higher side
        i = point + 1;
        while (i < numElements - 1 && !gidData[i].checked) i++;
        // This is false only for the last point.
        if (i < numElements) {
            float diff = (gidData[i].y - val)/(i - point);
            for (int j = point; j < i; j++) {
                gidData[j].y = val + diff*(j - point);
            }
        }
        // Tell everyone
        changedPoint = point;
        setChanged();
        notifyObservers(this);
    }

    /** Clear point and set data from last point to next. */
    void clearPoint(int point) {
        // Endpoints cannot be cleared.
        if (point < 1 || point >= numElements - 1) return;
        gidData[point].checked = false;
        // Find last non-gap
        int lo = point;
        while (lo > 0 && !gidData[lo].checked) lo--;
        // Find next non-gap
        int hi = point;
        while (hi < numElements - 1 && !gidData[hi].checked) hi++;

        // Interpolate between
        float diff = (gidData[hi].y - gidData[lo].y)/(hi - lo);
        for (int i = lo + 1; i < hi; i++) {
            // These values are truncated to int, unlike in setPoint.
            gidData[i].y = (int)(gidData[lo].y + diff*(i - lo));
        }
        changedPoint = point;
        setChanged();
        notifyObservers(this);
    }

    /** Tell everyone about changed point. */
    private void tell(int point) {
        changedPoint = point;
        setChanged();
        notifyObservers(this);
    }

    /** Set new x min and max. */
    void rescaleX(int xmi, int xma) {
        xmin = xmi;
        xmax = xma;
        for (int i = 0; i < numElements; i++) {
            // Only x spacing changes; y values are kept.
            gidData[i].x = xmi + (float) (xma - xmi)*i/(numElements - 1);
        }
        setChanged();
        notifyObservers(this);
    }

    /** Set new y min and max. */
    void rescaleY(int ymi, int yma) {
        // Existing y values are not clamped to the new range.
        ymin = ymi;
        ymax = yma;
        setChanged();
        notifyObservers(this);
    }

    /**
     * Set data efficiently by supplying sequential points.
     * set point to indicated and get rid of any gaps between prev and point
     */
    void fastSet(int prev, int point, float val) {
        // Points strictly between prev and point are unchecked, so setPoint interpolates across
        // them from the nearest checked points. Observers are notified twice for the same point.
        if (point > prev + 1) {
            for (int i = prev + 1; i < point; i++) gidData[i].checked = false;
        }
        else if (point < prev - 1) {
            for (int i = prev - 1; i > point; i--) gidData[i].checked = false;
        }
        setPoint(point, val);
        tell(point);
    }
}
