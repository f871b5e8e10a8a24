package com.dallara.situate.di;

/**
 * Checked exception for failed registration: a configured or plugin class cannot be loaded, or a
 * plugin.xml cannot be read. The container constructor runs registration, so callers see this
 * exception at construction time.
 */
public class SituateContainerException extends Exception{
	/**
	 * Constructs a new exception with the specified cause and a
	 * detail message of <tt>(cause==null ? null : cause.toString())</tt>
	 * (which typically contains the class and detail message of <tt>cause</tt>).
	 * <p/>
	 * This constructor is useful for exceptions
	 * that are little more than wrappers for other throwables.
	 *
	 * @param cause the cause (which is saved for later retrieval by the
	 *              {@link #getCause()} method).  (A <tt>null</tt> value is
	 *              permitted, and indicates that the cause is nonexistent or
	 *              unknown.)
	 */
	public SituateContainerException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs a new exception with the specified cause
	 * and a detail message.
	 * <p/>
	 * Note that the detail message associated with
	 * <code>cause</code> is <i>not</i> automatically incorporated in
	 * this exception's detail message.
	 *
	 * @param message the detail message (which is saved for later retrieval
	 *                by the {@link #getMessage()} method).
	 * @param cause   the cause (which is saved for later retrieval by the
	 *                {@link #getCause()} method).  (A <tt>null</tt> value is
	 *                permitted, and indicates that the cause is nonexistent or
	 *                unknown.)
	 */
	public SituateContainerException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a new exception with the specified detail message.
	 * The cause is not initialized, and may subsequently be initialized by a
	 * call to {@link #initCause}.
	 *
	 * @param message the detail message. The detail message is saved for
	 *                later retrieval by the {@link #getMessage()} method.
	 */
	public SituateContainerException(String message) {
		super(message);
	}

	/**
	 * Constructs a new exception with <tt>null</tt> as its
	 * detail message.  The cause is not initialized, and may subsequently be
	 * initialized by a call to {@link #initCause}.
	 */
	public SituateContainerException() {
		super();
	}
}
