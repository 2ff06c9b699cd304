/*
 * Prints a dotted version string from fixed parts, dropping any part that is zero; here 400.43.2.
 */
package air.flirtymania.videochat;

public class GetVersionCode {

  public static void main(String[] args) {
    int major = 400,
        minor = 43,
        revision = 2;

    String VERSION_CODE = major + ( minor > 0 ? "." + minor : "" ) + ( revision > 0 ? "."+ revision : "" );
    System.out.println( VERSION_CODE );
  }

}
