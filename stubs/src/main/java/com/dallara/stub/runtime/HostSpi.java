/*
 * Part of the stand-in for the native runtime: the agent side of //host:id="<asset>"/... names.
 * This machine stands in for every agent host: its file systems, directories and files
 * (filesystem:, directory:, file:, with readBytes), processes (process:), cpus (cpu:, percentages
 * since the previous look), memory (memory:name="instance") and uptime. Linux /proc is read where
 * Java has no API. File transfers between hosts (startCopy, copyTo ...) are local copies
 * (FileCopies). An asset named in the install's settings is a Windows agent with services
 * (WindowsAgent).
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Acl;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.FileIo;
import com.dallara.situate.FileTransfer;
import com.dallara.situate.MultiTypeString;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.UptimeData;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class HostSpi implements DirectorySPI {
	private static final int BLOCK = 64 * 1024;

	/** A resolved host name: the asset, then a file path or an object class and key. */
	static class Obj {
		String asset;
		String fs;
		final List<String> path = new ArrayList<String>();
		String cls;
		String key;

		Obj copy() {
			Obj o = new Obj();
			o.asset = asset;
			o.fs = fs;
			o.path.addAll(path);
			o.cls = cls;
			o.key = key;
			return o;
		}

		File file() {
			File f = new File(fs == null ? "/" : fs);
			for (String p : path) {
				f = new File(f, p);
			}
			return f;
		}
	}

	/** cpu name -> the counters of the previous look */
	private final Map<String, long[]> cpuLast = new HashMap<String, long[]>();

	public DirectoryObject resolve(Principal p, DirectoryObject from, DirNameEntry e) throws DirectoryException {
		Obj o = from == null || from.getObjectId() == null ? new Obj() : ((Obj) from.getObjectId()).copy();
		String c = e.getClassname();
		if (c.equals("host")) {
			o.asset = e.getStringAttribute("id") != null ? e.getStringAttribute("id") : e.getStringAttribute("name");
			o.cls = "host";
		} else if (c.equals("filesystem")) {
			o.fs = e.getStringAttribute("name");
			o.cls = c;
		} else if (c.equals("directory") || c.equals("file")) {
			if (e.getStringAttribute("name") != null) {
				o.path.add(e.getStringAttribute("name"));
			}
			o.cls = c;
		} else {
			o.cls = c;
			String[] keys = e.getAttributeNames();
			o.key = keys.length > 0 ? e.getStringAttribute(keys[0]) : null;
		}
		return new DirectoryObject("host", o);
	}

	/**
	 * Lists the objects of the pattern's class under from. A class written <regex> takes every
	 * class of object there whose name matches. Under a file system or directory, file: and
	 * directory: (and a matching <regex>) list all its entries, each with its own class; a name
	 * key on the pattern keeps only the entry of that name (no entry when the directory itself is
	 * missing). A name key filters file systems and cpus the same way, a pid processes.
	 */
	public void search(Principal p, SearchHelper helper, DirectoryObject from, DirNameEntry pattern, DirectoryEnumeration results)
	throws DirectoryException {
		Obj o = from == null || from.getObjectId() == null ? new Obj() : (Obj) from.getObjectId();
		String c = pattern.getClassname();
		if (c.startsWith("<") && c.endsWith(">")) {
			Pattern re = Pattern.compile(c.substring(1, c.length() - 1));
			if (o.cls != null && (o.cls.equals("filesystem") || o.cls.equals("directory"))) {
				listDirectory(o, pattern.getStringAttribute("name"), re, results);
				return;
			}
			for (String k : childClasses(o.cls)) {
				if (re.matcher(k).matches()) {
					searchClass(o, k, pattern, results);
				}
			}
			return;
		}
		searchClass(o, c, pattern, results);
	}

	private void searchClass(Obj o, String c, DirNameEntry pattern, DirectoryEnumeration results) throws DirectoryException {
		String name = pattern.getStringAttribute("name");
		if (c.equals("host")) {
			results.append(DirNameEntry.createFromString("host:id=" + q(hostname())), hostAttributes(null), new Acl());
		} else if (c.equals("filesystem")) {
			for (File r : File.listRoots()) {
				if (name == null || name.equals(r.getPath())) {
					results.append(DirNameEntry.createFromString("filesystem:name=" + q(r.getPath())), fsAttributes(r), new Acl());
				}
			}
		} else if (c.equals("directory") || c.equals("file")) {
			listDirectory(o, name, null, results);
		} else if (c.equals("process")) {
			String only = pattern.getStringAttribute("pid");
			for (ProcessHandle h : (Iterable<ProcessHandle>) ProcessHandle.allProcesses()::iterator) {
				if (only == null || only.equals(String.valueOf(h.pid()))) {
					results.append(DirNameEntry.createFromString("process:pid=" + q(String.valueOf(h.pid()))), processAttributes(h), new Acl());
				}
			}
		} else if (c.equals("cpu")) {
			for (Map.Entry<String, Attributes> e : cpuAttributes().entrySet()) {
				if (name == null || name.equals(e.getKey())) {
					results.append(DirNameEntry.createFromString("cpu:name=" + q(e.getKey())), e.getValue(), new Acl());
				}
			}
		} else if (c.equals("memory")) {
			results.append(DirNameEntry.createFromString("memory:name=\"instance\""), memoryAttributes(), new Acl());
		} else if (c.equals("service")) {
			WindowsAgent.search(o.asset, name, results);
		}
	}

	/**
	 * The entries of the directory o names, as directory: or file: entries; with only set just the
	 * entry of that name, with classes set just the entries whose class matches.
	 */
	private static void listDirectory(Obj o, String only, Pattern classes, DirectoryEnumeration results) throws DirectoryException {
		File dir = o.file();
		File[] l = dir.listFiles();
		if (l == null) {
			if (only != null) {
				return;
			}
			throw new NotFoundException(dir.getPath());
		}
		Arrays.sort(l);
		for (File f : l) {
			String cls = f.isDirectory() ? "directory" : "file";
			if ((only != null && !only.equals(f.getName())) || (classes != null && !classes.matcher(cls).matches())) {
				continue;
			}
			results.append(DirNameEntry.createFromString(cls + ":name=" + q(f.getName())), fileAttributes(f), new Acl());
		}
	}

	public Attributes getAttributes(Principal p, DirectoryObject d) throws DirectoryException {
		Obj o = (Obj) d.getObjectId();
		if (o == null || o.cls == null || o.cls.equals("host")) {
			return hostAttributes(o == null ? null : o.asset);
		}
		switch (o.cls) {
		case "filesystem":
			return fsAttributes(o.file());
		case "directory":
		case "file":
			if (!o.file().exists()) {
				throw new NotFoundException(o.file().getPath());
			}
			return fileAttributes(o.file());
		case "process":
			for (ProcessHandle h : (Iterable<ProcessHandle>) ProcessHandle.allProcesses()::iterator) {
				if (String.valueOf(h.pid()).equals(o.key)) {
					return processAttributes(h);
				}
			}
			throw new NotFoundException("process " + o.key);
		case "cpu":
			Attributes a = cpuAttributes().get(o.key);
			if (a == null) {
				throw new NotFoundException("cpu " + o.key);
			}
			return a;
		case "memory":
			return memoryAttributes();
		case "service":
			return WindowsAgent.attributes(o.asset, o.key);
		default:
			throw new NotFoundException(o.cls);
		}
	}

	public Acl getAcl(Principal p, DirectoryObject d) throws DirectoryException {
		return new Acl();
	}

	public Object execute(Principal p, DirectoryObject d, String method, Object[] args) throws Exception {
		Obj o = (Obj) d.getObjectId();
		if (method.equals("uptime")) {
			return uptime();
		}
		if (method.equals("readBytes")) {
			String path = args.length > 0 && args[0] != null ? (String) args[0] : o.file().getPath();
			long ofs = args.length > 1 ? ((Number) args[1]).longValue() : 0;
			return readBytes(path, ofs);
		}
		if (method.equals("startCopy")) {
			FileCopies.start((String) args[0], (FileTransfer) args[1]);
			return null;
		}
		if (method.equals("getPreCopyStatus")) {
			return FileCopies.preCopyStatus((String) args[0]);
		}
		if (method.equals("copyTo")) {
			FileCopies.copyTo((String) args[0], (String) args[1]);
			return null;
		}
		if (method.equals("getCopyStatus")) {
			return FileCopies.copyStatus((String) args[0], (String) args[1]);
		}
		if (method.equals("control") && "service".equals(o.cls)) {
			return WindowsAgent.control(o.asset, o.key, (String) args[0]);
		}
		if (method.equals("__force_reset")) {
			synchronized (cpuLast) {
				cpuLast.clear();
			}
			return null;
		}
		throw new NotImplementedException();
	}

	/**
	 * The classes of objects under a name (Directory.list).
	 */
	static String[] classes(DirName dn) {
		return childClasses(dn.get(dn.getSize() - 1).getClassname());
	}

	/**
	 * The classes of objects under an object of class cls (null: the namespace root).
	 */
	static String[] childClasses(String cls) {
		if (cls == null) {
			return new String[] { "host" };
		}
		if (cls.equals("host")) {
			return new String[] { "filesystem", "process", "cpu", "memory" };
		}
		if (cls.equals("filesystem") || cls.equals("directory")) {
			return new String[] { "directory", "file" };
		}
		return new String[0];
	}

	/**
	 * The file on this machine that a //host:.../filesystem:.../directory:.../file: name denotes.
	 */
	static File localFile(DirName dn) throws DirectoryException {
		HostSpi h = new HostSpi();
		DirectoryObject o = new DirectoryObject("host", null);
		for (int i = 0; i < dn.getSize(); i++) {
			o = h.resolve(null, o, dn.get(i));
		}
		return ((Obj) o.getObjectId()).file();
	}

	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String hostname() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException ex) {
			return "localhost";
		}
	}

	private static String read(String f) {
		try {
			return new String(Files.readAllBytes(Paths.get(f)), StandardCharsets.UTF_8).trim();
		} catch (IOException ex) {
			return null;
		}
	}

	/**
	 * What an agent reports about its host (the names the module reads).
	 */
	private static Attributes hostAttributes(String asset) {
		Attributes a = new Attributes();
		String ostype = read("/proc/sys/kernel/ostype");
		String release = read("/proc/sys/kernel/osrelease");
		String version = read("/proc/sys/kernel/version");
		String arch = System.getProperty("os.arch");
		a.setAttribute("hostname", hostname());
		a.setAttribute("system-name", ostype != null ? ostype : System.getProperty("os.name"));
		a.setAttribute("release", release != null ? release : System.getProperty("os.version"));
		a.setAttribute("version", version != null ? version : System.getProperty("os.version"));
		a.setAttribute("machine", arch.equals("amd64") ? "x86_64" : arch);
		String os = read("/etc/os-release");
		if (os != null) {
			for (String l : os.split("\n")) {
				if (l.startsWith("PRETTY_NAME=")) {
					a.setAttribute("distribution", l.substring(12).replace("\"", ""));
				}
			}
		}
		if (asset != null) {
			a.setAttribute("agentId", asset);
			// the realm the agent signs its host's logins in
			a.setAttribute("auth", "H-" + asset);
		}
		a.setAttribute("cpus", Runtime.getRuntime().availableProcessors());
		// the agent build this stand-in plays: the version the install template records
		a.setAttribute("agent-version", "situate-4.0.0");
		WindowsAgent.present(asset, a);
		return a;
	}

	private static Attributes fsAttributes(File r) {
		Attributes a = new Attributes();
		a.setAttribute("name", r.getPath());
		a.setAttribute("size", r.getTotalSpace());
		a.setAttribute("free", r.getUsableSpace());
		return a;
	}

	private static Attributes fileAttributes(File f) {
		Attributes a = new Attributes();
		a.setAttribute("name", f.getName());
		a.setAttribute("size", f.isDirectory() ? 0L : f.length());
		Attribute t = new Attribute(f.lastModified());
		t.setMtsType(MultiTypeString.MTS_DATE);
		a.setAttribute("mtime", t);
		a.setAttribute("securityHints", (f.canRead() ? "r" : "") + (f.canWrite() ? "w" : "") + (f.canExecute() ? "x" : ""));
		return a;
	}

	private static Attributes processAttributes(ProcessHandle h) {
		Attributes a = new Attributes();
		ProcessHandle.Info info = h.info();
		a.setAttribute("pid", String.valueOf(h.pid()));
		a.setAttribute("ppid", (int) h.parent().map(ProcessHandle::pid).orElse(0L).longValue());
		a.setAttribute("suid", info.user().orElse(""));
		a.setAttribute("cmd", info.commandLine().orElse(info.command().orElse("")));
		long[] mem = statusKb(h.pid(), "VmRSS:", "VmSize:");
		a.setAttribute("rss", mem[0] * 1024);
		a.setAttribute("vss", mem[1] * 1024);
		float pct = 0;
		if (info.totalCpuDuration().isPresent() && info.startInstant().isPresent()) {
			long alive = Duration.between(info.startInstant().get(), Instant.now()).toMillis();
			pct = alive > 0 ? 100f * info.totalCpuDuration().get().toMillis() / alive : 0;
		}
		a.setAttribute("pctCpu", pct);
		return a;
	}

	private static long[] statusKb(long pid, String... keys) {
		long[] r = new long[keys.length];
		String s = read("/proc/" + pid + "/status");
		if (s != null) {
			for (String l : s.split("\n")) {
				for (int i = 0; i < keys.length; i++) {
					if (l.startsWith(keys[i])) {
						r[i] = Long.parseLong(l.substring(keys[i].length()).replace("kB", "").trim());
					}
				}
			}
		}
		return r;
	}

	/**
	 * Each cpu's share of time in user, nice, sys, idle, iowait and interrupt since the previous
	 * look (since boot the first time), in whole percent.
	 */
	private Map<String, Attributes> cpuAttributes() {
		Map<String, Attributes> r = new java.util.LinkedHashMap<String, Attributes>();
		String s = read("/proc/stat");
		if (s == null) {
			return r;
		}
		for (String l : s.split("\n")) {
			if (!l.startsWith("cpu") || l.startsWith("cpu ")) {
				continue;
			}
			String[] f = l.trim().split("\\s+");
			long[] now = new long[7];
			for (int i = 0; i < 7 && i + 1 < f.length; i++) {
				now[i] = Long.parseLong(f[i + 1]);
			}
			long[] d = now.clone();
			synchronized (cpuLast) {
				long[] last = cpuLast.put(f[0], now);
				if (last != null) {
					for (int i = 0; i < 7; i++) {
						d[i] -= last[i];
					}
				}
			}
			long total = 0;
			for (long x : d) {
				total += x;
			}
			total = Math.max(total, 1);
			Attributes a = new Attributes();
			a.setAttribute("name", f[0]);
			a.setAttribute("user", (int) (100 * d[0] / total));
			a.setAttribute("nice", (int) (100 * d[1] / total));
			a.setAttribute("sys", (int) (100 * d[2] / total));
			a.setAttribute("idle", (int) (100 * d[3] / total));
			a.setAttribute("iowait", (int) (100 * d[4] / total));
			a.setAttribute("interrupt", (int) (100 * (d[5] + d[6]) / total));
			r.put(f[0], a);
		}
		return r;
	}

	private static Attributes memoryAttributes() {
		Attributes a = new Attributes();
		String s = read("/proc/meminfo");
		Map<String, Long> m = new HashMap<String, Long>();
		if (s != null) {
			for (String l : s.split("\n")) {
				int c = l.indexOf(':');
				if (c > 0) {
					try {
						m.put(l.substring(0, c), Long.parseLong(l.substring(c + 1).replace("kB", "").trim()) * 1024);
					} catch (NumberFormatException ex) {
					}
				}
			}
		}
		String[][] names = { { "memTotal", "MemTotal" }, { "memFree", "MemFree" }, { "buffers", "Buffers" }, { "cached", "Cached" },
				{ "swapTotal", "SwapTotal" }, { "swapFree", "SwapFree" } };
		for (String[] n : names) {
			Long v = m.get(n[1]);
			a.setAttribute(n[0], v == null ? 0L : v);
		}
		return a;
	}

	private static UptimeData uptime() {
		UptimeData u = new UptimeData();
		String up = read("/proc/uptime");
		long upSec = up != null ? (long) Double.parseDouble(up.split("\\s+")[0]) : 0;
		u.setBoot((int) (System.currentTimeMillis() / 1000 - upSec));
		String load = read("/proc/loadavg");
		if (load != null) {
			String[] f = load.split("\\s+");
			u.setOne(Float.parseFloat(f[0]));
			u.setFive(Float.parseFloat(f[1]));
			u.setFifteen(Float.parseFloat(f[2]));
		}
		return u;
	}

	/**
	 * One block of a file from ofs; an empty block at the end.
	 */
	private static FileIo readBytes(String path, long ofs) {
		File f = new File(path);
		try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
			long size = r.length();
			int n = (int) Math.max(0, Math.min(BLOCK, size - ofs));
			byte[] b = new byte[n];
			r.seek(ofs);
			r.readFully(b);
			return new FileIo(size, ofs, b);
		} catch (IOException ex) {
			return new FileIo(1, ex.getMessage());
		}
	}
}
