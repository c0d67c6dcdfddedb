package zenbeto;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Asks for the focus for its component once that component is added to a shown window
 */
public class RequestFocusListener implements AncestorListener
{
	@Override
	public void ancestorAdded(AncestorEvent e)
	{
		// Asks only on the first add: the listener removes itself, so a later re-add of the
		// component doesn't take the focus again.
		JComponent component = e.getComponent();
		component.requestFocusInWindow();
		component.removeAncestorListener(this);
	}

	@Override
	public void ancestorMoved(AncestorEvent e) { }

	@Override
	public void ancestorRemoved(AncestorEvent e) { }
}
