/*
 * Contract for an action that can be reapplied and reverted.
 */
package oron3.hamilton.algorithms;

public interface Recycable{

    void redo();

    void undo();

}
