/*
 * Generates stage source code for attributes annotated with InjectDeGreeUser, appending to an init
 * method an assignment that obtains the user from the template resources.
 */
package pt.bratevex.dif.dem.annotations.degree;

import pt.bratevex.dif.codegen.util.ClassEnhancementContext;
import pt.bratevex.dif.codegen.util.IClassEnhancer;
import pt.bratevex.dif.dem.DEMAnnotationLogic;
import pt.bratevex.dif.dem.annotations.degree.users.DeGreeUser;
import pt.bratevex.dif.exception.codegen.DIFCodeGenerationException;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AttributeHolder;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class DeGreeAnnotationLogic extends DEMAnnotationLogic {

	public DeGreeAnnotationLogic(String annotationFQName, String annotationName, boolean isPrimary) {
		super(annotationFQName, annotationName, isPrimary);
	}

	@Override
	public void addSourceCodeForAnnotation(IClassEnhancer classEnhancer, ClassEnhancementContext classEnhancementContext, AnnotationHolder annotation, AttributeHolder attribute)
			throws ResourceNotFoundException, DIFCodeGenerationException {

		String attributeName = attribute.getName();
		String annotationName = annotation.getName();

		// Matching is by canonical name, so annotations with any other name add no enhancement.
		if (annotationName.equals(InjectDeGreeUser.class.getCanonicalName())) {
			// For an attribute named user this adds
			// this.user=(pt.bratevex.dif.dem.annotations.degree.users.DeGreeUser)getTemplateResources().getInjectedUser("DeGreeUser",getContext());
			// so the lookup key is the simple class name and the cast uses the canonical one.
			classEnhancementContext.addEnhancement("CGStageInstance", "__Stage__InjectedAttributesInitMethod__",
					"this." + attributeName + "=(" + DeGreeUser.class.getCanonicalName() + ")getTemplateResources().getInjectedUser(\"" + DeGreeUser.class.getSimpleName() + "\",getContext());");
		}
		
	}
}
