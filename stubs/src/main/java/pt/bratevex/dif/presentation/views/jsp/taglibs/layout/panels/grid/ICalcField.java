// Stand-in for the DIF framework's calculated field of a grid.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.List;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public interface ICalcField {
	String getOrderByField();

	String getValue(Object record, String calcFieldID) throws ConfigurationException;

	void prepareData(List<IBeanAttributes> results) throws ConfigurationException;
}
