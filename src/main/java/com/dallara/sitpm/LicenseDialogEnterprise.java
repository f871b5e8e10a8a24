package com.dallara.sitpm;

import com.dallara.sitpm.tree.Node;

import java.awt.Frame;
import java.util.Map;

/**
 * The licence dialog of a domain on an enterprise licence: its details and the place to install a
 * renewed licence, as in LicenseDialog; enterprise licences are not updated over the network.
 */
public class LicenseDialogEnterprise extends LicenseDialog {

	public LicenseDialogEnterprise(Frame parent, Map<String, String> data, Node baseNode) {
		super(parent, data, baseNode);
	}

	/**
	 * Shows the enterprise licence dialog of the domain of baseNode; blocks until it is closed.
	 */
	public static void go(Frame parent, Map<String, String> data, Node baseNode) {
		LicenseDialogEnterprise d = new LicenseDialogEnterprise(parent, data, baseNode);
		d.setVisible(true);
	}

	protected String getText(Map<String, String> data) {
		String expires = data == null ? null : data.get("expires");
		StringBuilder b = new StringBuilder("<html>This domain runs on an enterprise license");
		if (expires != null) {
			b.append(", which expires on ").append(expires);
		}
		b.append(". Enterprise licenses are renewed by your vendor's account team; install the renewed license here when you receive it.</html>");
		return b.toString();
	}
}
