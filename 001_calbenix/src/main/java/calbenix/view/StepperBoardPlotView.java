/*
 * Swing panel that renders the board plot by lending its Graphics to a BoardPlotViewListener
 * during paintComponent. The listener calls back into setColor, clear and the draw methods, which
 * convert board coordinates to pixels against the current limits. A left-button release turns a
 * pixel back into a board point, stores it as the cursor and notifies the listener. Popup-trigger
 * clicks report their pixel position to the listener; quickSelect shows a menu at such a position
 * and sends the chosen text back through boardQuickSelection. Drawing works only while a paint is
 * in progress.
 */
package calbenix.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EtchedBorder;

public class StepperBoardPlotView extends JPanel implements BoardPlotView
{
    private class BoardMouseListener extends MouseAdapter
    {
        /**
         * The popup trigger is checked on press and on release: on X11 it comes with the press,
         * elsewhere with the release.
         */
        private void popupIfTriggered(MouseEvent event)
        {
            if (event.isPopupTrigger() && boardPlotViewListener != null)
            {
                boardPlotViewListener.boardPopupTriggered(
                        event.getX(), event.getY());
            }
        }

        public void mousePressed(MouseEvent event)
        {
            popupIfTriggered(event);
        }

        public void mouseReleased(MouseEvent event)
        {
            popupIfTriggered(event);
            // Only a left-button release moves the cursor; the stored point always has z = 0
            // because pixelsToBoard ignores depth.
            if (event.getButton() == MouseEvent.BUTTON1)
            {
                cursor = pixelsToBoard(
                        new Point(event.getX(), event.getY()));
                boardPlotViewListener.boardPlotCursorUpdated();
            }
        }
    }

    /**
     * Shared by the items of a quickSelect menu; it forwards the item's label, so the listener
     * gets back exactly one of the strings passed in options.
     */
    private class BoardPopupListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // The exact-class test matches only plain JMenuItem sources, which is what quickSelect
            // creates.
            if (event.getSource().getClass() == JMenuItem.class)
            {
                JMenuItem item = (JMenuItem)event.getSource();
                boardPlotViewListener.boardQuickSelection(item.getText());
            }
        }
    }
    
    /**
     * Non-null only while paintComponent is calling the listener; every public drawing method
     * checks it, so drawing outside a paint pass is ignored without error.
     */
    private Graphics paintingGraphics;
    private BoardPlotViewListener boardPlotViewListener;
    /**
     * Null until the first left-button release, so getBoardCursor returns null before any click.
     */
    private BoardPoint cursor;
    private BoardLimit xLimit;
    private BoardLimit yLimit;
    private BoardLimit zLimit;
    /**
     * Chooses the projection used by boardToPixels; it stays 2D until setPlot changes it.
     */
    private Plot plot = Plot.PLOT_2D;

    public StepperBoardPlotView()
    {
        paintingGraphics = null;
        boardPlotViewListener = null;
        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        addMouseListener(new BoardMouseListener());
        // Each axis spans -100..100 until setLimits replaces the limits.
        this.xLimit = new BoardLimit(-100, 100);
        this.yLimit = new BoardLimit(-100, 100);
        this.zLimit = new BoardLimit(-100, 100);
    }

    /**
     * The public wrappers check that paintingGraphics is non-null before calling these helpers.
     */
    private void safeDrawPoint(BoardPoint point)
    {
        Point drawPoint = boardToPixels(point);
        // drawOval takes a bounding box, so a 4-by-4 box offset by 2 left and 2 up gives a circle
        // 4 pixels across centred on the mapped point.
        int pointSize = 2;
        paintingGraphics.drawOval(
                drawPoint.x - pointSize, drawPoint.y - pointSize, 
                2*pointSize, 2*pointSize);
    }

    private void safeDrawLine(BoardPoint from, BoardPoint to)
    {
        Point fromPoint = boardToPixels(from);
        Point toPoint = boardToPixels(to);
        paintingGraphics.drawLine(
                fromPoint.x, fromPoint.y, toPoint.x, toPoint.y);
    }

    /**
     * Maps limits linearly onto the panel, with y flipped because pixel y grows downward. Example:
     * x limits -100..100 and width 400 put x=50 at (150/200)*400 = 300. y limits -100..100 and
     * height 300 put y=50 at (50/200)*300 = 75. The int cast truncates. If high equals low, the
     * float division gives Infinity or NaN, which the cast turns into an int extreme or 0. In the
     * 3D plot an oblique projection shifts a point up and to the right by half its z, in board
     * units, so points at z = 0 stay where the 2D plot puts them.
     */
    private Point boardToPixels(BoardPoint point)
    {
        float shift = (plot == Plot.PLOT_3D) ? point.getZ() / 2 : 0;
        float x = (point.getX() + shift - xLimit.getLow()) /
                (xLimit.getHigh() - xLimit.getLow()) * getWidth();
        float y = (yLimit.getHigh() - point.getY() - shift) /
                (yLimit.getHigh() - yLimit.getLow()) * getHeight();
        return new Point((int)x, (int)y);
    }
    
    /**
     * Inverse of the 2D mapping in boardToPixels, with no 3D shift and z fixed at 0. Example: x
     * limits -100..100 and width 400 turn pixel x 300 into 300*200/400 - 100 = 50; y limits
     * -100..100 and height 300 turn pixel y 75 into 100 - 75*200/300 = 50.
     */
    private BoardPoint pixelsToBoard(Point point)
    {
        float x = point.x * (xLimit.getHigh() - xLimit.getLow()) / getWidth() +
                xLimit.getLow();
        float y = yLimit.getHigh() -
                point.y * (yLimit.getHigh() - yLimit.getLow()) / getHeight();
        return new BoardPoint(x, y, 0.0f);
    }
    
    public void setListener(BoardPlotViewListener listener)
    {
        boardPlotViewListener = listener;
    }
    
    /**
     * super.paintComponent is not called here, so the background is refreshed only by what the
     * listener draws; with no listener set, nothing inside the border is painted.
     */
    public void paintComponent(Graphics graphics)
    {
        // Let the listener paint the plot through this view's drawing calls.
        if (boardPlotViewListener != null)
        {
            // The Graphics is held only for the duration of the listener call and is nulled right
            // after, so later drawing calls find null and do nothing.
            paintingGraphics = graphics;
            boardPlotViewListener.paintBoardPlot(this);
            paintingGraphics = null;
        }
    }

    /**
     * Paints the standard JPanel background into the given Graphics, unlike clear(), which fills
     * with the current colour.
     */
    public void clear(Graphics graphics)
    {
        super.paintComponent(graphics);
    }
    
    public void clear()
    {
        if (paintingGraphics != null)
        {
            // Fills the whole panel with the colour set last, so the listener picks the background
            // with setColor before calling clear.
            paintingGraphics.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    public void drawLine(BoardPoint from, BoardPoint to)
    {
        if (paintingGraphics != null)
        {
            safeDrawLine(from, to);
        }
    }

    public void drawLines(List<BoardPoint> points)
    {
        // An empty list draws nothing; the isEmpty check keeps get(0) from throwing.
        if (paintingGraphics != null && !points.isEmpty())
        {
            // Because previous starts at the first point, the first pass draws a zero-length
            // segment, and each later point then joins its predecessor: n points give n-1 visible
            // segments.
            BoardPoint previous = points.get(0);
            for (BoardPoint current : points)
            {
                safeDrawLine(previous, current);
                previous = current;
            }
        }
    }

    public void drawPoint(BoardPoint point)
    {
        if (paintingGraphics != null)
        {
            safeDrawPoint(point);
        }
    }

    public void drawPoints(List<BoardPoint> points)
    {
        if (paintingGraphics != null)
        {
            for (BoardPoint point : points)
            {
                safeDrawPoint(point);
            }
        }
    }

    public void setColor(int r, int g, int b)
    {
        if (paintingGraphics != null)
        {
            paintingGraphics.setColor(new Color(r, g, b));
        }
    }
    
    public void quickSelect(int x, int y, List<String> options)
    {
        // A new popup is built on each call, so the options can differ per click; x and y are
        // pixel coordinates within this panel.
        JPopupMenu popupMenu = new JPopupMenu();
        for (String option : options)
        {
            JMenuItem item = new JMenuItem(option);
            item.addActionListener(new BoardPopupListener());
            popupMenu.add(item);
        }
        popupMenu.show(this, x, y);
    }
    
    public BoardPoint getBoardCursor()
    {
        return cursor;
    }

    /**
     * repaint only schedules a paint; the listener's paintBoardPlot runs later from
     * paintComponent.
     */
    public void refresh()
    {
        repaint();
    }
    
    public void setLimits(BoardLimit xLimit, BoardLimit yLimit, 
                          BoardLimit zLimit)
    {
        // No repaint happens here; the new limits show on the next refresh or Swing repaint.
        this.xLimit = xLimit;
        this.yLimit = yLimit;
        this.zLimit = zLimit;
    }
    
    public void setPlot(Plot plot)
    {
        // Repaints at once, because boardToPixels maps points differently for each plot type.
        this.plot = plot;
        refresh();
    }
}
