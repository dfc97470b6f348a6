// Stand-in for the DIF framework's class enhancer handed to annotation logic classes.
package pt.bratevex.dif.codegen.util;

public interface IClassEnhancer {
}
