/*
 * Checked exception with only the implicit no-argument constructor, so it carries no message.
 */
package com.galvetia.hsmart.core.exception;

public final class SessionException extends Exception {

}
