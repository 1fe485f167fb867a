package com.syravel.vkeeper.https.school;

import com.syravel.vkeeper.model.SchoolInfo;

import java.util.List;

public interface ISchoolListener {

    /**
     * Both callbacks arrive on an OkHttp worker thread, not the main thread.
     */
    interface SchoolListener{
        void onSchoolList(List<SchoolInfo> beanList);
        void onError();
    }

    void getSchoolList(SchoolListener schoolListener);
}
