/*
 * Keeps one list of offered endpoint kinds per server domain, each entry carrying a name, title,
 * numeric type, panel name and icons. get creates and caches a manager per domain name on first
 * request. The constructor fills its list with Database always, then email, web service and SSH
 * only when the server version from the node's data model reaches each capability threshold.
 * getByType and getEndpoints both go through get, so the first lookup for a domain fixes its list
 * for as long as the cache holds it.
 */
package com.dallara.sitpm.endpoint;

import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Capabilities;
import com.dallara.situate.EndpointType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

public class EndpointManager
{
    public static class EndpointEntry
    {
        private int type;
        private String name;
        private String panel;
        private String title;
        
        private ImageIcon smallIcon;
        private ImageIcon largeIcon;
        
        /**
         * Icons are loaded from the classpath by type number; type 2, for example, reads
         * endpoint-2-small.png and endpoint-2.png. If a load throws, the error is printed and any
         * icon not yet assigned stays null, so both icon getters can return null.
         */
        public EndpointEntry(String name, String title, int type, String panel)
        {
            this.name = name;
            this.type = type;
            this.panel = panel;
            this.title = title;
            
            try
            {
                smallIcon = new ImageIcon(getClass().getResource(
                    "/com/dallara/sitpm/images/endpoint-" + type + "-small.png"));
                
                largeIcon = new ImageIcon(
                    getClass().getResource("/com/dallara/sitpm/images/endpoint-" + type + ".png"));
            }
            catch(Throwable t)
            {
                System.out.println("Unable to add entry for " + name + ", type = " + type);
                t.printStackTrace();
            }
        }

        public int getType()
        {
            return type;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public ImageIcon getSmallIcon()
        {
            return smallIcon;
        }

        public void setSmallIcon(ImageIcon smallIcon)
        {
            this.smallIcon = smallIcon;
        }

        public ImageIcon getLargeIcon()
        {
            return largeIcon;
        }

        public void setLargeIcon(ImageIcon largeIcon)
        {
            this.largeIcon = largeIcon;
        }

        public String getPanel()
        {
            return panel;
        }

        public void setPanel(String panel)
        {
            this.panel = panel;
        }
        
        public String getTitle()
        {
            return title;
        }
        
        public void setTitle(String title)
        {
            this.title = title;
        }
    }
    
    private ArrayList<EndpointEntry> entries;
    
    /**
     * Static and keyed by domain name, so nodes in the same domain share one manager and its entry
     * list.
     */
    private static HashMap<String,EndpointManager> map = new HashMap<>();
    
    Node baseNode;
    
    /**
     * Creates the manager only on the first request for a domain; later calls return the cached
     * one without repeating the version checks.
     */
    public static EndpointManager get(Node baseNode)
    {
        EndpointManager mgr = map.get(baseNode.getDomainName());
        if(mgr == null)
        {
            mgr = new EndpointManager(baseNode);
            map.put(baseNode.getDomainName(), mgr);
        }
        
        return mgr;
    }
    
    EndpointManager(Node bn)
    {
        entries = new ArrayList<>();
        
        baseNode  = bn;
        
        entries.add(new EndpointEntry(
            "Database", "Database Server", EndpointType.Database.getType(), "DatabaseEndpointPanel"));

        // The version is compared as a plain int, so a version equal to the constant already gets
        // the endpoint.
        if(bn.getDataModel().getServerVersionAsInt() >= Capabilities.CAP_MAIL_ENDPOINT)
        {
            entries.add(new EndpointEntry(
                "EMail", "SMTP/Email Server", EndpointType.EMail.getType(), "SMTPEndpointPanel"));
        }

        if(bn.getDataModel().getServerVersionAsInt() >= Capabilities.CAP_WEBSVC_ENDPOINT)
        {
            entries.add(new EndpointEntry(
                "Web Service", "Web Service", EndpointType.WEBSVC.getType(), "WebSvcEndpointPanel"));
        }

        if(bn.getDataModel().getServerVersionAsInt() >= Capabilities.CAP_SSH_ENDPOINT)
        {
            entries.add(new EndpointEntry(
                "SSH", "SSH", EndpointType.SSH.getType(), "SSHEndpointPanel"));
        }
    }
    
    /**
     * Makes sure bn's domain is cached, then searches only that domain's entries. It returns the
     * first entry of that type, or null if bn's domain does not offer it.
     */
    public static EndpointEntry getByType(Node bn, int type)
    {
        EndpointManager m = EndpointManager.get(bn);
        System.out.println("looking for type: " + type);
        // Only the map entry whose value is m itself passes the identity check, so the scan covers
        // exactly m's entries in insertion order and returns the first type match.
        for(Map.Entry<String,EndpointManager> ex  : map.entrySet())
        {
            if(ex.getValue() != m)
            {
                continue;
            }
            m = ex.getValue();
            for(EndpointEntry e : m.entries)
            {
                System.out.println("++ looking for type: " + e.getType());
                if(e.getType() == type)
                {
                    return e;
                }
            }
        }

        return null;
    }
    
    /**
     * Returns the manager's own list, not a copy, so any change a caller makes is seen by later
     * calls for the same domain.
     */
    public static List<EndpointEntry> getEndpoints(Node baseNode)
    {
        EndpointManager m = EndpointManager.get(baseNode);
        return m.entries;
    }
}
