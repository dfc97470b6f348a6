// Stand-in for the DIF framework's calculated field of action links: the value is the record's links.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.List;

import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractActionCalcField extends AbstractCalcField {

	protected abstract List<String> getActions(Object record) throws ConfigurationException;

	public abstract int getTotalVisibleActions(Object record);

	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) throws ConfigurationException {
		return String.join(" ", getActions(record));
	}
}
