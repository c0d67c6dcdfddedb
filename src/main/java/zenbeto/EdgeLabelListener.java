/*
 * Handles mouse input on an edge's label; the event source is cast to the label component. A press
 * selects the edge: it recolours the previous selection black and this one blue, and records the
 * grab offset. Drags and releases then move the label by the pointer's offset from that grab
 * point. A double click edits the inter-release time. The move cursor is shown unless the pane is
 * in ARC drawing mode, and every change calls nodeChanged so the pane redraws.
 */
package zenbeto;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

class EdgeLabelListener extends MouseAdapter implements MouseMotionListener
{
    
	/**
	 * Pointer position within the label at press time, in the label's own coordinates.
	 */
	private int startX;
    private int startY;

    private DrawingPane draw_pane;
    private Edge edge;

    public EdgeLabelListener(DrawingPane parent, Edge edge)
    {
    	this.draw_pane = parent;
    	this.edge = edge;
    }
    
    @Override
    public void mouseEntered(MouseEvent e)
    {    
       if( draw_pane.getDrawStatus() != DrawStatus.ARC)    	   
    	   draw_pane.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    /**
     * Only one edge is selected at a time, so the previously selected label is reset to black
     * before this one is highlighted.
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
        if( draw_pane.selectedEdge != null )
        	draw_pane.selectedEdge.label.setForeground(Color.black);
        draw_pane.selectedEdge = this.edge;
    	this.edge.label.setForeground(Color.blue);
    	startX = e.getX();
        startY = e.getY();
        
        draw_pane.nodeChanged();
	}
    
    @Override
    public void mouseExited(MouseEvent e)
    {
        draw_pane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));    
    
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        JComponent c = (JComponent)e.getSource();
        c.setLocation(c.getX()+(e.getX()-startX), c.getY()+(e.getY()-startY));
        
        draw_pane.nodeChanged();
    }

    /**
     * Event coordinates are relative to the moving label, so subtracting the grab offset keeps the
     * grabbed spot under the pointer; a press at (5,5) and a drag to (12,8) move the label by
     * (7,3).
     */
    @Override
    public void mouseDragged(MouseEvent e)
    {
        JComponent c = (JComponent)e.getSource();
        c.setLocation(c.getX()+(e.getX()-startX), c.getY()+(e.getY()-startY));
        
        draw_pane.nodeChanged();
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        if( draw_pane.getDrawStatus() != DrawStatus.ARC)
        {
	        JComponent c = (JComponent)e.getSource();
	        c.setLocation(c.getX(), c.getY());
	
	        draw_pane.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }
    }

    
    @Override
	public void mouseClicked(MouseEvent e)
	{
		// A null reply leaves everything unchanged. Text that is not an integer shows an error and
		// keeps both the old inter_rel and the old label text, because the return comes before
		// setText.
		if( e.getClickCount() == 2 )
		{
			String inter_release = Util.getTextFromUser( "Please Enter Inter-Release Time:", ((JLabel)e.getSource()).getText() );
			if( inter_release != null )
			{
				try{
					this.edge.inter_rel = Integer.parseInt(inter_release);
				}
				catch(NumberFormatException ex){
					Util.showErrorMsg("The inter-release time must be an integer");
					return;
				}
				((JLabel)e.getSource()).setText(inter_release);
				draw_pane.updateTaskInfo();
			}
		}
	}
    
    
}
