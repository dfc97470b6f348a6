// Stand-in for the DIF framework's host: the context and request of one call to a stage.
package pt.bratevex.dif.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.RESTAction;

public class DIFContext implements IDIFContext, IDIFRequest {

	private static final ThreadLocal<DIFContext> CURRENT = new ThreadLocal<DIFContext>();

	private final HttpServletRequest request;
	private final IDIFSession session;
	private final StageParameters parameters = new StageParameters();
	final Map<String, Object> stageResults = new LinkedHashMap<String, Object>();
	final List<String[]> resultMessages = new ArrayList<String[]>();
	String redirect;

	DIFContext(HttpServletRequest request, IDIFSession session) {
		this.request = request;
		this.session = session;
	}

	public static DIFContext current() {
		return CURRENT.get();
	}

	static void setCurrent(DIFContext context) {
		if (context == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(context);
		}
	}

	public StageParameters getParameters() {
		return parameters;
	}

	@Override
	public IDIFSession getSession() {
		return session;
	}

	@Override
	public IDIFRequest getRequest() {
		return this;
	}

	@Override
	public String getLanguage() {
		return "pt";
	}

	@Override
	public void redirectTo(String stageID) {
		redirectTo(stageID, "");
	}

	@Override
	public void redirectTo(String stageID, String parameters) {
		redirect = "page?stage=" + stageID + parameters;
	}

	@Override
	public void addResultMessage(String type, String title, String message, boolean popup) {
		resultMessages.add(new String[] {type, title, message});
	}

	@Override
	public void addStageResult(String id, Object value) {
		stageResults.put(id, value);
	}

	@Override
	public Object getParameter(String name) {
		return request.getParameter(name);
	}

	@Override
	public Object getAttribute(String name) {
		return "originalRequest".equals(name) ? request : request.getAttribute(name);
	}

	@Override
	public RESTAction getRestAction() {
		return RESTAction.valueOf(request.getMethod().equals("HEAD") ? "GET" : request.getMethod());
	}
}
