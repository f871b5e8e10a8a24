package com.dallara.situate.util;

import com.dallara.situate.DirectoryException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.TypeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helpers for DirectorySPI implementations.
 */
public class DirectoryUtils {
	private static final Log log = LogFactory.getLog(DirectoryUtils.class);

	/**
	 * Checks the arguments of an execute call against the operation's parameter types. A null
	 * argument fits any type, and a null args array counts as no arguments.
	 *
	 * @throws NotImplementedException when the number of arguments differs, as for an operation
	 *         that does not exist in that form
	 * @throws TypeException when an argument is not of its parameter's type
	 */
	public static void verifyArgs(String operation, Object[] args, Class<?>[] types) throws DirectoryException {
		int n = args == null ? 0 : args.length;
		if (n != types.length) {
			log.warn(operation + ": expected " + types.length + " arguments, got " + n);
			throw new NotImplementedException();
		}
		for (int i = 0; i < n; i++) {
			if (args[i] != null && !types[i].isInstance(args[i])) {
				log.warn(operation + ": argument " + i + " is a " + args[i].getClass().getName() + ", expected "
						+ types[i].getName());
				throw new TypeException();
			}
		}
	}
}
