// Stand-in for the DIF framework's RGPD action result.
package pt.bratevex.dif.rgpd.api;

public class ActionResult {
}
