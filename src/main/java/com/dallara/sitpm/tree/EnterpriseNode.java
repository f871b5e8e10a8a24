package com.dallara.sitpm.tree;

import com.dallara.sitpm.LoginInfo;
import com.dallara.sitpm.datamodel.AlertModel;
import com.dallara.sitpm.datamodel.UIActionModel;

import java.util.Vector;

/**
 * The root of the object tree. It holds one DomainNode per login and is where the walk up the
 * tree for the directory model ends; the per-domain values above a domain are null.
 */
public class EnterpriseNode extends Node
{
    private final DirectoryModel model;

    public EnterpriseNode(DirectoryModel model)
    {
        super("Enterprise", "enterprise");
        this.model = model;
    }

    @Override
    public DirectoryModel getDirectoryModel()
    {
        return model;
    }

    /**
     * Creates the domain node of a login and inserts it under the root, which loads it.
     */
    public Node addSuccessfulLogin(LoginInfo li)
    {
        DomainNode v = new DomainNode(li);
        Vector<Node> c = new Vector<Node>();
        c.add(v);
        model.insert(this, c);
        return v;
    }

    /**
     * Removes domain nodes (on logout).
     */
    public void removeDomains(Vector<Node> domains)
    {
        model.remove(this, domains);
    }

    @Override
    public boolean isLeaf()
    {
        return false;
    }

    @Override
    public UIActionModel getUIActionModel()
    {
        return null;
    }

    @Override
    public AlertModel getAlertModel()
    {
        return null;
    }

    @Override
    public String getDomainName()
    {
        return null;
    }

    @Override
    public String getDomainSecurityProviderName()
    {
        return null;
    }
}
