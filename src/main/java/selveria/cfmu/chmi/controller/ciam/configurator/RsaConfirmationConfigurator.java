/*
 * Defines a table column showing an RsaAllocation's LinkedCdrConfirmationStatus through a
 * ConfirmationRenderer. Values sort by their natural order and turn into text with toString.
 */
package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.chmi.controller.ciam.renderer.ConfirmationRenderer;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.cua.domain.ciam.LinkedCdrConfirmationStatus;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

import java.util.Comparator;

public class RsaConfirmationConfigurator extends
        CiamTableColumnConfigurator<RsaAllocation, LinkedCdrConfirmationStatus> {

    /**
     * Short form with no filter and a width of -1, passed on to the full constructor.
     */
    public RsaConfirmationConfigurator(String title,
            String tooltip, 
            RowColorProvider<RsaAllocation> colorProvider) {
        this(title, tooltip, null, colorProvider, -1);
    }

    public RsaConfirmationConfigurator(String title,
            String tooltip, 
            TableFilter<LinkedCdrConfirmationStatus> filter,
            RowColorProvider<RsaAllocation> colorProvider,
            int width) {
        super(title, 
              tooltip, 
              LinkedCdrConfirmationStatus.class, 
              new Comparator<LinkedCdrConfirmationStatus>() {

                  // Sorts by the enum's declaration order; a null status in either argument throws
                  // NullPointerException.
                  public int compare(LinkedCdrConfirmationStatus o1, LinkedCdrConfirmationStatus o2) {
                      return o1.compareTo(o2);
                  }
              },
              new ConfirmationRenderer(12),
              null,
              filter,
              colorProvider,
              width);
    }

    /**
     * Text form of the status, used outside painting; a null value throws NullPointerException.
     */
    @Override
    public String valueToString(LinkedCdrConfirmationStatus value) {
        return value.toString();
    }
}
