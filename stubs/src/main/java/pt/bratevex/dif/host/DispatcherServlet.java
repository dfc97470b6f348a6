// Stand-in for the DIF framework's host: the dispatcher of stages. /page?stage=ID shows a stage, /ajax?stage=ID&event=NAME
// calls its AJAX handler; a new stage object per request, injected and given its parameters as DESIGN.md says.
package pt.bratevex.dif.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.google.gson.Gson;
import com.google.inject.Inject;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtNewMethod;
import javassist.LoaderClassPath;
import pt.bratevex.dif.codegen.util.ClassEnhancementContext;
import pt.bratevex.dif.codegen.util.IClassEnhancer;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.dem.DEMAnnotationLogic;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.metaannotations.AnnotationLogicClass;
import pt.bratevex.dif.dem.annotations.metaannotations.Primary;
import pt.bratevex.dif.dem.annotations.parameter.CustomParameters;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.parameter.Rule;
import pt.bratevex.dif.dem.annotations.presentation.Captcha;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.security.AccessControl;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.dem.objects.parameters.types.StringParameter;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AttributeHolder;
import pt.bratevex.utils.common.StringUtils;

public class DispatcherServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final String EMAIL = "[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+";
	private static final Map<Class<?>, Class<?>> ENHANCED = new ConcurrentHashMap<Class<?>, Class<?>>();
	private static final Map<Class<?>, Map<String, String>> MESSAGES = new ConcurrentHashMap<Class<?>, Map<String, String>>();
	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		DIFSession session = new DIFSession(request.getSession());
		DIFContext context = new DIFContext(request, session);
		if (request.getParameter("_logout") != null) {
			request.getSession().invalidate();
			response.sendRedirect(".");
			return;
		}
		String stageID = StringUtils.nvl(request.getParameter("stage"), "difhomestage");
		Class<?> stageClass = DIFHost.STAGES.get(stageID);
		if (stageClass == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "Stage " + stageID + " not found");
			return;
		}
		DIFContext.setCurrent(context);
		try {
			if (request.getParameter("_user") != null) {
				login(request, session, context);
			}
			if (!allowed(stageClass, session)) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN, "Access to stage " + stageID + " denied");
				return;
			}
			Object stage = ENHANCED.computeIfAbsent(stageClass, DispatcherServlet::enhance).getDeclaredConstructor().newInstance();
			if (!"/ajax".equals(request.getServletPath())) {
				page(stage, stageClass, context, request, response);
				return;
			}
			String event = request.getParameter("event");
			for (Method handler : methods(stageClass, null)) {
				OnAJAXSubmit submit = handler.getAnnotation(OnAJAXSubmit.class);
				OnAJAX ajax = handler.getAnnotation(OnAJAX.class);
				if (submit != null && submit.value().equals(event) || ajax != null && ajax.value().equals(event)) {
					inject(stage, stageClass, context, submit != null ? event : request.getParameter("_formsubmitted"));
					Object result = handler.invoke(stage);
					response.setContentType(result instanceof IJSONResponse ? "application/json;charset=UTF-8" : "text/plain;charset=UTF-8");
					response.getWriter().write(result instanceof IJSONResponse
							? new Gson().toJson(((IJSONResponse) result).getResponse(context)) : result == null ? "" : String.valueOf(result));
					return;
				}
			}
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "Event " + event + " not found in stage " + stageID);
		} catch (InvocationTargetException e) {
			throw new ServletException(e.getCause());
		} catch (ServletException | IOException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		} finally {
			DIFContext.setCurrent(null);
		}
	}

	private void page(Object stage, Class<?> stageClass, DIFContext context, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String form = request.getParameter("_formsubmitted");
		ParameterErrors errors = inject(stage, stageClass, context, form);
		ViewObject view = null;
		if (form != null) {
			for (Method method : methods(stageClass, Captcha.class)) {
				if (method.getAnnotation(Captcha.class).formName().equals(form) && Boolean.TRUE.equals(method.invoke(stage))
						&& !Objects.equals(request.getParameter("_captcha"), context.getSession().getAttribute("_captcha"))) {
					errors.addError("_captcha", "O código de verificação não está correto");
				}
			}
			for (Method method : methods(stageClass, OnSubmit.class)) {
				if (method.getAnnotation(OnSubmit.class).value().equals(form)) {
					Object result = method.invoke(stage);
					view = result instanceof ViewObject ? (ViewObject) result : view;
				}
			}
		}
		if (context.redirect == null) {
			for (Method method : methods(stageClass, Execute.class)) {
				method.invoke(stage);
			}
		}
		if (context.redirect != null) {
			response.sendRedirect(context.redirect);
			return;
		}
		View classView = stageClass.getAnnotation(View.class);
		String target = view != null ? view.getTarget() : classView != null ? classView.target() : null;
		if (target == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "Stage " + stageClass.getSimpleName() + " has no view");
			return;
		}
		Map<String, Object> parameters = new LinkedHashMap<String, Object>();
		for (Field field : fields(stageClass)) {
			if (field.isAnnotationPresent(Parameter.class)) {
				parameters.put(field.getName(), field.get(stage));
			}
		}
		context.getParameters().parameters.forEach((id, parameter) -> parameters.put(id, parameter.getValue(context)));
		String captcha = String.valueOf(1000 + RANDOM.nextInt(9000));
		context.getSession().addAttribute("_captcha", captcha);
		request.setAttribute("captcha", captcha);
		request.setAttribute("stage", stage);
		request.setAttribute("stageResults", context.stageResults);
		request.setAttribute("stageMessages", messages(stageClass));
		request.setAttribute("parameters", parameters);
		request.setAttribute("errors", errors.getErrors());
		request.setAttribute("resultMessages", context.resultMessages);
		request.setAttribute("user", context.getSession().getUser());
		request.getRequestDispatcher("/" + target).forward(request, response);
	}

	private static void login(HttpServletRequest request, DIFSession session, DIFContext context) throws Exception {
		IIdentityManager identityManager = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
		String userID = request.getParameter("_user");
		if (identityManager.isIdentityValid(userID, request.getParameter("_pass"))) {
			request.changeSessionId();
			session.addAttribute(DIFSession.USER, identityManager.getUser(userID));
		} else {
			context.addResultMessage("error", "Autenticação", "Utilizador ou palavra-passe errados", false);
		}
	}

	private static boolean allowed(Class<?> stageClass, DIFSession session) {
		Class<?> service = DIFHost.SERVICES.get(stageClass.getAnnotation(StageDefinition.class).service());
		AccessControl access = service == null ? null : service.getAnnotation(AccessControl.class);
		return access == null || session.isLogged()
				&& Arrays.stream(access.groups().split(",")).map(String::trim).anyMatch(session.getUser().getGroupIDs()::contains);
	}

	private static ParameterErrors inject(Object stage, Class<?> stageClass, DIFContext context, String form) throws Exception {
		ParameterErrors errors = new ParameterErrors();
		List<Field> fields = fields(stageClass);
		for (Field field : fields) {
			if (field.isAnnotationPresent(Context.class)) {
				field.set(stage, context);
			} else if (field.isAnnotationPresent(Inject.class)) {
				field.set(stage, DIFIoCRegistry.getRegistry().getImplementation(field.getType()));
			} else if (field.isAnnotationPresent(InjectMessages.class)) {
				field.set(stage, messages(stageClass));
			} else if (field.isAnnotationPresent(InjectParameterErrors.class)) {
				field.set(stage, errors);
			} else if (field.isAnnotationPresent(View.class)) {
				field.set(stage, new ViewObject(field.getAnnotation(View.class).target()));
			}
		}
		for (Method method : methods(stageClass, CustomParameters.class)) {
			method.invoke(stage, context.getParameters());
		}
		for (Field field : fields) {
			Parameter parameter = field.getAnnotation(Parameter.class);
			if (parameter != null) {
				field.set(stage, value(field.getName(), field.getType(), parameter.scope(), parameter.linkToForm(),
						parameter.constraints(), form, stageClass, context, errors));
			}
		}
		for (StringParameter parameter : context.getParameters().parameters.values()) {
			parameter.setValue((String) value(parameter.id, String.class, parameter.scope, parameter.formLinked,
					parameter.constraints, form, stageClass, context, errors), null);
		}
		// A "dependent" rule leaves its parameters unset while the annotated parameter is not the rule's value.
		for (Field field : fields) {
			Rule rule = field.getAnnotation(Rule.class);
			if (rule != null && "dependent".equals(rule.ruleId()) && !rule.value().equals(field.get(stage))) {
				for (Field dependent : fields) {
					if (Arrays.asList(rule.parameters().split(",")).contains(dependent.getName())) {
						dependent.set(stage, null);
					}
				}
			}
		}
		if (stage.getClass() != stageClass) {
			for (Method method : stage.getClass().getDeclaredMethods()) {
				method.invoke(stage);
			}
		}
		return errors;
	}

	// The request's value, or the session's for a session parameter. A value that fails its conversion or a
	// constraint stays unset; constraints are checked for the parameters of the submitted form.
	private static Object value(String name, Class<?> type, ParameterScope scope, String linkedForm, String constraints,
			String form, Class<?> stageClass, DIFContext context, ParameterErrors errors) {
		String text = (String) context.getParameter(name);
		if (scope == ParameterScope.SESSION) {
			String key = stageClass.getName() + "." + name;
			if (text != null) {
				context.getSession().addAttribute(key, text);
			} else {
				text = (String) context.getSession().getAttribute(key);
			}
		}
		String error = null;
		Object value = null;
		try {
			value = StringUtils.convert(text, type);
		} catch (RuntimeException e) {
			error = "Valor inválido";
		}
		if (form != null && form.equals(linkedForm)) {
			List<String> checks = Arrays.asList(constraints.split(","));
			if (checks.contains("required") && StringUtils.isBlank(text)) {
				error = "Campo obrigatório";
			} else if (checks.contains("emails") && StringUtils.isNotBlank(text)
					&& !Arrays.stream(text.split(",")).allMatch(address -> address.trim().matches(EMAIL))) {
				error = "Endereço de e-mail inválido";
			}
			if (error != null) {
				errors.addError(name, error);
			}
		}
		return error == null ? value : null;
	}

	static Map<String, String> messages(Class<?> stageClass) {
		return MESSAGES.computeIfAbsent(stageClass, type -> {
			Properties properties = new Properties();
			try (InputStream in = type.getResourceAsStream(type.getSimpleName() + ".properties")) {
				if (in != null) {
					properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			Map<String, String> messages = new HashMap<String, String>();
			properties.stringPropertyNames().forEach(key -> messages.put(key, properties.getProperty(key)));
			return messages;
		});
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	// The methods of the class and its superclasses that carry the annotation (all of them for null).
	private static List<Method> methods(Class<?> type, Class<? extends Annotation> annotation) {
		List<Method> methods = new ArrayList<Method>();
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (annotation == null || method.isAnnotationPresent(annotation)) {
					method.setAccessible(true);
					methods.add(method);
				}
			}
		}
		return methods;
	}

	// A stage with fields whose annotation names a logic class gets a subclass with the code the logic adds.
	private static Class<?> enhance(Class<?> stageClass) {
		try {
			ClassEnhancementContext enhancements = new ClassEnhancementContext();
			for (Field field : fields(stageClass)) {
				for (Annotation annotation : field.getAnnotations()) {
					Class<? extends Annotation> type = annotation.annotationType();
					AnnotationLogicClass logicClass = type.getAnnotation(AnnotationLogicClass.class);
					if (logicClass != null) {
						DEMAnnotationLogic logic = (DEMAnnotationLogic) Class.forName(logicClass.value())
								.getConstructor(String.class, String.class, boolean.class)
								.newInstance(type.getCanonicalName(), type.getSimpleName(), type.isAnnotationPresent(Primary.class));
						logic.addSourceCodeForAnnotation(new IClassEnhancer() {
						}, enhancements, new AnnotationHolder(type.getCanonicalName()), new AttributeHolder(field.getName()));
					}
				}
			}
			if (enhancements.methodBodies.isEmpty()) {
				return stageClass;
			}
			ClassPool pool = new ClassPool(true);
			pool.appendClassPath(new LoaderClassPath(stageClass.getClassLoader()));
			CtClass subclass = pool.makeClass(stageClass.getName() + "$CGStageInstance", pool.get(stageClass.getName()));
			for (Map.Entry<String, StringBuilder> method : enhancements.methodBodies.entrySet()) {
				subclass.addMethod(CtNewMethod.make("public void " + method.getKey() + "() {" + method.getValue() + "}", subclass));
			}
			return subclass.toClass(stageClass);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot enhance stage " + stageClass.getName(), e);
		}
	}
}
