// Stand-in for the DIF framework's RGPD consent manager; the project declares no consents on it.
package pt.bratevex.dif.rgpd.api;

public class RGPDManager {
}
