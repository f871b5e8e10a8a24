package com.dallara.situate;

/**
 * Runs an operation on a Directory as another principal: execute() substitutes the principal,
 * calls run() and reverts to the directory's own user, also when run() throws. Guarded operations
 * on one Directory run one at a time, so no other call sees the substituted user.
 */
public abstract class GuardedOperation {

	private final Directory directory;
	private final Principal principal;

	public GuardedOperation(Directory directory, Principal principal) {
		this.directory = directory;
		this.principal = principal;
	}

	/**
	 * The operation itself.
	 */
	public abstract Object run() throws Throwable;

	/**
	 * @return what run() returned
	 * @throws Throwable what run() threw
	 */
	public Object execute() throws Throwable {
		synchronized (directory) {
			directory.substituteUser(principal);
			try {
				return run();
			} finally {
				directory.revertUser();
			}
		}
	}
}
