package com.dallara.sitpm;

import com.dallara.sitpm.transferable.EndpointArrayTransferable;
import com.dallara.sitpm.tree.EndpointNode;
import com.dallara.sitpm.tree.EndpointRef;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.EndpointData;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Read-only table of the contents of an endpoint-group node (the twin of AssetView). Endpoints can
 * be dragged out as a copy, for example onto an endpoint group, but nothing can be dropped in.
 */
public class EndpointView
    extends NodeTableView {

  public String getHelpTopic() {
    return "endpoint-view";
  }

  public EndpointView(Node node) {
    super(node, "Endpoint Group:");
    // Quick filtering covers the text columns, never the icon column 0.
    xTable1.setFilteredColumns(new int[] {1,2,3,4});
    // The key is built from the group name alone, so groups with the same name share it.
    xTable1.setKey("endpoint-group-"+node.getNodeName());
    xTable1.setModel(xTableModel);
    // Both canImport overloads refuse, so the table accepts no drop through either the old or the
    // TransferSupport path.
    xTable1.setTransferHandler(new TransferHandler() {
        public boolean canImport(JComponent comp,
            DataFlavor[] transferFlavors) {
          return false;
        }

        public boolean canImport(TransferHandler.TransferSupport support) {
          return false;
        }

        protected Transferable createTransferable(JComponent c) {
          ArrayList<EndpointData> endpoints = new ArrayList<EndpointData> ();
          // Rows holding anything other than an EndpointNode or a loaded EndpointRef are skipped,
          // so the transferable can be empty.
          int[] rows = xTable1.getSortSelectedRows();
          for (int i = 0; i < rows.length; i++) {
            Node n = xTableModel.getNode(rows[i]);
            if (n instanceof EndpointNode) {
              endpoints.add(((EndpointNode) n).getEndpointData());
            }
            else if (n instanceof EndpointRef && ((EndpointRef) n).getEndpointData() != null) {
              endpoints.add(((EndpointRef) n).getEndpointData());
            }
          }
          return new EndpointArrayTransferable(endpoints);
        }

        public int getSourceActions(JComponent jc) {
          return COPY;
        }

        public Icon getVisualRepresentation(Transferable t) {
          EndpointArrayTransferable et = (EndpointArrayTransferable) t;
          ImageIcon icon;
          // An empty or single-endpoint drag shows the single-endpoint icon. Two or more show the
          // group icon.
          if (et.getData() != null && et.getData().size() > 1) {
            icon = SitpmUtils.buildIcon("endpoint-group-small");
          }
          else {
            icon = SitpmUtils.buildIcon("endpoint-small");
          }

          return icon;
        }
      });
    xTable1.setDragEnabled(true);
    // Column 0 gets 18 for all three sizes and false. Every later column gets 0, 5000, 100 and
    // true.
    xTable1.setColumnSizing( 0, 18, 18, 18, false);
    for (int i=1; i<xTableModel.getColumnCount(); i++)
        xTable1.setColumnSizing( i, 0, 5000, 100, true);
    // Initial sort is on column 1.
    xTable1.setColumnSorting(1, true);
  }
}
