/*
 * Checked exception that the content manager logic raises when a user's flags or workflow editor
 * assignment do not allow creating or saving content.
 */
package com.ar.talsalor.logic;

/**
 * Exception thrown when a user is denied permission to perform a LCMS-related action.
 */
public class LcmsPermissionException extends Exception {
/**
 * Creates a new instance of <code>LcmsPermissionException</code> without detail message.
 */
public LcmsPermissionException() {
}


/**
 * Constructs an instance of <code>LcmsPermissionException</code> with the specified detail message.
 * @param msg the detail message.
 */
public LcmsPermissionException(String msg) {
    // The message is built by the thrower and includes the user's email and the content ids
    // involved.
    super(msg);
}
}
