// Stand-in for the DIF framework's request context handed to stages.
package pt.bratevex.dif.controller.interfaces;

public interface IDIFContext {
	IDIFSession getSession();

	IDIFRequest getRequest();

	String getLanguage();

	void redirectTo(String stageID);

	void redirectTo(String stageID, String parameters);

	void addResultMessage(String type, String title, String message, boolean popup);

	void addStageResult(String id, Object value);
}
