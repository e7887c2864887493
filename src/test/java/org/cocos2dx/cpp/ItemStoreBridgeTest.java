/*
 * Exercises ItemStoreBridge against BillingClient, whose static owned list decides which purchases
 * exist, while ShadowItemStoreBridge turns callbacks into NativeCalls entries. setUp clears both
 * lists, builds AppActivity through a kept controller, and loads the catalogue for coins100, noads
 * and gems before each test. Results arrive on the main looper, so every action is followed by
 * idle() before its callbacks are checked.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowItemStoreBridge.class)
public class ItemStoreBridgeTest {

    /**
     * Kept so a test can carry the activity on through pause, stop and destroy.
     */
    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() {
        NativeCalls.clear();
        BillingClient.owned.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        ItemStoreBridge.loadingStoreInformation(new String[] {"coins100", "noads", "gems"});
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a purchase in the given state, adds it to the owned list and returns it, so a test
     * can inspect it later.
     */
    private static Purchase own(String id, int state) {
        Purchase purchase = new Purchase(id, state);
        BillingClient.owned.add(purchase);
        return purchase;
    }

    /**
     * Clears after comparing, so each check in a test sees only the callbacks made since the
     * previous check.
     */
    private static void assertCalls(String... calls) {
        assertEquals(Arrays.asList(calls), NativeCalls.list());
        NativeCalls.clear();
    }

    @Test
    public void startConnectsAndDestroyEndsTheConnection() {
        // d() on the shared client is true after setup and false once the activity has been
        // destroyed.
        assertTrue(ItemStoreBridge.mBillingClient.d());
        controller.pause().stop().destroy();
        assertFalse(ItemStoreBridge.mBillingClient.d());
    }

    @Test
    public void storeInformationAnswersFromTheCatalogue() {
        assertEquals("$0.99", ItemStoreBridge.getLocalPrice("coins100"));
        assertEquals("0.99", ItemStoreBridge.getPrice("coins100"));
        assertEquals("100 coins", ItemStoreBridge.getDescription("coins100"));
        assertEquals("2.99", ItemStoreBridge.getPrice("noads"));
        // gems was requested, but each of its three lookups is expected to return an empty string,
        // not null.
        assertEquals("", ItemStoreBridge.getLocalPrice("gems"));
        assertEquals("", ItemStoreBridge.getPrice("gems"));
        assertEquals("", ItemStoreBridge.getDescription("gems"));
    }

    @Test
    public void purchaseFlowEndsUnpaid() {
        ItemStoreBridge.startPurchase("coins100", false, false);
        idle();
        // With nothing owned, a buy ends in didHappenedError with code 5 and leaves the owned list
        // empty.
        assertCalls("didHappenedError[coins100, false, 5]");
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void restoreWithNothingOwnedFails() {
        ItemStoreBridge.startPurchase("noads", true, false);
        idle();
        // A restore with nothing owned is expected to fail with code 2 and the restore flag set.
        assertCalls("didHappenedError[noads, true, 2]");
    }

    @Test
    public void ownedPurchasesAreRestoredListedAndConsumed() {
        own("noads", 1);
        own("coins100", 1);
        ItemStoreBridge.startPurchase("noads", true, false);
        idle();
        assertCalls("didFinishPayment[noads, true]");

        ItemStoreBridge.loadUntreatedItemIds();
        idle();
        // Untreated ids come back in the order the purchases were added. Treating coins100 reports
        // it as a non-restore payment and drops it from the next list, while noads stays.
        assertCalls("gotUntreatedItemIds[[noads, coins100]]");

        ItemStoreBridge.treatTransaction("coins100");
        idle();
        assertCalls("didFinishPayment[coins100, false]");
        ItemStoreBridge.loadUntreatedItemIds();
        idle();
        assertCalls("gotUntreatedItemIds[[noads]]");
    }

    @Test
    public void handlePurchaseAcknowledgesPurchasedAndLeavesPending() {
        Purchase purchased = own("noads", 1);
        Purchase pending = own("coins100", 2);
        // A state-1 purchase is expected to map to "purchased" and a state-2 one to "pending".
        // After idling, f() is true only on the purchased one.
        assertEquals("purchased", ItemStoreBridge.handlePurchase(purchased));
        assertEquals("pending", ItemStoreBridge.handlePurchase(pending));
        idle();
        assertTrue(purchased.f());
        assertFalse(pending.f());
    }

    @Test
    public void ownedItemsBlockABuyAndPendingOnesBlockARestore() {
        own("noads", 1);
        ItemStoreBridge.startPurchase("noads", false, false);
        idle();
        // An owned noads blocks a new buy with code 6 whatever the third flag is. Once it is
        // swapped for a state-2 purchase, a restore still fails with code 2, the same as owning
        // nothing.
        assertCalls("didHappenedError[noads, false, 6]");
        ItemStoreBridge.startPurchase("noads", false, true);
        idle();
        assertCalls("didHappenedError[noads, false, 6]");

        BillingClient.owned.clear();
        own("noads", 2);
        ItemStoreBridge.startPurchase("noads", true, false);
        idle();
        assertCalls("didHappenedError[noads, true, 2]");
    }
}
