/*
 * Contract for loading the custom entry for an ou, reported asynchronously.
 */
package com.syravel.vkeeper.https.custom;

public interface ICustomBiz {
    interface CustomListerner {
        void onSuccess();

        void onError();
    }

    void GetCustom(String ou, CustomListerner customListerner);
}
