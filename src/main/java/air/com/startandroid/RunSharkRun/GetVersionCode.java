/*
 * Prints a fixed version string to standard output and exits.
 */
package air.com.startandroid.RunSharkRun;

public class GetVersionCode
{
    public static void main( String[] args )
    {
    	String version = "1.0.8";
		System.out.println( version );
    }    
}
