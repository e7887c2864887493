/* Stand-in for the realtime database's value listener (obfuscated name kept as the code calls it). */
package T2;

import com.google.firebase.database.DataSnapshot;

public interface i_2 {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(b_2 error);
}
