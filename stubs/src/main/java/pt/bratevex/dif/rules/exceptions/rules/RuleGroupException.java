// Stand-in for the DIF framework's RuleGroupException; the project only declares it.
package pt.bratevex.dif.rules.exceptions.rules;

public class RuleGroupException extends Exception {
	private static final long serialVersionUID = 1L;
}
