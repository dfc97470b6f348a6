// Stand-in for the DIF framework's licence contract. The stand-in holds no key and no registration path.
package pt.bratevex.dif.dem.objects;

public interface ILicense {
}
