// Stand-in for the DIF framework's contract of a user object injected into stages.
package pt.bratevex.dif.codegen.templates;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public interface IInjectUserCreator {
	Object newUser(IDIFContext context);
}
