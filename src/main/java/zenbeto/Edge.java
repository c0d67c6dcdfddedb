/*
 * Represents a directed dependency between two job nodes. It holds an inter-release time, an
 * optional list of bend points ("nails") and a label. getAugmentedNails turns the nails into a
 * full polyline that starts at the source node and stops just short of the destination; testPoint
 * hit-tests that polyline, and setDefaultLabelLoc places the label. The label field must be
 * assigned before setDefaultLabelLoc runs, because setLabelLocation moves it directly.
 */
package zenbeto;

import java.awt.Point;
import java.util.Vector;

import javax.swing.JLabel;

public class Edge
{
	JobType source;
	JobType destin;
	int inter_rel;
	JLabel label;
	int label_x;
	int label_y;
	
	/**
	 * Intermediate bend points between source and destination, in pane coordinates; may be empty.
	 */
	Vector<Point>nails;
	
	public Edge(JobType src, JobType dst, int inter_rel, Vector<Point> nails)
	{
		this.source = src;
		this.destin = dst;
		this.inter_rel = inter_rel;
		this.nails = nails;
	}
	
	/**
	 * Puts the label 15 pixels above the midpoint of the two job positions, e.g. jobs at (0,0) and
	 * (100,40) give (50,5). A self-loop at (100,100) gives (100,85) shifted right to (220,85). If
	 * there are any nails, the first nail's position replaces both results.
	 */
	void setDefaultLabelLoc()
	{
		int x1 = (int) this.source.x,
		    y1 = (int) this.source.y,
		    x2 = (int) this.destin.x, 
		    y2 = (int) this.destin.y;

		Point point = new Point((x1+x2)/2, (y1+y2)/2-15);
		
		if( this.source == this.destin )
			point.x += 120;
		
		if( this.nails != null && this.nails.size() > 0 )
		{
			point = new Point(this.nails.get(0).x, this.nails.get(0).y);			
		}
			
		this.setLabelLocation(point);
	}

	private void setLabelLocation(Point point)
	{
		this.label_x = point.x;
		this.label_y = point.y;
		
		this.label.setLocation(point.x, point.y);
	}

	public EdgeLabelListener create_listener(DrawingPane drawPane)
	{
		return new EdgeLabelListener(drawPane, this);
	}

	/**
	 * Builds a fresh list without modifying nails. Each end uses the node label's top-left corner
	 * plus 30 on both axes. A self-loop with no nails gets two synthetic points 100 to the right,
	 * at 50 below and 50 above, so it draws as a loop.
	 */
	public Vector<Point> getAugmentedNails()
	{
		Vector<Point> result = new Vector<Point>(nails);

		int x0 = this.source.myLabel.getX()+30;
		int y0 = this.source.myLabel.getY()+30;
		
		if ( this.source == this.destin && nails.size() == 0)
		{
			int x3 = x0+100;
			int y3 = y0+50;
			int x4 = x0+100;
			int y4 = y0-50;
			result.add(new Point(x3, y3));
			result.add(new Point(x4, y4));
		}
		
		// The start point is inserted after the self-loop points are added, so it stays first in
		// the list.
		result.add(0, new Point(x0, y0));
		Point last = result.lastElement();
		int xn = (int) last.getX();
		int yn = (int) last.getY();
		int xz = this.destin.myLabel.getX()+30;
		int yz = this.destin.myLabel.getY()+30;

		// Unit direction from the last bend point to the destination centre; e.g. last (0,0) and
		// centre (100,0) give cos 1 and sin 0, so the end point is (78,0).
		double arc = Math.sqrt( (xz-xn)*(xz-xn) + (yz-yn)*(yz-yn));
		
		// When the last point coincides with the destination centre, both factors are zero and the
		// line ends at the centre itself.
		double sin = (arc == 0 ? 0 : (yz-yn) / arc );
		double cosine = (arc == 0 ? 0 : (xz-xn) / arc );
		
		// stop the line short of the target node's centre
		Point last_point = new Point((int)(xz-22.0*cosine), (int) (yz-22.0*sin));

		result.add(last_point);
		return result;
	}
	
	public JobType target()
	{
		return this.destin;
	}
	
	public int inter_release()
	{
		return this.inter_rel;
	}
	
	/**
	 * Tests each consecutive segment of the augmented polyline against p with a 3-pixel margin and
	 * returns true on the first hit. The null-label guard is needed because getAugmentedNails
	 * reads both labels.
	 */
	public boolean testPoint(Point p)
	{
		if( this.source.myLabel == null || this.destin.myLabel == null )
			return false;
		
		int margin = 3;
		
		Vector<Point> anails = this.getAugmentedNails();
		for(int i = 0; i < anails.size()-1; i++)
		{

			Point n1 = anails.get(i);
			Point n2 = anails.get(i+1);
			if( Util.dotIsNearLine(p, n1.x, n1.y, n2.x, n2.y, margin) )
				return true;	
		}

		return false;
	}
	

}
