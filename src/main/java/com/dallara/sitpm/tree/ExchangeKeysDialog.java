package com.dallara.sitpm.tree;

import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.NewEditAssetCredsDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.datamodel.SwingableAsset;
import com.dallara.situate.AssetData;
import com.dallara.situate.DirName;

import java.awt.Frame;

import javax.swing.JFrame;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Re-syncs an asset whose agent no longer trusts the server (alert 1.1.5): the server and the
 * agent exchange their keys and certificates again (syncAsset on /asset:). The server signs in to
 * the agent for this with the agent credentials the user gives; an agent behind a masquerade
 * renews its certificate without them. The server answers null, or why it could not.
 */
public class ExchangeKeysDialog {

	private static final Log log = LogFactory.getLog(ExchangeKeysDialog.class);

	private static NewEditAssetCredsDialog.Creds lastCreds = null;

	/**
	 * Asks the user to confirm and for the agent credentials, then re-syncs the asset of node. The
	 * outcome is shown when the server answers.
	 */
	public static void ExchangeKeys(Frame frame, final AssetNode node) {
		final AssetData data = node.getAssetData();
		if (!AreYouSureDialog.ask(frame instanceof JFrame ? (JFrame) frame : null,
				"Exchange keys with the agent of " + data.getName() + " again?", "Re-sync")) {
			return;
		}
		String login = null;
		String password = null;
		if (!data.isMasq()) {
			NewEditAssetCredsDialog.Creds c = NewEditAssetCredsDialog.getCreds(frame, data.getHostname(), lastCreds);
			if (c == null) {
				return;
			}
			lastCreds = c;
			login = c.getLogin();
			password = c.getPassword();
		}
		boolean waiting = false;
		try {
			SwingableAsset sa = node.getDataModel().openSwingableInterface(DirName.createFromString("/asset:"),
					SwingableAsset.class, 60000);
			node.getDirectoryModel().getTree().getWaitHelper().increment();
			waiting = true;
			sa.syncAsset(data, login, password, new SwingResult<String>() {
				public void succeeded(String result) {
					node.getDirectoryModel().getTree().getWaitHelper().decrement();
					if (result == null) {
						AreYouSureDialog.askOkOnlyCheckIcon(Sitpm.getFrame(),
								"Keys were exchanged with the agent of " + data.getName() + ".", "OK");
					} else {
						ErrorDialog.error(Sitpm.getFrame(), "Unable to re-sync asset", result, null);
					}
				}

				public void failed(Throwable t) {
					node.getDirectoryModel().getTree().getWaitHelper().decrement();
					ErrorDialog.error(Sitpm.getFrame(), "Unable to re-sync asset", "Unable to exchange keys with the agent of "
							+ data.getName(), t);
				}
			});
		} catch (Exception ex) {
			if (waiting) {
				node.getDirectoryModel().getTree().getWaitHelper().decrement();
			}
			log.error("Unable to re-sync asset " + data.getName(), ex);
			ErrorDialog.error(Sitpm.getFrame(), "Unable to re-sync asset", "Unable to exchange keys with the agent of "
					+ data.getName(), ex);
		}
	}
}
