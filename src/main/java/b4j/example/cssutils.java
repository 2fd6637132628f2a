/*
 * Declares an empty public class that has no fields or methods.
 */
package b4j.example;

public class cssutils {
}
