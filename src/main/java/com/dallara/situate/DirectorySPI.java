package com.dallara.situate;

/**
 * Provides the Directory service provider interface.
 *
 *
 */
public interface DirectorySPI
{
    
    /**
     * Resolve a name to a DirectoryObject.
     *
     * @param authPrincipal the authenticated user
     * @param dirThis The DirectoryObject whos name is to be resolved.
     * @param name The name to resolve. If this is null the resolution should be done based on Directory object.
     * @return The resolved DirectoryObject (or null if the object is not found. DirectoryExceptions may
     * also be thrown.
     * @throws DirectoryException Thrown on error
     */
    public DirectoryObject resolve(Principal authPrincipal, DirectoryObject dirThis, DirNameEntry name) throws DirectoryException;
    
    /**
     * Perform a directory searchContext on some objects.
     *
     * @param authPrincipal the authenticated user
     * @param helper the search context
     * @param dn        the directory object to base the search at
     * @param nameDi The name in the directory tree to search on. If this is null the resolution should be done based on Directory object.
     * @param extent    the enumeration that has been set up to receive the data.
     * @throws DirectoryException thrown on error
     */
    public void search (Principal authPrincipal, SearchHelper helper, DirectoryObject dn, DirNameEntry nameDi, DirectoryEnumeration extent) throws DirectoryException;
    
    
    /**
     * Retrieve a DirectoryObject's Attributes.
     *
     * @param authPrincipal the authenticated user
     * @param dn the directory object
     * @return the directory object's Attributes object
     * @throws DirectoryException thrown on error
     */
    public Attributes getAttributes (Principal authPrincipal, DirectoryObject dn) throws DirectoryException;
    
    
    /**
     * Retrieve a DirectoryObject's Acl.
     *
     * @param authPrincipal the authenticated user
     * @param dn the directory object
     * @return the directory object's Acl object
     * @throws DirectoryException thrown on error
     */
    public Acl getAcl (Principal authPrincipal, DirectoryObject dn) throws DirectoryException;
    
    
    /**
     * Execute an operation on an object.
     *
     * @param authPrincipal the authenticated user
     * @param dn the directory object
     * @param method the name of the method to execute
     * @param args arguments to the method
     * @return the result of the Java method invocation.
     * @exception Exception thrown on error
     */
    public Object execute (Principal authPrincipal, DirectoryObject dn, String method, Object[] args) throws Exception;
}
