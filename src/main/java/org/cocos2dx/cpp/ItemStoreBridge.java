/*
 * Bridges a Cocos2d-x game to the Android billing client through static methods and native
 * callbacks. The constructor stores the activity and builds the client; loadingStoreInformation
 * fills the product list that the price, description and purchase code read. startPurchase records
 * the item, restore flag and consumable flag in shared static fields, then checkOwned queries
 * owned purchases and either reports a result or launches the billing flow. That flow's outcome
 * arrives in m_purchaseUpdateListener, which consumes or acknowledges the purchase. Results go
 * back to the game through the native methods, mostly posted with runOnGLThread.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import c0.b_2;
import c0.f_2;
import c0.g_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class ItemStoreBridge {
    private static final String LOG_TAG = "ItemStore_Test";
    /**
     * Set only by the constructor; used as the context for building the client, for runOnUiThread
     * and for launching the billing flow.
     */
    private static Cocos2dxActivity mActivity;
    /**
     * Built in setUpItemStore. Every path except loadingStoreInformation dereferences it without a
     * null check, so the constructor must run before any other entry point.
     */
    public static BillingClient mBillingClient;
    /**
     * These three fields describe the single request in flight. Async callbacks read them when
     * they fire, so a second startPurchase or treatTransaction before the first finishes changes
     * what the earlier callbacks report.
     */
    private static boolean mIsConsumable;
    /**
     * Stays null until a product query succeeds; each later success replaces it whole.
     */
    private static List<ProductDetails> mProductDetailsList;
    private static String mItemID;
    private static boolean mIsRestore;

    /**
     * セットアップ コンストラクタ
     */
    public ItemStoreBridge(Cocos2dxActivity activity) {
        Log.d(LOG_TAG, "Item storeニュー");
        mActivity = activity;
        // Must come after the assignment above, because setUpItemStore builds the client from
        // mActivity.
        setUpItemStore();
    }

    static Cocos2dxActivity getActivity() {
        return mActivity;
    }

    /**
     * アイテムを処理する処理
     */
    private static void checkOwned() {
        // Decides on the query result: report a restore, report an error, or start a purchase.
        ItemStoreCallback query_finished_callback = purchases -> {
            // 購入をチェック
            if (Arrays.asList(getItemIDsFromPurchases(purchases)).contains(mItemID)) {
                // 購入済みの場合
                if (!mIsConsumable) {
                    if (mIsRestore) {
                        // Restore succeeds only if a matching purchase also has state 1, which
                        // handlePurchase calls "purchased". A matching purchase in any other state
                        // gives error code 2.
                        if (hasPurchasedItem(purchases, mItemID)) {
                            // リストアの場合、リストアの準備完了の旨を送信
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    didFinishPayment(getItemId(), isRestore());
                                }
                            });
                        } else {
                            // 購入が完了していない場合はリストアできない
                            log("リストアしようとしたけど、購入が完了していません。");
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    didHappenedError(getItemId(), isRestore(), 2);
                                }
                            });
                        }
                    } else {
                        // 通常購入の場合
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                logMessage("購入履歴がある");
                                // A non-consumable that is already owned is reported as error 6
                                // instead of being bought again.
                                didHappenedError(getItemId(), isRestore(), 6);
                            }
                        });
                    }
                } else {
                    // 消費型で未消費のアイテムがある場合はエラーを送信
                    didHappenedError(mItemID, mIsRestore, 6);
                }
            } else {
                // A restore request for a consumable item does not take this branch. It falls
                // through to purchaseAction and starts a new purchase.
                if (mIsRestore && !mIsConsumable) {
                    // リストア処理をしようとしたけど、購入履歴がなかった時
                    log("リストアしようとしたけど、購入履歴がありません。");
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            didHappenedError(getItemId(), isRestore(), 2);
                        }
                    });
                } else {
                    // 購入処理
                    log("購入希望でアイテムを所持していなかった。");
                    purchaseAction();
                }
            }
        };
        // The query is asynchronous, so the decision above runs only when the query callback
        // fires.
        getOwnedPurchases(query_finished_callback);
    }


    // アイテムが消費型かどうか
    static boolean isConsumable() {
        return mIsConsumable;
    }

    // 課金のリストア処理中か
    static boolean isRestore() {
        return mIsRestore;
    }

    // 処理をしようとしているアイテムのID
    static String getItemId() {
        return mItemID;
    }

    // 消費型かどうかを設定
    static void setConsumable(boolean isConsumable) {
        mIsConsumable = isConsumable;
    }

    // 商品説明を取得
    public static String getDescription(String itemId) {
        // Returns "" both when details are not loaded yet and when the id is unknown, so callers
        // cannot tell those cases apart.
        ProductDetails skuDetails = getSkuDetails(itemId);
        if (skuDetails == null) {
            return "";
        } else {
            return skuDetails.a();
        }
    }


    // サーバーにアイテムをアクノレッジした時に呼ばれる
    static b_2 m_acknowledgePurchaseResponseListener = new b_2() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            // Non-zero results are only logged. Nothing reaches the native side either way.
            int responseCode = billingResult.b();
            if (responseCode != 0) {
                showResponseCode(responseCode);
            }
        }
    };

    /**
     * 購入済みのアイテムのIDのリストを出す
     */
    private static boolean hasPurchasedItem(List<Purchase> purchases, String itemId) {
        // Only the first product id of each purchase is compared, and the purchase must also have
        // state 1.
        for (Purchase purchase : purchases) {
            if (purchase.c() == 1 && purchase.b().get(0).equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    private static String[] getItemIDsFromPurchases(List<Purchase> purchases) {
        // One entry per purchase, in the query's order, and duplicates are kept. An empty list
        // yields an empty array.
        String[] ret = new String[purchases.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = purchases.get(i).b().get(0);
        }
        return ret;
    }

    private static void getOwnedPurchases(ItemStoreCallback callback) {
        // The type "inapp" matches the product query in loadingStoreInformation, so the purchase
        // query covers the same kind of item.
        c0.k_2 query = c0.k_2.a()
                .b("inapp")
                .a();

        BillingClient client = mBillingClient;
        client.queryPurchasesAsync(query, new c0.i_2() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // The billing result is not inspected here. Callers receive whatever list the
                // query delivers.
                callback.onQueryComplete(list);
            }
        });
    }

    // アイテムの消費処理
    public static void consume(final Purchase purchase) {
        // The parameters are built from the purchase's d() value, the same value handlePurchase
        // uses for acknowledgement.
        final c0.e_2 consumeParams =
                c0.e_2.b()
                        .b(purchase.d())
                        .a();
        log("cousume:消費開始します");
        // The id is captured now, so the callback reports this purchase's item even if mItemID
        // changes before the callback runs.
        final String itemId = purchase.b().get(0);
        mBillingClient.consumeAsync(consumeParams, new f_2() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                logMessage("アイテムを消費しました。購入トークンは" + purchaseToken);
                // Success reports the payment with the restore flag read at callback time. Failure
                // reports code 6 with restore forced to false.
                if (billingResult.b() == 0) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            didFinishPayment(itemId, isRestore());
                        }
                    });
                } else {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            didHappenedError(itemId, false, 6);
                        }
                    });

                }
            }
        });
    }

    // 価格を取得
    public static String getLocalPrice(String itemId) {
        ProductDetails skuDetails = getSkuDetails(itemId);
        if (skuDetails == null) {
            return "";
        } else if (skuDetails.b() != null) {
            return skuDetails.b().a();
        } else {
            return skuDetails.e().get(0).a().a().get(0).a();
        }
    }


    // 価格を数値で取得
    public static String getPrice(String itemId) {
        ProductDetails skuDetails = getSkuDetails(itemId);
        if (skuDetails == null) {
            return "";
        } else if (skuDetails.b() != null) {
            // The raw value is divided by one million, so 1200000 becomes "1.2" and 980000000
            // becomes "980.0".
            return String.valueOf(skuDetails.b().b() / 1000000.);
        } else {
            return String.valueOf(skuDetails.e().get(0).a().a().get(0).b() / 1000000.);
        }
    }

    /**
     * アイテムの情報をIDから取得
     */
    public static ProductDetails getSkuDetails(String itemId) {
        ProductDetails ret = null;
        if (mProductDetailsList == null) {
            log("skudetailの読み込みがまだです。");
        } else {
            // The loop does not stop at the first match, so when ids repeat the last matching
            // entry wins.
            for (ProductDetails detail : mProductDetailsList) {
                if (detail.c().equals(itemId)) {
                    ret = detail;
                }
            }
            if (ret == null) {
                log(itemId + " is not found");
            }
        }
        return ret;
    }

    // リストア処理を行うかを設定
    static void setRestore(boolean isRestore) {
        mIsRestore = isRestore;
    }

    // 購入状態を文字列で返す。購入済みで未アクノレッジならアクノレッジする
    public static String handlePurchase(Purchase purchase) {
        // Maps states 1, 2 and 0 to "purchased", "pending" and "unspecified state", and anything
        // else to "error".
        String strRet = "error";
        int purchaseState = purchase.c();

        switch (purchaseState) {
            case 1:
                strRet = "purchased";
                // Acknowledgement is only requested for state 1 when f() is false. It is
                // asynchronous, so "purchased" is returned before it completes, and its outcome
                // only reaches m_acknowledgePurchaseResponseListener.
                if (!purchase.f()) {
                    c0.a_2 acknowledgePurchaseParams =
                            c0.a_2.b()
                                    .b(purchase.d())
                                    .a();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, m_acknowledgePurchaseResponseListener);
                }
                break;
            case 2:
                strRet = "pending";
                break;
            case 0:
                strRet = "unspecified state";
                break;
            default:
                strRet = "error";
        }

        return strRet;
    }

    // 処理するアイテムのIDを設定
    static void setItemId(String itemId) {
        mItemID = itemId;
    }

    // アイテム情報のリストを設定
    @SuppressWarnings("rawtypes")
    static void setProductDetailsList(List productDetailsList) {
        // The list is stored as given, not copied, so later changes to that list show through
        // here.
        mProductDetailsList = productDetailsList;
    }

    static void checkOwnedOrPurchase() {
        checkOwned();
    }

    static void queryOwned(ItemStoreCallback callback) {
        getOwnedPurchases(callback);
    }

    /**
     * Attached to the client in setUpItemStore, so it receives the outcome of every billing flow
     * started by purchaseAction.
     */
    static c0.j_2 m_purchaseUpdateListener =
            new c0.j_2() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    logMessage("購入メニュー" + purchases);
                    int responseCode = billingResult.b();
                    // A zero code with a null list still goes to the error branch and reports code
                    // 5.
                    if (responseCode == 0 && purchases != null) {
                        // 購入成功時の処理
                        for (Purchase purchase : purchases) {
                            // For consumables, only the purchase matching the current item id is
                            // consumed. The payment is then reported by consume's callback rather
                            // than here, and other purchases in the batch are skipped.
                            if (isConsumable()) {
                                // 消費処理
                                if (purchase.b().get(0).equals(getItemId())) {
                                    purchase.a();
                                    purchase.e();
                                    consume(purchase);
                                }
                                continue;
                            }
                            // Pending or unknown states are skipped without any native call, so
                            // the game hears nothing for them.
                            if (!"purchased".equals(handlePurchase(purchase))) {
                                // 購入が完了していない場合はアイテムを付与しない
                                continue;
                            }
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reports the current getItemId(), not the purchase's own id,
                                    // so every purchased entry in one batch reports the same id.
                                    didFinishPayment(getItemId(), isRestore());
                                }
                            });
                        }
                    } else {
                        // 例外処理（エラーの時など）
                        showResponseCode(responseCode);
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                didHappenedError(getItemId(), isRestore(), 5);
                            }
                        });
                    }
                }
            };

    /**
     * 未処理のアイテムを検出する
     */
    public static void loadUntreatedItemIds() {
        log("getUntreatedItemIds");
        // Every owned purchase from the query counts as untreated, whatever its state.
        ItemStoreCallback query_finished_callback = purchases -> {
            final String[] itemIds = getItemIDsFromPurchases(purchases);
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    gotUntreatedItemIds(itemIds);
                }
            });
        };
        getOwnedPurchases(query_finished_callback);
    }

    public static void loadingStoreInformation(final String[] itemKeys) {
        // Runs on the UI thread. If the client is still null, it returns without loading anything
        // or telling the game.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logMessage("loadingStoreInformation ProductDetail: ストアのアイテム情報をローディングする" + mBillingClient);
                if (mBillingClient == null) {
                    return;
                }
                // Copies the keys into a list before the async connect, so later changes to the
                // caller's array do not affect the query.
                final List<String> additionalSkuList = new ArrayList(Arrays.asList(itemKeys));
                connectThen(new Runnable() {
                    @Override
                    public void run() {
                        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                        for (String productId : additionalSkuList) {
                            productList.add(
                                    QueryProductDetailsParams.Product.a()
                                            .b(productId)
                                            .c("inapp")
                                            .a());
                        }

                        QueryProductDetailsParams queryProductDetailsParams =
                                QueryProductDetailsParams.a().setProductList(productList).a();
                        mBillingClient.queryProductDetailsAsync(
                                queryProductDetailsParams,
                                new g_2() {
                                    @Override
                                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                        int responseCode = billingResult.b();
                                        // Only a successful response replaces the list. A failure
                                        // keeps whatever list was loaded before.
                                        if (responseCode == 0) {
                                            setProductDetailsList(productDetailsList);
                                            logMessage("loaded ProductDetail :" + productDetailsList);

                                        } else {
                                            logMessage("failed to load ProductDetail");
                                            showResponseCode(responseCode);
                                        }
                                    }
                                });
                    }
                });
            }
        });
    }

    private static void log(final String message) {
        Log.d(LOG_TAG, message);
    }

    static void logMessage(final String message) {
        log(message);
    }

    static void connectThen(Runnable executeOnSuccess) {
        startServiceConnectionIfNeeded(executeOnSuccess);
    }

    /**
     * Does nothing and reports nothing when the item's details are not loaded, so the game gets no
     * callback in that case.
     */
    private static void purchaseAction() {
        // 購入実行
        ProductDetails skuDetails = getSkuDetails(mItemID);
        if (skuDetails != null) {
            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.a()
                                    .setProductDetails(skuDetails)
                                    .a()
                    );
            BillingFlowParams billingFlowParams =
                    BillingFlowParams.a()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .a();
            // The call returns once the flow is launched. Its code is only logged, and the
            // purchase outcome arrives later in m_purchaseUpdateListener.
            BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
            final int result = billingResult.b();
            showResponseCode(result);
        }
    }

    public static void setUpItemStore() {
        Log.d(LOG_TAG, "Item storeセットアップ");

        // Setting m_purchaseUpdateListener here is what routes billing flow outcomes to that
        // listener.
        mBillingClient =
                BillingClient.newBuilder(mActivity).setListener(m_purchaseUpdateListener).b()
                        .a();

        // Connects eagerly without a follow-up action, so later requests may find the client
        // already connected.
        startServiceConnectionIfNeeded(null);
    }

    /**
     * Only logs the name for codes -2 to 8. Any other code produces no output.
     */
    public static void showResponseCode(int code) {
        switch (code) {
            case -2:
                log("FEATURE_NOT_SUPPORTED");
                break;
            case -1:
                log("SERVICE_DISCONNECTED");
                break;
            case 0:
                log("OK");
                break;
            case 1:
                log("USER_CANCELED");
                break;
            case 2:
                log("SERVICE_UNAVAILABLE");
                break;
            case 3:
                log("BILLING_UNAVAILABLE");
                break;
            case 4:
                log("ITEM_UNAVAILABLE");
                break;
            case 5:
                log("DEVELOPER_ERROR");
                break;
            case 6:
                log("ERROR");
                break;
            case 7:
                log("ITEM_ALREADY_OWNED");
                break;
            case 8:
                log("ITEM_NOT_OWNED");
                break;
            default:
                break;
        }
    }

    /**
     * アイテム購入の最初のアクション
     */
    public static void startPurchase(String itemID, boolean isRestore, boolean isConsumable) {
        // Connects first, then sets the request fields and runs the ownership check on the UI
        // thread, so those fields are always set before checkOwned reads them.
        startServiceConnectionIfNeeded(
                new Runnable() {
                    @Override
                    public void run() {
                        getActivity()
                                .runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                setItemId(itemID);
                                                setConsumable(isConsumable);
                                                setRestore(isRestore);
                                                checkOwnedOrPurchase();
                                            }
                                        });
                    }
                });
    }

    private static void startServiceConnectionIfNeeded(final Runnable executeOnSuccess) {
        // When d() is true, the action runs immediately on the caller's thread. Otherwise it runs
        // inside the setup callback, and only on a zero result.
        if (mBillingClient.d()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {
            mBillingClient.startConnection(
                    new c0.d_2() {
                        @Override
                        public void onBillingServiceDisconnected() {
                            logMessage("onBillingServiceDisconnected()");
                        }

                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            int response = billingResult.b();
                            if (response == 0) {
                                logMessage("onBillingSetupFinished() response: " + response);
                                if (executeOnSuccess != null) {
                                    executeOnSuccess.run();
                                }
                            } else {
                                // On a setup failure the action never runs and the caller gets no
                                // callback. A disconnection is likewise only logged.
                                logMessage("onBillingSetupFinished() error code: " + response);
                            }
                        }
                    });
        }
    }

    /**
     * Consumes an owned purchase of the given item by forcing the consumable flag on and the
     * restore flag off. The consume callback then reports the payment with restore false.
     */
    public static void treatTransaction(final String itemId) {
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                getActivity()
                        .runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        setItemId(itemId);
                                        setConsumable(true);
                                        setRestore(false);
                                        queryOwned(purchases -> {
                                            logMessage("treatTransaction : 承認処理を行います");
                                            for (Purchase purchase : purchases) {
                                                // Only the first matching purchase is consumed. If
                                                // none matches, the game receives no callback.
                                                if (purchase.b().get(0).equals(getItemId())) {
                                                    consume(purchase);
                                                    break;
                                                }
                                            }
                                        });
                                    }
                                });
            }
        });

    }

    public void onDestroy() {
        Log.d(LOG_TAG, "Item Storeデストロイ");
        mBillingClient.c();
    }

    /**
     * Implemented on the native side. Calls here go through runOnGLThread, except the
     * consumable-owned error in checkOwned, which calls it from the query callback directly.
     */
    public static native void didFinishPayment(String itemId, boolean isRestore);

    public static native void didHappenedError(String itemId, boolean isRestore, int code);

    public static native void gotUntreatedItemIds(String[] args);

    public static native void didFinishSubscriptionPayment(String itemId, boolean isRestore, String text);

    public static native void didHappenedSubscriptionError(String itemId, boolean isRestore, int code);

    /**
     * Receives the purchase list from getOwnedPurchases. The three callers decide what to do with
     * it.
     */
    interface ItemStoreCallback {
        void onQueryComplete(List<Purchase> purchases);
    }
}
