/*
 * Stand-in for the realtime database's error (obfuscated name kept as the code calls it). The
 * in-memory database never fails, so listeners are always told null.
 */
package T2;

public class b_2 {
}
