/*
 * Checks the RGPD behaviour the IoC registry resolves for the application: a known user id answers
 * an e-mail and a business id, and a blank or unknown id throws RGPDCannotDetermineUserEmail.
 */
package pt.bratevex.degree.rgpd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.dem.managers.impl.model.data.DataConsentUser;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.rgpd.api.IRGPDApplicationBehaviour;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDCannotDetermineUserEmail;

class RGPDApplicationDeGreeBehaviourTest {

	private final IRGPDApplicationBehaviour behaviour = DIFIoCRegistry.getRegistry().getImplementation(IRGPDApplicationBehaviour.class);

	/**
	 * Only the user id is set, since the e-mail is looked up from it.
	 */
	private static DataConsentUser user(String id) {
		DataConsentUser user = new DataConsentUser();
		user.setUserId(id);
		return user;
	}

	@Test
	void knownUserHasEmailAndBusinessIdOthersHaveNoEmail() throws Exception {
		assertEquals("ana@localhost", behaviour.getUserEMail(user("aluno")));
		assertEquals("aluno", behaviour.getUserBusinessID("aluno"));
		// A blank id and an unknown id both throw rather than answering null.
		assertThrows(RGPDCannotDetermineUserEmail.class, () -> behaviour.getUserEMail(user(" ")));
		assertThrows(RGPDCannotDetermineUserEmail.class, () -> behaviour.getUserEMail(user("ninguem")));
	}
}
