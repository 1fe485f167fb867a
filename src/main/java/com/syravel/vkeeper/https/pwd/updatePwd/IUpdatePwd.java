/*
 * Contract for changing a password from a uPwd that holds the old, new and confirmation values.
 */
package com.syravel.vkeeper.https.pwd.updatePwd;

import com.syravel.vkeeper.model.uPwd;

public interface IUpdatePwd {

    interface UpdatePwdListener {
        void onSuccess(Boolean success);

        void onError(Integer integer);
    }

    void UpdatePwd(uPwd uPwd, UpdatePwdListener updatePwdListener);
}
