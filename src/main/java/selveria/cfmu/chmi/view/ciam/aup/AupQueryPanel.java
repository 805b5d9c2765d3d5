/*
 * Binds the generic CIAM query panel to AupTablePanel as its reply view.
 */
package selveria.cfmu.chmi.view.ciam.aup;

import selveria.cfmu.chmi.view.ciam.common.AbstractCiamQueryPanel;

public class AupQueryPanel extends AbstractCiamQueryPanel<AupTablePanel>
{
	private static final long serialVersionUID = 1747693614256464924L;
	
	/**
	 * Builds a new AupTablePanel on every call; no instance is kept.
	 */
	@Override
	protected AupTablePanel createReplyView() 
	{
		return new AupTablePanel();
	}

}
