package pt.bratevex.degree.entities.home;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.View;

/**
 * Terms of Use.
 */
@StageDefinition(name = "Terms of Use", service = "HomeService", overrideDefault="termos")
@View(target="degree/termsOfUse.jsp")
@Callback
public class TermsOfUse {
}
