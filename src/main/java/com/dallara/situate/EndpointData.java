package com.dallara.situate;

import java.io.Serializable;

/**
 * Stores data about an endpoint.
 *
 *
 */
public class EndpointData implements Serializable
{
    /**
     * Leaves every String field and at null, and type 0.
     */
    public EndpointData ()
    {
        super();
    }
    /**Constructor that sets the values of the private objects <code>name</code>,
     * <code>description</code>, <code>asset</code>, id and <code>at</code>.
    *@param id - The id of the Endpoint
    *@param name - The Name of the Endpoint
    *@param type - The type of the Endpoint
    *@param description - A short description of the Endpoint's use.
    *@param asset - The asset which the endpoint is tied to.
    *@param attributes - The attributes of the endpoint.
    */
    public EndpointData (String id, String name, int type, String description, String asset, Attributes attributes)
    {
        this.id = id;
        this.name = name;
        this.type = type;
        this.description = description;
        this.asset = asset;
        // Attributes are stored by reference, not copied, so the caller's later changes show
        // through getAttributes.
        this.at = attributes;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getDescription()
    {
        return this.description;
    }
    
    public void setDescription(String desc)
    {
        this.description = desc;
    }
    
    public String toString ()
    {
        // Null fields print as "null", e.g. "e1 (web/null)" when description is unset.
        return id + " (" + name + "/" + description + ")";
    }
    
    /**
     * Returns the type of endpoint
     * @return A 32bit bitmask which describes the type
     */
    public int getType()
    {
        return type;
    }
    
    /**
     * Sets the type of this endpoint
     * @param type A 32bit bitmask which describes the type of endpoint
     */
    public void setType(int type)
    {
        // Any int is accepted as the bitmask; no bits are checked.
        this.type = type;
    }
    
    /**
     * Returns the asset which this endpoint is assigned to
     * @return The asset which this endpoint is assigned to as a String
     */
    public String getAsset()
    {
        return this.asset;
    }
    
    /**
     * Sets the asset which this endpoint is assigned to
     * @param asset The asset which this endpoint is assigned to as a String
     */
    public void setAsset(String asset)
    {
        this.asset = asset;
    }
    
    /**
     * Returns the Attributes for this Endpoint
     * @return The Attributes of this Endpoint
     */
    public Attributes getAttributes()
    {
        return this.at;
    }

    /**
     * Sets the Attributes for this Endpoint
     * @param attributes The Attributes for this Endpoint
     */
    public void setAttributes(Attributes attributes)
    {
        // Stores the given object itself. Use clone for an independent copy.
        this.at = attributes;
    }
    
    /**
     * Returns the Endpoint ID
     * @return The Endpoint ID as a String
     */
    public String getId()
    {
        return this.id;
    }
    
    /**
     * Sets the Endpoint ID
     * @param id The Endpoint ID
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Creates a copy of this EndpointData.
     * @return A cloned copy of this EndpointData
     */
    @Override
    public Object clone ()
    {
        // Copies field by field through the no-arg constructor rather than super.clone.
        EndpointData ad = new EndpointData();

        // new String gives a distinct String object with the same text; nulls stay null.
        if (name != null)
            ad.name = new String (name);
        else
            ad.name = null;

        if (description != null)
            ad.description = new String (description);
        else
            ad.description = null;

        if (asset != null)
            ad.asset = new String (asset);
        else
            ad.asset = null;

        if (id != null)
            ad.id = new String (id);
        else
            ad.id = null;

        ad.type = type;

        // How deep this copy goes is decided by Attributes.clone.
        if (at != null)
            ad.at = at.clone();
        else
            ad.at = null;

        // bitmask
        
        ad.type = type;

        return ad;
    }

    /**
     * The user-defined name of the endpoint.
     **/
    private String name = null;

    /**
     * The description.
     **/
    private String description = null;

    /**
     * The Asset.
     **/
    private String asset = null;

    /**
     * The type of endpoint - bitfield
     **/
    private int type = 0;

    /**
     * The Attributes.
     **/
    private Attributes at = null;
    /**
     *The Id.
     */
    private String id = null;
    /**
     * The objectID for an <code>EndpointData</code> object.
     */
    public static final int objectID = 4001;
    /**
     * Fixed so that serialized forms still match after compatible edits. Renaming or retyping
     * fields still breaks reading older data.
     */
    static final long serialVersionUID = -1505747708969587566L;


}
