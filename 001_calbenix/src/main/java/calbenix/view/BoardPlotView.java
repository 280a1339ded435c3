/*
 * Drawing surface for the board plot. A BoardPlotViewListener set through setListener is asked to
 * paint, and it draws in board coordinates with setColor, clear and the line and point methods,
 * scaled by setLimits. quickSelect shows options at a pixel position, and getBoardCursor returns
 * the clicked board point.
 */
package calbenix.view;

import java.util.List;

public interface BoardPlotView
{
    /**
     * Each constant overrides toString, so PLOT_2D prints as 2D and PLOT_3D as 3D.
     */
    enum Plot
    {
        PLOT_2D
        {
            @Override
            public String toString()
            {
                return "2D";
            }
        },
        PLOT_3D
        {
            @Override
            public String toString()
            {
                return "3D";
            }
        }
    };

    public void setPlot(Plot plot);

    public void setListener(BoardPlotViewListener listener);

    public void setColor(int r, int g, int b);

    public void clear();

    public void drawLine(BoardPoint from, BoardPoint to);

    public void drawLines(List<BoardPoint> points);

    public void drawPoint(BoardPoint point);

    public void drawPoints(List<BoardPoint> points);

    public void setLimits(BoardLimit xLimit, BoardLimit yLimit, 
                          BoardLimit zLimit);

    public void quickSelect(int x, int y, List<String> options);

    public BoardPoint getBoardCursor();

    public void refresh();
}
