package pt.bratevex.degree.entities.home;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.View;

/**
 * Site Information.
 */
@StageDefinition(name = "Site Information", service = "HomeService", overrideDefault="informacoes")
@View(target="degree/siteInformation.jsp")
@Callback
public class SiteInformation {
}
