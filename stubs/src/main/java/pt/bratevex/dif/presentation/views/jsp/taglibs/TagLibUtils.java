// Stand-in for the DIF framework's tag helpers: links and stage addresses.
package pt.bratevex.dif.presentation.views.jsp.taglibs;

public class TagLibUtils {

	public static String getLink(String href, String id, String text, String title, String cssClass, String target) {
		return "<a href=\"" + href + "\"" + (id == null ? "" : " id=\"" + id + "\"") + " title=\"" + title + "\""
				+ (cssClass == null ? "" : " class=\"" + cssClass + "\"") + (target == null ? "" : " target=\"" + target + "\"")
				+ ">" + text + "</a>";
	}

	public static String getStageLink(String stageID) {
		return "page?stage=" + stageID;
	}

	public static String getStageLinkWithParameters(String stageID, String parameters) {
		return getStageLink(stageID) + "&" + parameters;
	}
}
