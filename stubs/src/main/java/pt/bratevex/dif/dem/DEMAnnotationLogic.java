// Stand-in for the DIF framework's base of annotation logic classes (see @AnnotationLogicClass).
package pt.bratevex.dif.dem;

import pt.bratevex.dif.codegen.util.ClassEnhancementContext;
import pt.bratevex.dif.codegen.util.IClassEnhancer;
import pt.bratevex.dif.exception.codegen.DIFCodeGenerationException;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AttributeHolder;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public abstract class DEMAnnotationLogic {

	public DEMAnnotationLogic(String annotationFQName, String annotationName, boolean isPrimary) {
	}

	public abstract void addSourceCodeForAnnotation(IClassEnhancer classEnhancer, ClassEnhancementContext classEnhancementContext,
			AnnotationHolder annotation, AttributeHolder attribute) throws ResourceNotFoundException, DIFCodeGenerationException;
}
