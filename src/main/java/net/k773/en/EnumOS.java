/*
 * Detects the host operating system from the os.name property, caches the result in osv from the
 * static initializer, and offers static checks for the OS, the JVM's bitness and the Java version.
 */
package net.k773.en;

public enum EnumOS {

	LINUX,
	WINDOWS,
	OSX,
	SOLARIS,
	NULL;

	static EnumOS osv;

	static{
		EnumOS.os();
	}
	
	/**
	 * After the first match the result is cached. os.name is lowercased and tested for "win", then
	 * "mac", then "sunos", then "nix", "nux" or "aix". A name matching none of these leaves osv
	 * null, so it is recomputed on each call and null is returned.
	 */
	public static EnumOS os()
	{
		if(osv!=null)
			return osv;

		String os = System.getProperty("os.name").toLowerCase();
		if(os==null)
			osv=NULL;
		
		if(os.contains("win")){
			osv=WINDOWS;}
		else if(os.contains("mac")){
			osv=OSX;}
		else if(os.contains("sunos")){
			osv=SOLARIS;}
		else if(os.contains("nix")
		 ||(os.contains("nux"))
		 ||(os.contains("aix"))){
			osv=LINUX;}
		return osv;
	}

	/**
	 * These codes do not follow ordinal(): WINDOWS gives 2 here but has ordinal 1, and an
	 * undetected OS gives 4.
	 */
	public static int toInt()
	{
    	return osv==LINUX?0:(osv==SOLARIS?1:(osv==WINDOWS?2:(osv==OSX?3:4)));
	}
	
	/**
	 * Reports the JVM's data model rather than the OS's: an os.arch of "amd64" or a data model of
	 * "64" returns true.
	 */
	public static boolean is64bit() {
	    String[] propNames = {"sun.arch.data.model", "com.ibm.vm.bitmode", "os.arch"};
	    for (String propName : propNames) {
	        String propVal = System.getProperty(propName);
	        if (propVal != null) {
	            if (propVal.contains("64"))
			return true;
		}
	    }
	    return false;
	}
	
	public static boolean is64bitOs()
	{
	// This environment variable exists only on 64-bit Windows, so any other OS returns false.
	String progFiles86 = System.getenv("ProgramFiles(X86)");
	if (progFiles86 != null)
		return true;
	return false;
	}
	
	public static boolean isJava7(){
		return System.getProperty("java.version").startsWith("1.7");
	}
	
	public static boolean isWindows(){
		if(osv==WINDOWS)
			return true;
		return false;
	}

	public static boolean isLinux(){
		if(osv==LINUX)
			return true;
		return false;
	}

	public static boolean isMac(){
		if(osv==OSX)
			return true;
		return false;
	}
}
