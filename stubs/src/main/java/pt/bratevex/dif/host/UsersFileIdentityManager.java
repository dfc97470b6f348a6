// Stand-in for the DIF framework's identity manager (a sign-in service): users read from a text file, one a line:
// id;password;name;e-mail;groups (comma-separated);institution's idAutenticacao;code at the institution.
// The file is the setting dif.users, else the classpath resource users.txt.
package pt.bratevex.dif.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;

public class UsersFileIdentityManager implements IIdentityManager {

	@Override
	public IDIFUser getUser(String userID) throws IdentityManagerException {
		String[] line = find(userID);
		return line == null ? null : new User(line);
	}

	@Override
	public boolean isIdentityValid(String userID, String password) throws IdentityManagerException {
		String[] line = find(userID);
		return line != null && line[1].equals(password);
	}

	private String[] find(String userID) throws IdentityManagerException {
		String file = System.getProperty("dif.users");
		try (InputStream in = file == null ? getClass().getClassLoader().getResourceAsStream("users.txt")
				: Files.newInputStream(Paths.get(file));
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			return reader.lines().map(l -> l.split(";", -1)).filter(l -> l.length >= 5 && l[0].equals(userID)).findFirst()
					.orElse(null);
		} catch (IOException e) {
			throw new IdentityManagerException(e);
		}
	}

	public static class User implements IDIFUser, Serializable {
		private static final long serialVersionUID = 1L;
		private final String[] line;

		User(String[] line) {
			this.line = line;
		}

		@Override
		public String getID() {
			return line[0];
		}

		@Override
		public String getName() {
			return line[2];
		}

		@Override
		public String getEmail() {
			return line[3];
		}

		@Override
		public Set<String> getGroupIDs() {
			return new HashSet<String>(Arrays.asList(line[4].split(",")));
		}

		public String getInstitutionID() {
			return line.length > 5 ? line[5] : null;
		}

		public String getInstitutionCode() {
			return line.length > 6 ? line[6] : null;
		}
	}
}
