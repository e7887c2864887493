/* Stand-in for the Firebase realtime database's transactions. */
package com.google.firebase.database;

import T2.b_2;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(b_2 error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    /**
     * Only success is offered here; Firebase also has abort.
     */
    public static Result success(MutableData data) {
        return new Result(data);
    }
}
