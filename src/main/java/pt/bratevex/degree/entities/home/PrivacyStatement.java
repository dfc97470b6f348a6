package pt.bratevex.degree.entities.home;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.View;

/**
 * Privacy Statement.
 */
@StageDefinition(name = "Privacy Statement", service = "HomeService", overrideDefault="privacidade")
@View(target="degree/privacyStatement.jsp")
@Callback
public class PrivacyStatement {
}
