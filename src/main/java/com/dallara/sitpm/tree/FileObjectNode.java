package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.PropertiesView;
import com.dallara.sitpm.Sitpm;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;

/**
 * Leaf for an entry of a directory that is not itself a directory or a file system: a file, or
 * another class of entry ("link" without a link-class ...). Its directory name is the parent's
 * with "/<class>:name="<name>"" added.
 */
public class FileObjectNode extends Node
{
    public FileObjectNode(String name, String nodeClass, Attributes attrs)
    {
        super(name, nodeClass);
        setAttributes(attrs);
        setLoadError(null);
    }

    public boolean isLeaf()
    {
        return true;
    }

    public String getDirectoryObjectName()
    {
        return getParent().getDirectoryObjectName() + "/" + getNodeClass() + ":name=\"" + getNodeName() + "\"";
    }

    public static NodeActionSupport getActionSupport()
    {
        return fileObjectActionSupport;
    }

    static void showProperties(Node node)
    {
        PropertiesView v = node.getPropertiewView();
        if (v == null)
            new PropertiesView(node);
        else
            Sitpm.makeVisible(v);
    }

    private static NodeActionSupport fileObjectActionSupport = new NodeActionSupport()
    {
        public void buildActionDelegates()
        {
            // A file opens: it is read from the asset into a local copy.
            addNodeActionDelegate("click-open", new NodeActionDelegate()
            {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception
                {
                    FileOpener.open(Sitpm.getFrame(), node, DirName.createFromString(node.getDirectoryObjectName()));
                }

                public boolean isEnabled(Node node, String eventName)
                {
                    return "file".equalsIgnoreCase(node.getNodeClass());
                }
            });
            // Anything else shows its properties.
            addNodeActionDelegate("click-properties", new NodeActionDelegate()
            {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
                {
                    showProperties(node);
                }

                public boolean isEnabled(Node node, String eventName)
                {
                    return true;
                }
            });
            addNodeActionDelegate("properties", new NodeActionDelegate()
            {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
                {
                    showProperties(node);
                }

                public boolean isEnabled(Node node, String eventName)
                {
                    return true;
                }
            });
        }
    };
}
