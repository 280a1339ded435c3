/*
 * Plot view callbacks: paint requests, popup triggers, menu choices and cursor changes.
 */
package calbenix.view;

public interface BoardPlotViewListener
{
    void paintBoardPlot(BoardPlotView view);

    void boardPopupTriggered(int x, int y);

    void boardQuickSelection(String option);

    void boardPlotCursorUpdated();
}
