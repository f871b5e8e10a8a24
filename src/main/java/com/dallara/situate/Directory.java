package com.dallara.situate;

import com.dallara.situate.alert.AlertListener;

/**
 *  Directory abstraction.
 *
 *  Provides a number of basic directory operations, like search, list, listeners and execute.
 */
public interface Directory
{
    /**
     * Do a directory search on a directory name
     *
     * @param dn        the directory name to search on.
     * @param recursive if true, search this node and all of it's children, else only search this node.
     * @param attrs     an array of attributes to retrive for each object, null if all attributes wanted.
     * @return a DirectoryEnumeration for the result set
     * @throws DirectoryException Thrown on error.
     */
    public DirectoryEnumeration search(DirName dn, boolean recursive, String[] attrs)
            throws DirectoryException;


    /**
     * Do a directory class listing on a directory name
     *
     * @param dn the directory name to list from
     * @return a ClassEnumeration of the result set
     */
    public ClassEnumeration list(DirName dn);


    /**
     * Register a directory listener on a directory name.
     *
     * @param dn   the directory name to register on, and it's children.
     * @param dirl the DirectoryListener
     * @throws DirectoryException Thrown on error.
     */
    public void addListener(DirName dn, DirectoryListener dirl)
            throws DirectoryException;


    /**
     * Register a directory alert listener on a directory name.
     *
     * @param dn   the directory name to register on, and it's children.
     * @param dirl the DirectoryAlertListener
     * @throws DirectoryException Thrown on error.
     */
    public void addAlertListener(DirName dn, AlertListener dirl)
            throws DirectoryException;


    /**
     * Deregister a directory listener on a directory name.
     *
     * @param dirl the DirectoryListener
     */
    public void removeListener(DirectoryListener dirl);

    /**
     * Retrieve a DirectoryObject's Attributes
     *
     * @param dn the directory name of the object
     * @return the Attributes object
     * @throws DirectoryException Thrown on error.
     */
    public Attributes getAttributes(DirName dn) throws DirectoryException;


    /**
     * Retrieve a DirectoryObject's Acl
     *
     * @param dn the directory name of the object
     * @return the Acl object
     * @throws DirectoryException Thrown on error.
     */
    public Acl getAcl(DirName dn) throws DirectoryException;


    /**
     * Execute an operation on an object.
     *
     * @param dn       the directory name of the object
     * @param result   the FutureResultListener to hold the result, if null it will be assumed that you want the event
     *                 to be queued to your event queue
     * @param method   the name of the method to execute
     * @param userArgs arguments to the method
     * @return the result of the Java method invocation for synchronous requests, or the Java method invocation
     * for asynchronous request (remember that if you pass an exception as one of the arguments and the result is
     * discarded for an asynchronous request, the exception will be lost)
     */
    public FutureResult execute(DirName dn, FutureResultListener result, String method, Object[] userArgs);

    /**
    * Execute an operation on an object - synchronously waiting for the response.
    * @param dn - The object on which to execute the method.
    * @param method - The name of the method as a String.
    * @param userArgs - The user arguments, e.g. those that were passed to the operation.
    * @param timeoutMillis -time, in milliseconds to wait for the operation to complete.
    * @return - The response to the operation - or null if no response is required.
    */
    public Object executeWait(DirName dn, String method, Object[] userArgs, int timeoutMillis) throws Exception;

    
    /**
     * Federate with the <code>directorySPI</code>. This
     * connects the <code>directorySPI</code> to the namespace
     * <code>namespace</code>.  The namespace is added to Directory's naming
     * hierarchy.
     *
     * @param directorySPI    the SPI to register.
     * @param namespace       the namespace of the SPI, this will become a child of the '/'
     * @param createNamespace if true, then specify that the <code>namespace</code> must be created.
     *                        If the namespace already exists, then registration will fail.
     * @return the <code>namespace</code>, if successfully registered, otherwise null.
     */
    public String federate(DirectorySPI directorySPI, String namespace, boolean createNamespace);



    /**
     * Get change notification helper for the server running on the given host.
     * Note that the caller must already have login credentials for the given host.
     * @param host - The host information for the host running the notification helper.
     * @return - Will be null if there is a connectivity problem  or a non-Xona host.
     */
    public DirectoryChangeHelper getChangeHelper(String host);

    
    /** Get the principal that was used to perform the authentication/login.
     * There may be more than one principal from this login (groups for example).
     * However this principal does not become that of the additional groups. The
     * login principal should normally only ever be used to perform authentication.
     * @return The principal that performed the login...
     */
    public Principal getLoginPrincipal();
    
    
    /**
     * Re-login using the credentials used when authentication was originally done.
     */
    public void relogin();
    
    /**
     * Logout method.  Clears the directory.  This class cannot be used after logout.
     */
    public void logout();
   
    /**
     * Substitute the user.
     * 
     * @param subPrincipal - The user to substitute.
     */
    public void substituteUser(Principal subPrincipal);
    
    /**
     * Revert to the original user.
     */
    public void revertUser();
    
    /**
     * Returns a T whose method calls act on the object at dn. In DirectoryImpl, a mock registered
     * for an equal dn that is an instance of type is returned first. Otherwise a dynamic proxy
     * sends every call, by method name, through executeWait. The timeout is in milliseconds and is
     * handed to executeWait unchanged. An exception from the remote call is thrown from the proxy
     * method. A checked exception that the interface method does not declare arrives wrapped in
     * UndeclaredThrowableException.
     */
    public <T> T openInterface(DirName dn, Class<T> type, int timeout);
    
    /**
     * Registers iface so that later openInterface calls for an equal dn return it instead of a
     * proxy. In DirectoryImpl the registry is static and shared by all instances, and nothing
     * shown removes entries. Duplicates are kept, and the earliest matching registration wins.
     */
    public <T> void mockInterface(DirName dn, T iface);
}
