/*
 * Exercises FireBaseBridge against Firebase classes whose static fields, such as failReads, folder
 * and server, steer their behavior, and whose fields, such as events, logs and userId, record what
 * reached them. Each bridge result comes back as a native call recorded in NativeCalls after work
 * queued on the main looper, so run() idles the looper and then drains the list. setUp builds
 * AppActivity and calls setUpFirebase before each test. The tests cover database reads, writes,
 * observers, transactions and the load timeout, the server timestamp, Firestore ordered queries,
 * Storage downloads and URLs, and analytics, Crashlytics and remote config.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFireBaseBridge.class)
public class FireBaseBridgeTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() {
        NativeCalls.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
        FireBaseBridge.setUpFirebase("gs://game");
    }

    /** Runs what waits on the main looper and returns the native calls made, then forgets them. */
    private static List<String> run() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = NativeCalls.list();
        // Clearing after the read means each assertion sees only the calls made since the previous
        // run().
        NativeCalls.clear();
        return calls;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void databaseConnectsSetsReadsAndRemoves() {
        FireBaseBridge.checkConnected();
        run();
        assertTrue(FireBaseBridge.getIsConnected());

        // Keys and values go in as parallel arrays, and the last argument comes back as the tag in
        // finishedTransaction.
        FireBaseBridge.setValue("users/u1", new String[] {"name", "hp"}, new String[] {"ann", "5"}, "set");
        assertEquals(asList("finishedTransaction[set, true]"), run());
        FireBaseBridge.loadingValue("users/u1", 2f);
        FireBaseBridge.loadingValue("users/nobody", 2f);
        // A missing path answers with null and false rather than an error.
        assertEquals(asList("gotValue[{hp=5, name=ann}, users/u1, true]", "gotValue[null, users/nobody, false]"), run());

        FireBaseBridge.setValue("users/u1/level", 7L, "obj");
        FireBaseBridge.removeValue("users/u1/name");
        FireBaseBridge.loadingValue("users/u1", 2f);
        // The child write and the removal change the map the next load sees: name is gone and
        // level 7 is added.
        assertEquals(asList("finishedTransaction[obj, true]", "removedValue[users/u1/name, true]",
                "gotValue[{hp=5, level=7}, users/u1, true]"), run());

        FireBaseBridge.onDisconnectRemoveValue("users/u1");
        assertTrue(FirebaseDatabase.b().removeOnDisconnect.contains("users/u1"));
    }

    @Test
    public void observerReportsValueAndChildChangesUntilRemoved() {
        FireBaseBridge.setValue("rooms/r1", map("a", "1"), "set");
        FireBaseBridge.startObserver("rooms/r1");
        // Starting an observer reports the current value, then a childAdded carrying the existing
        // child's value.
        assertEquals(asList("finishedTransaction[set, true]", "detectValueChanged[rooms/r1, {a=1}]",
                "detectChildAdded[rooms/r1, 1]"), run());

        FireBaseBridge.setValue("rooms/r1/b", "2", "x");
        FireBaseBridge.setValue("rooms/r1/a", "3", "x");
        FireBaseBridge.removeValue("rooms/r1/b");
        List<String> detected = new ArrayList<>();
        // finishedTransaction calls are dropped so that only observer reports are compared.
        for (String call : run()) {
            if (call.startsWith("detect")) {
                detected.add(call);
            }
        }
        // Each change gives a whole-value report followed by a child report carrying the child's
        // value: adding b=2 gives childAdded 2, setting a to 3 gives childChanged 3, and removing
        // b gives childRemoved 2.
        assertEquals(asList("detectValueChanged[rooms/r1, {a=1, b=2}]", "detectChildAdded[rooms/r1, 2]",
                "detectValueChanged[rooms/r1, {a=3, b=2}]", "detectChildChanged[rooms/r1, 3]",
                "detectValueChanged[rooms/r1, {a=3}]", "detectChildRemoved[rooms/r1, 2]"), detected);

        FireBaseBridge.removeAllObserver("rooms/r1");
        FireBaseBridge.setValue("rooms/r1/c", "4", "x");
        // After removeAllObserver, only the write's own confirmation remains.
        assertEquals(asList("finishedTransaction[x, true]"), run());

        // A load of an observed path ends its observation too.
        FireBaseBridge.startObserver("rooms/r1");
        FireBaseBridge.loadingValue("rooms/r1", 2f);
        run();
        FireBaseBridge.setValue("rooms/r1/d", "5", "x");
        // The loadingValue above ended the observer, so this write again reports nothing but its
        // confirmation.
        assertEquals(asList("finishedTransaction[x, true]"), run());
    }

    @Test
    public void transactionsAddToTheStoredNumbers() {
        FireBaseBridge.setValue("stats/p1", new String[] {"hp"}, new String[] {"5"}, "set");
        FireBaseBridge.transactionPost("stats/p1", new String[] {"hp"}, new String[] {"-2"}, "post");
        FireBaseBridge.transactionPostWithIncrement("stats/p1", new String[] {"a"}, new String[] {"b"}, "inc");
        FireBaseBridge.loadingValue("stats/p1", 2f);
        // Worked through: hp 5 plus -2 gives 3; with the increment call, a (first array) rises by
        // one and b (second array) falls by one from absent, giving a=1 and b=-1.
        assertEquals(asList("finishedTransaction[set, true]", "finishedTransaction[post, true]",
                "finishedTransaction[inc, true]", "gotValue[{a=1, b=-1, hp=3}, stats/p1, true]"), run());
    }

    @Test
    public void loadingValueGivesUpAtTheTimeoutAndIgnoresALateAnswer() throws Exception {
        FireBaseBridge.setValue("slow", "late", "set");
        run();
        // The answer waits on the paused main looper while the timer runs out on its own thread.
        FireBaseBridge.loadingValue("slow", 0.05f);
        long end = System.nanoTime() + 5_000_000_000L;
        // Polls for up to five real seconds, and idles the looper only once the timeout log entry
        // appears, so the stored answer cannot be delivered before the timeout is reported.
        while (NativeCalls.list().isEmpty() && System.nanoTime() < end) {
            boolean timedOut = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Firebase_Test")) {
                timedOut |= item.msg.equals("成功しているかどうかnull");
            }
            if (timedOut) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(10);
        }
        // A single report of null and false shows that the late answer is dropped.
        assertEquals(asList("gotValue[null, slow, false]"), run());
    }

    @Test
    public void serverTimestampFollowsTheClockOnlyWithKeepSync() {
        FireBaseBridge.loadingTimestamp(false);
        run();
        double frozen = FireBaseBridge.getServerTimestamp();
        // The timestamp is in seconds, taken from the clock when it is loaded.
        assertEquals(ShadowSystem.currentTimeMillis() / 1000.0, frozen, 0.001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Without keep sync, the value stays frozen while looper time moves on ten seconds.
        assertEquals(frozen, FireBaseBridge.getServerTimestamp(), 0);

        FireBaseBridge.loadingTimestamp(true);
        run();
        double synced = FireBaseBridge.getServerTimestamp();
        // Reloading with keep sync picks up the ten seconds that passed, and the value then keeps
        // moving with the clock.
        assertEquals(frozen + 10, synced, 0.001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(synced + 10, FireBaseBridge.getServerTimestamp(), 0.001);
    }

    @Test
    public void firestoreReadsInOrderWithALimitAndDeletes() {
        FireBaseBridge.setValueToFireStore("scores", "ann", map("score", 30L), "s");
        FireBaseBridge.setValueToFireStore("scores", "bob", map("score", 10L), "s");
        FireBaseBridge.setValueToFireStore("scores", "cid", map("score", 20L), "s");
        FireBaseBridge.getOrderedValueFromFireStore("scores", "score", false, 2, "asc");
        FireBaseBridge.getOrderedValueFromFireStore("scores", "score", true, 2, "desc");
        FireBaseBridge.deleteDocument("scores", "cid", "del");
        FireBaseBridge.getOrderedValueFromFireStore("scores", "score", false, 5, "rest");
        // Scores are 30, 10 and 20: ascending with limit 2 gives 10 and 20, and descending gives
        // 30 and 20. After cid (20) is deleted, ascending with limit 5 returns the remaining 10
        // and 30.
        assertEquals(asList("finishedTransaction[s, true]", "finishedTransaction[s, true]", "finishedTransaction[s, true]",
                "gotValue[[{score=10}, {score=20}], asc, true]", "gotValue[[{score=30}, {score=20}], desc, true]",
                "finishedTransaction[del, true]", "gotValue[[{score=10}, {score=30}], rest, true]"), run());

        FirebaseFirestore.failReads = true;
        // failReads is static, so it is reset in finally even when the assertion fails.
        try {
            FireBaseBridge.getOrderedValueFromFireStore("scores", "score", false, 5, "failed");
            assertEquals(asList("gotValue[null, failed, false]"), run());
        } finally {
            FirebaseFirestore.failReads = false;
        }
    }

    @Test
    public void storageDownloadsToMemoryAndToFilesAndGivesUrls() throws Exception {
        // Storage paths resolve under the temporary root, so maps/m1.bin is the file written
        // below.
        FirebaseStorage.folder = temp.getRoot();
        File maps = temp.newFolder("maps");
        Files.write(new File(maps, "m1.bin").toPath(), new byte[] {1, 2, 3});
        new File(maps, "empty.bin").createNewFile();

        FireBaseBridge.downloadFile("maps/m1.bin");
        FireBaseBridge.downloadFile("maps/none.bin");
        FireBaseBridge.downloadFile("maps/empty.bin");
        // A missing object reports -13010 with a message. A zero-length file is reported as a
        // failure with code 0 and its own message, not as an empty success.
        assertEquals(asList("gotFile[[1, 2, 3], maps/m1.bin, true, 0, ]",
                "gotFile[[], maps/none.bin, false, -13010, Object does not exist at location.]",
                "gotFile[[], maps/empty.bin, false, 0, 取得したデータが破損しています。]"), run());

        File local = new File(temp.getRoot(), "local");
        // The directory local does not exist beforehand. Given a directory, the bytes go to a file
        // named after the last path segment, and the callback carries an empty array after a
        // progress report of 1.0.
        FireBaseBridge.downloadFile("maps/m1.bin", local.getPath() + "/");
        assertEquals(asList("gotProgress[maps/m1.bin, 1.0]", "gotFile[[], maps/m1.bin, true, 0, ]"), run());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(local, "m1.bin").toPath()));

        FireBaseBridge.getURL("maps/m1.bin");
        FireBaseBridge.getURL("maps/none.bin");
        // A found object gives a file URL of its absolute path; a missing one gives an empty
        // string and false.
        assertEquals(asList("gotURL[file://" + new File(maps, "m1.bin").getAbsolutePath() + ", maps/m1.bin, true]",
                "gotURL[, maps/none.bin, false]"), run());
    }

    @Test
    public void analyticsCrashlyticsAndRemoteConfigReachTheirServices() {
        FireBaseBridge.setUserID("u1");
        FireBaseBridge.setUserProperty("tier", "gold");
        FireBaseBridge.analyticsWithName("open");
        FireBaseBridge.analyticsWithParameters("buy", new String[] {"item", "count"}, new String[] {"sword", "2"});
        // getInstance returns the object the bridge wrote to, so its recorded fields can be
        // checked.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(null);
        assertEquals("u1", analytics.userId);
        assertEquals("gold", analytics.userProperties.get("tier"));
        // Events print as name{params}, with the parameter arrays zipped into pairs.
        assertEquals(asList("open{}", "buy{count=2, item=sword}"), analytics.events);

        FireBaseBridge.logForCrashlytics("boom");
        FireBaseBridge.setCrashlyticsUserID("u1");
        assertEquals(asList("boom"), FirebaseCrashlytics.a().logs);
        assertEquals("u1", FirebaseCrashlytics.a().userId);

        FireBaseBridge.initRemoteConfig(true);
        // The value is put on the server after init, then fetched and activated before it is read.
        FirebaseRemoteConfig.server.put("coins", "25");
        FireBaseBridge.fetchAndActivate();
        assertEquals(asList("completeFetchAndActivate[true]"), run());
        // The stored string 25 comes back as the int 25.
        assertEquals(25, FireBaseBridge.fetchRemoteConfig("coins"));
    }
}
