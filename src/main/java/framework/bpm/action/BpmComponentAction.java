/*
 * Declares an empty class with no fields or methods.
 */
package framework.bpm.action;

public class BpmComponentAction {
}
