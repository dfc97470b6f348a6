package pt.bratevex.degree.entities.home;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.View;

/**
 * Technical Specifications.
 */
@StageDefinition(name = "Technical Specifications", service = "HomeService", overrideDefault="ficha")
@View(target="degree/technicalSpecifications.jsp")
@Callback
public class TechnicalSpecifications {
}
