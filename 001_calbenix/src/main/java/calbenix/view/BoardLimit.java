package calbenix.view;

/**
 * The view's own low and high bound for one axis.
 */
public class BoardLimit
{
    private float low;
    private float high;

    public BoardLimit(float low, float high)
    {
        this.low = low;
        this.high = high;
    }

    public float getLow()
    {
        return low;
    }

    public float getHigh()
    {
        return high;
    }
}
