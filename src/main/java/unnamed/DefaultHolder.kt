/*
 * Declares an empty singleton object that holds no state and has no members.
 */
package unnamed

object DefaultHolder
