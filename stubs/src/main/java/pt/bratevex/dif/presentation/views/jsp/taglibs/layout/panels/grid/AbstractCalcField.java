// Stand-in for the DIF framework's base of calculated fields.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.List;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractCalcField implements ICalcField {

	@Override
	public void prepareData(List<IBeanAttributes> results) throws ConfigurationException {
	}
}
