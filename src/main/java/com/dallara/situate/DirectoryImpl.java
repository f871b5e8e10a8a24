package com.dallara.situate;

import com.dallara.situate.alert.AlertListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DirectoryImpl implements the Directory interface which allows directory objects to be located, examined,
 * and to execute operations on directory objects and receive their results.
 *
 */
public class DirectoryImpl implements Directory
{
    
    /**
     * Provides a list of directory classes supported
     * @param dirName The directory to list the classes from
     * @return A list of directory classes supported
     */
    public native ClassEnumeration list(DirName dirName);
    
    /**
     * Add an AlertListener to listen for alerts for the given DirName
     * @param dirName The directory to add the alert listener to
     * @param listener The AlertListener to add
     * @throws DirectoryException Thrown if unable to add the alert listener
     */
    public native void addAlertListener(DirName dirName, AlertListener listener) throws DirectoryException;
    
    /**
     * Performs a search on a directory in a DirectorySPI
     * @param dirName The directory to perform the search
     * @param b If True, recursively search the directory
     * @param strings An array of Strings to use as filters for the search
     * @return A DirectoryEnumeration of the search results
     * @throws DirectoryException Thrown if unable to search
     */
    public native DirectoryEnumeration search(DirName dirName, boolean b, String[] strings) throws DirectoryException;

    /**
     * Adds a DirectoryListener on a directory in a DirectorySPI
     * @param dirName The directory to add the listener
     * @param listener The DirectoryListener to add
     * @throws DirectoryException Thrown if unable to add the listener
     */
    public native void addListener(DirName dirName, DirectoryListener listener) throws DirectoryException;
    
    /**
     * Removes a DirectoryListener
     * @param listener The DirectoryListener to remove
     */
    public native void removeListener(DirectoryListener listener);

    /**
     * Retrieves the attributes for this DirectoryObject in a DirectorySPI
     * @param dirName The DirName of the DirectoryObject
     * @return The Attributes of this DirectoryObject
     * @throws DirectoryException Thrown if unable to get attributes
     */
    public native Attributes getAttributes(DirName dirName) throws DirectoryException;
    
    /**
     * Retrieves the ACLs for this DirectoryObject in a DirectorySPI
     * @param dirName The DirName of the DirectoryObject
     * @return The Acl of this DirectoryObject
     * @throws DirectoryException Thrown if unable to get Acl
     */
    public native Acl getAcl(DirName dirName) throws DirectoryException;
    
    /**
     * Executes an operation on an object.
     *
     * @param dirName       the directory name of the object
     * @param result   the FutureResultListener to hold the result, if null it will be assumed that you want the event
     *                 to be queued to your event queue
     * @param method   the name of the method to execute
     * @param userArgs arguments to the method
     * @return the result of the Java method invocation for synchronous requests, or the Java method invocation
     * for asynchronous request (remember that if you pass an exception as one of the arguments and the result is
     * discarded for an asynchronous request, the exception will be lost)
     */
    public native FutureResult execute(DirName dirName, FutureResultListener result, String method, Object[] userArgs);
    
    /**
    * Execute an operation on an object - synchronously waiting for the response.
    * @param dirName - The object on which to execute the method.
    * @param method - The name of the method as a String.
    * @param userArgs - The user arguments, e.g. those that were passed to the operation.
    * @param timeoutMillis -time, in milliseconds to wait for the operation to complete.
    * @return - The response to the operation - or null if no response is required.
    */
    @Override
    public Object executeWait(DirName dirName, String method, Object[] userArgs, int timeoutMillis) throws Exception
    {
        try{
            // Sends the call with a null listener and then waits on the returned FutureResult.
            FutureResult r = execute(dirName, null, method, userArgs);
            // Integer division to whole seconds: 2500 becomes 2, and anything under 1000 becomes
            // 0.
            r.setTimeout(timeoutMillis /1000);
            // The lock is held from the completion check through the waits.
            r.lock();
            try {
                // Re-checked after every wake-up, so the loop only exits once isComplete is true.
                while (!r.isComplete()){
                    r.internalWait();
                }
                // The lock is released before the stored exception is thrown, and that same exception
                // object reaches the caller.
                if (r.isError()) {
                    Exception e = r.getException();
                    throw e;
                }
                return r.getResult();
            } finally {
                r.unlock();
            }
        }
        catch(Exception e)
        {
            // Logged and rethrown unchanged, so callers still get the original exception and its
            // type.
            log.error("EXCEPTION IN EXECUTEWAIT", e);
            throw e;
        }
    }

    /**
     * Authenticate to a server using various different authentication methods.
     *
     * @param authUser The user to authenticate
     * @param authDomain The domain of the user to authenticate
     * @param authPassword The password of the user to authenticate
     * @param directoryName The DirectorySPI namespace of the host we are authenticating to
     * @param authMethod The authentication method
     * @param authUpdateListener - A listener for asynchronous authentication activity. This may be null if not required.
     * @return The result code of the authentication.
     */
    public static native int authenticate(String authUser, String authPassword, String authDomain, String directoryName, String authMethod, AuthUpdateListener authUpdateListener);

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
    @Override
    public native String federate(DirectorySPI directorySPI, String namespace, boolean createNamespace);
    
    /**
     * Gets a DirectoryChangeHelper for a host name
     * @param host The host to get a DirectoryChangeHelper for
     * @return A DirectoryChangeHelper for the host
     */
    @Override
    public native DirectoryChangeHelper getChangeHelper(String host);
    
    /**
     * Get the principal that was used to perform the authentication/login.
     * @return The Principal of the caller
     */
    @Override
    public native Principal getLoginPrincipal();
    
    /**
     * Called to attempt to re-login to the a DirectoryObject.
     */
    @Override
    public native void relogin();
    
    /**
     * Called to logout of a DirectoryObject
     */
    @Override
    public synchronized native void logout();
    
    /**
     * Called to substitute the Principal assigned to a DirectoryObject
     * @param subPrincipal
     */
    @Override
    public native void substituteUser(Principal subPrincipal);
    
    /**
     * Called to revert a substituted Principal to the previous state before it was 
     * substituted.
     */
    @Override
    public native void revertUser();
    
    /**
     * Load a directory object's executable methods as a proper Java proxy.
     */
    @Override
    public <T> T openInterface(final DirName dn, Class<T> theInterface, final int timeout)
    {
        // To mock an interface before it is in the directory...
        for (MockedInterface mockedInterface : mockedInterfaces)
        {
            // A mock is used only if it is an instance of the requested interface and was
            // registered under an equal DirName. Entries are tried in registration order.
            if (theInterface.isInstance(mockedInterface.getInterface()))
            {
                if (dn.equals(mockedInterface.getDirName()))
                    return (T) mockedInterface.getInterface();
            }
        }
        
        // The proxy implements only the requested interface and is defined in that interface's
        // class loader.
        Class<?>[] interfaceList = new Class[] { theInterface };
        
        // Unchecked cast; it holds because the proxy implements theInterface.
        return (T) Proxy.newProxyInstance(theInterface.getClassLoader(), interfaceList, new InvocationHandler()
        {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                // Every call, including equals, hashCode and toString, is sent by method name
                // only. Parameter types are not sent, so overloads are told apart only by their
                // arguments.
                return executeWait(dn, method.getName(), args, timeout);
            }
          });
    }

    /**
     * Registers an object to be returned by openInterface for the given name instead of a proxy.
     */
    @Override
    public <T> void mockInterface(DirName dn, T instance)
    {
        // Goes into the static list shared by every DirectoryImpl. For the same name and type, an
        // earlier entry wins over a later one.
        mockedInterfaces.add(new MockedInterface(dn, instance));
    }
    
    /**
     * Pairs a DirName with the object that openInterface returns for it.
     */
    private static class MockedInterface
    {
        private DirName dn;
        private Object iff;
        
        public MockedInterface(DirName dn, Object iff)
        {
            this.dn = dn;
            this.iff = iff;
        }
        
        public Object getInterface()
        {
            return iff;
        }
        
        public DirName getDirName()
        {
            return dn;
        }
    }
    
    /**
     * Static, so a mock registered through one instance is seen by openInterface on all of them.
     */
    private static ArrayList<MockedInterface> mockedInterfaces = new ArrayList<MockedInterface>();
    public long _nativePtr;

    private static final Log log = LogFactory.getLog(DirectoryImpl.class);
}
