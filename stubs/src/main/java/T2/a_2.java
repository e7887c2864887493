/* Stand-in for the realtime database's child listener (obfuscated name kept as the code calls it). */
package T2;

import com.google.firebase.database.DataSnapshot;

public interface a_2 {
    void onChildAdded(DataSnapshot snapshot, String previousChildKey);

    void onChildChanged(DataSnapshot snapshot, String previousChildKey);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildKey);

    void onCancelled(b_2 error);
}
