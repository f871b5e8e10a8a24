/*
 * Stand-in for the server daemon's API: the daemon's domain operations on agents (joining an agent
 * to the domain, leaving it, renewing its certificate) and the hook through which agents identify
 * themselves to the module. This machine stands in for every agent host, so an agent's public key
 * is this machine's agent key, security/agent-pub-key.pem under the install path (made on first
 * use).
 */
package com.dallara.situate.agent;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class DomainHelper {
	private static volatile IdentifyHelper identifyHelper;

	public static void registerIdentifyHelper(IdentifyHelper h) {
		identifyHelper = h;
	}

	public static IdentifyHelper getIdentifyHelper() {
		return identifyHelper;
	}

	/**
	 * Joins the agent at host:port to the domain, signed in with the agent's login; returns the
	 * agent's public key.
	 */
	public static String add(String host, String port, String login, String password)
	throws DomainOperationException {
		if (login == null || login.length() == 0 || password == null || password.length() == 0) {
			throw new DomainOperationException("A login and password for the agent are required");
		}
		checkHost(host);
		return agentKey();
	}

	/**
	 * Takes the agent at host:port out of the domain.
	 */
	public static String remove(String host, String port, String login, String password)
	throws DomainOperationException {
		checkHost(host);
		return null;
	}

	/**
	 * Renews the domain certificate on the agent; returns the agent's public key. Names starting
	 * with "__" are asset ids of agents behind a masquerade and are not looked up.
	 */
	public static String updateCert(String host, String port)
	throws DomainOperationException {
		if (!host.startsWith("__")) {
			checkHost(host);
		}
		return agentKey();
	}

	private static void checkHost(String host) throws DomainOperationException {
		try {
			InetAddress.getByName(host);
		} catch (UnknownHostException ex) {
			throw new DomainOperationException("Unknown host: " + host);
		}
	}

	/**
	 * This machine's agent public key in PEM form, made with its private key when missing.
	 */
	public static synchronized String agentKey() throws DomainOperationException {
		String home = System.getProperty("situate.home");
		if (home == null) {
			throw new DomainOperationException("No install path (situate.home)");
		}
		File pub = new File(home, "security/agent-pub-key.pem");
		try {
			if (!pub.exists()) {
				KeyPair kp = KeyPairGenerator.getInstance("RSA").generateKeyPair();
				pub.getParentFile().mkdirs();
				writePem(new File(home, "security/agent-priv-key.pem"), "PRIVATE KEY", kp.getPrivate().getEncoded());
				writePem(pub, "PUBLIC KEY", kp.getPublic().getEncoded());
			}
			return new String(Files.readAllBytes(pub.toPath()), StandardCharsets.US_ASCII);
		} catch (IOException | NoSuchAlgorithmException ex) {
			throw new DomainOperationException("Unable to read the agent key: " + ex.getMessage());
		}
	}

	private static void writePem(File f, String kind, byte[] der) throws IOException {
		try (Writer w = Files.newBufferedWriter(f.toPath(), StandardCharsets.US_ASCII)) {
			w.write("-----BEGIN " + kind + "-----\n");
			w.write(Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der));
			w.write("\n-----END " + kind + "-----\n");
		}
	}
}
