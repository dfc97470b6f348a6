/*
 * Base stage class whose protected fields the framework fills through annotations, giving
 * subclasses the request context, the application service, stage messages and the current user.
 */
package pt.bratevex.degree.entities.util;

import com.google.inject.Inject;

import java.util.Map;

import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.degree.InjectDeGreeUser;
import pt.bratevex.dif.dem.annotations.degree.users.DeGreeUser;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.interfaces.IStageInstance;

public class AbstractDeGreeStage implements IStageInstance {

	/**
	 * Home relies on this for its session, group and redirect calls.
	 */
	@Context
	protected IDIFContext context;

	@Inject
	protected IDeGreeService degreeService;

	@InjectMessages
	protected Map<String, String> stageMessages;

	@InjectDeGreeUser
	protected DeGreeUser user;

}
