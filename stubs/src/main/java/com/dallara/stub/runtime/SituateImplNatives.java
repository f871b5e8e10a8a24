/*
 * Stand-in for the native runtime's SituateImpl: logging, ids, registered classes, the AuthHelper,
 * sign-in and value factories.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.AnyArray;
import com.dallara.situate.AssetMapper;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuthHelper;
import com.dallara.situate.AuthUpdateListener;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.Situate;
import com.dallara.situate.SituateImpl;
import com.dallara.situate.agent.asset.AssetMapperHelper;
import com.dallara.situate.sel.CAnyArray;
import com.dallara.stub.daemon.ModuleHost;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SituateImplNatives {
	private static final Log log = LogFactory.getLog(SituateImplNatives.class);

	/** type id -> class, from registerClass */
	static final Map<Integer, Class<?>> classes = new ConcurrentHashMap<Integer, Class<?>>();

	public static void open(SituateImpl self) {
	}

	/**
	 * The runtime's log: one time-stamped line on standard output.
	 */
	public static void log(SituateImpl self, String s) {
		String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		System.out.println(t + " " + s);
	}

	public static String makeGUID(SituateImpl self) {
		return UUID.randomUUID().toString();
	}

	public static void registerClass(SituateImpl self, int type, Class<?> c) {
		classes.put(type, c);
	}

	public static void registerAuthHelper(SituateImpl self, AuthHelper h) {
		SignIn.registerAuthHelper(h);
	}

	/**
	 * Arguments as the callers pass them: domain, host, port, login, password.
	 */
	public static Directory authenticate(SituateImpl self, String domain, String host, String port, String user, String password,
			AuthUpdateListener l) throws DirectoryException {
		return SignIn.authenticate(domain, host, port, user, password, l);
	}

	public static Attributes createAttributes(SituateImpl self) {
		return new Attributes();
	}

	public static AnyArray createAnyArray(SituateImpl self) {
		return new CAnyArray();
	}

	/**
	 * Server mode once this process runs the module, client mode otherwise.
	 */
	public static int getNetClientMode(SituateImpl self) {
		return ModuleHost.isStarted() ? Situate.MODE_SERVER : Situate.MODE_CLIENT;
	}

	/**
	 * Opens a file with the desktop's application for it.
	 */
	public static void shellExecute(SituateImpl self, String command, String argument) {
		try {
			if ("open".equals(command) && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(new File(argument));
			} else {
				new ProcessBuilder("xdg-open", argument).inheritIO().start();
			}
		} catch (IOException ex) {
			log.error("Unable to " + command + " " + argument, ex);
		}
	}

	public static AssetMapper getAssetMapper(SituateImpl self) {
		return AssetMapperHelper.getAssetMapper();
	}
}
