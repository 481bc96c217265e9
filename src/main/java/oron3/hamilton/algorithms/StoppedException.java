package oron3.hamilton.algorithms;

/*
 * Thrown to stop the running algorithm.
 * */
public class StoppedException extends Exception {
}
