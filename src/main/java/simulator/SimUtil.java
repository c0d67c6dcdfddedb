package simulator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Random;
import java.util.Vector;

import simulator.engine.Execution;

/**
 * Static drawing helpers shared by SimPanel.
 */
class SimUtil {
	
	// Draw String s on g2 centered at (x,y)
	protected static void drawString(Graphics2D g2, String s, float x, float y){
	    Font font = g2.getFont();
	    FontRenderContext frc = g2.getFontRenderContext();
	    // lm: Used to get line-height
	    LineMetrics lm = font.getLineMetrics("0", frc);
	    float sh = lm.getAscent() + lm.getDescent();
	    // Compute starting y position of string (top left corner)
	    float sy = y + -sh/2 + lm.getAscent();
	    // using the bounding rectangle for string width
	    float sw = (float) font.getStringBounds(s, frc).getWidth();
	    // Compute starting x position of string (top left corner)
	    float sx = x - sw / 2;
	    g2.drawString(s,sx,sy);
	}
	
	// get the longest string in array of strings
	public static double getMaxNameLen(Graphics2D g2, String[] names) {
		Font font = g2.getFont();
	    FontRenderContext frc = g2.getFontRenderContext();
	    double max = 0;
	    for (int i=0; i<names.length; i++)
	    	max = Math.max(max,font.getStringBounds(names[i],frc).getWidth());
		return max;
	}
	
	// get the longest character string in array of strings
	public static double getMaxNameLen(String[] names) {
	    if (names == null) return 0;
	    double max = 0;
	    for (int i=0; i<names.length; i++)
	    	max = Math.max(max,names[i].length());
	    return max;
	}	
	
	// generating random colors
	// using random generator with seed 100 to reproduce same sequence of numbers
	public static Color[] randColors(int size) {
		Color[] res = new Color[size];
		// The fixed seed gives the same colours on every call. Since drawExecutions rebuilds them
		// on each paint, a task keeps its colour. Components below 200 keep the colours visible on
		// white.
		Random r = new Random(100);
		for (int i=0; i<size; i++) {
            res[i] = new Color(r.nextInt(200), r.nextInt(200), r.nextInt(200),250);
		}
		return res;
	}
	
	// get last execution in the trace
	// which is the ending time of the last execution
	public static int lastExec(Vector<Execution> exTrace) {
		// Uses the last appended entry, not the largest end time.
		if (exTrace == null || exTrace.size() == 0) return 0;
		return exTrace.lastElement().endingTime();
	}
	
	// draw executions marks on the timeline according to the trace taskset
	// Line start at x+xPAD
	// Distance between task lines PAD
	// taskNo is the number of tasks
	public static void drawExecutions(Graphics2D g2, Vector<Execution> exTrace, int PAD, int xPAD, int xscale, int taskNo) {
		// generate random color for each task
		// for now use random numbers with fixed seed for repeatability 
		Color[] colors = randColors(taskNo);
		
		// Draw all executions in exTrace
		for (int i=0; i<exTrace.size(); i++) {
			Execution ex = exTrace.get(i);
			int tn =  ex.taskNum;
			// Same row formula as SimPanel.paintComponent.
			int y=3*PAD+tn*PAD;
			// If the task number has no colour, a message is printed and the previous paint is
			// kept.
			try {
				g2.setPaint(colors[tn]);
			} catch (Exception e) {
				System.out.println("------------->> Exception: t no = " + tn + " colos = " + colors.length);
			}
			int x1 = xPAD + ex.start*xscale;
			// This is a width, not an end x. With start 4, dur 3, xscale 10 and xPAD 75, the bar
			// spans x 115 with width 30.
			int x2 = ex.dur*xscale; 
			
			switch (ex.type) {
				case Arrival:
					// An arrival points up 15 px from the row; a deadline points down onto it.
					SimUtil.drawArrow(g2, x1, y, x1, y-15);
					g2.setPaint(Color.BLACK);
					SimUtil.drawString(g2, ex.text, x1+9,y-12);
					break;
				case Execution:
					g2.fill(new Rectangle2D.Double(x1,y-6,x2,6));
					break;
				case Deadline:
					SimUtil.drawArrow(g2, x1, y-15, x1, y);
					break;
				case DLMiss:
					// The old stroke is restored so later marks are not drawn 2 px wide.
					Stroke strck = g2.getStroke();
					g2.setStroke(new BasicStroke(2f));
					SimUtil.drawLine(g2, x1-5,y-5, x1+5,y+5);
					SimUtil.drawLine(g2, x1-5, y+5, x1+5, y-5);
					g2.setStroke(strck);
					break;
			}
		}
	}
	
	
	// Method to draw and arrow
    public static void drawArrow(Graphics graphics, int x1, int y1, int x2, int y2) {
        int ARR_SIZE = 4;
    	// Drawing on a copy keeps the translate and rotate off the caller's Graphics; the copy is
    	// disposed at the end.
    	Graphics2D g = (Graphics2D) graphics.create();

        double dx = x2 - x1, dy = y2 - y1;
        double angle = Math.atan2(dy, dx);
        int len = (int) Math.sqrt(dx*dx + dy*dy);
        // The transform turns any direction into a horizontal line from (0,0) to (len,0).
        AffineTransform at = AffineTransform.getTranslateInstance(x1, y1);
        at.concatenate(AffineTransform.getRotateInstance(angle));
        g.transform(at);

        // Draw horizontal arrow starting in (0, 0)
        g.drawLine(0, 0, len, 0);
        // A 4 px triangular head is drawn at the tip.
        g.fillPolygon(new int[] {len, len-ARR_SIZE, len-ARR_SIZE, len}, new int[] {0, -ARR_SIZE, ARR_SIZE, 0}, 4);
        g.dispose();
    }
    
	public static void drawLine(Graphics2D g2, float x, float y, float x2, float y2, Color c) {
		// The caller's colour is restored afterwards.
		Color prevC = g2.getColor();
		g2.setColor(c);
		drawLine(g2, x,y,x2,y2);
		g2.setColor(prevC);
	}

	public static void drawLine(Graphics2D g2, float x, float y, float x2, float y2) {
		g2.draw(new Line2D.Double(x, y, x2, y2));
	}

	
}
