package calbenix.view;

/**
 * The view's own point of the board, in the model's units.
 */
public class BoardPoint
{
    private float x;
    private float y;
    private float z;

    public BoardPoint(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public float getZ()
    {
        return z;
    }
}
