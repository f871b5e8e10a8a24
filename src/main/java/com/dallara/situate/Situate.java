/*
 * Contract for the platform services the package uses: logging, GUID creation, class and
 * auth-helper registration, authentication returning a Directory, a settable initial directory,
 * attribute and array factories, shell execution and an asset mapper.
 */
package com.dallara.situate;

public interface Situate {

	// Constants
	public static final int MODE_CLIENT = 0;
	public static final int MODE_SERVER = 1;
	public static final int MODE_AGENT = 2;

	void log( String s );

	String makeGUID();

	void registerClass( int type, Class c );

	void registerAuthHelper( AuthHelper helper );

	Directory authenticate( String user, String password, String account, String ticket_name, String credentialName, AuthUpdateListener listener )
	throws DirectoryException;

	Directory getInitialDirectory();
	
	void setDirectory( Directory dir );
	
	Attributes createAttributes();
	
	AnyArray createAnyArray();
	
	int getNetClientMode();
	
	void shellExecute( String command, String argument );
	
	AssetMapper getAssetMapper();
}
