// Stand-in for the DIF framework's model manager contract; the host calls nothing on it.
package pt.bratevex.dif.controller.interfaces;

public interface IModelManager {
}
