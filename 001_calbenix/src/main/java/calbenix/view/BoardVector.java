package calbenix.view;

/**
 * The view's own vector along the board's axes, in the model's units.
 */
public class BoardVector
{
    private float x;
    private float y;
    private float z;

    public BoardVector(float x, float y, float z)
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
