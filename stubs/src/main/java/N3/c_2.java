/* Stand-in for Firebase Storage's progress listener (obfuscated name kept as the code calls it). */
package N3;

public interface c_2<T> {
    void onProgress(T snapshot);
}
