/*
 * Home stage that sends a logged-in user to a landing stage chosen from their group IDs, which are
 * checked in a fixed order.
 */
package pt.bratevex.degree.entities.home;

import org.hibernate.HibernateException;

import pt.bratevex.degree.entities.backoffice.registograu.GerirRegistoGrau;
import pt.bratevex.degree.entities.frontoffice.registograu.RegistoGrauAluno;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;

/**
 * Home.
 */
@StageDefinition(name = "Home", service = "HomeService", overrideDefault="difhomestage")
@View(target="degree/home/home.jsp")
@Callback
public class Home extends AbstractHome {

	@Execute
	public void execute() throws HibernateException, IdentityManagerException, DataSetException, MissingContextException, RuleGroupException {

		// Anonymous visitors skip every group check and get no redirect.
		boolean isLogged = context.getSession().isLogged();
		if(isLogged){
			// Administrators is tested first, so a user in both Administrators and
			// GestaoRegistoGrau goes to the admin home. A logged-in user in none of the three
			// groups is not redirected.
			if (context.getSession().getUser().getGroupIDs().contains("Administrators")) {
				context.redirectTo("difadminhomestage");
			} else if (context.getSession().getUser().getGroupIDs().contains("GestaoRegistoGrau")) {
			    // Targets are named by class simple name, so renaming these stage classes changes
			    // the redirect target.
			    context.redirectTo(GerirRegistoGrau.class.getSimpleName());
			} else if (context.getSession().getUser().getGroupIDs().contains("AlunosRegistoGrau")) {
			    context.redirectTo(RegistoGrauAluno.class.getSimpleName());
			}
		}
		
	}

	
}
