/*
 * Asks the server whether an artist holds a privilege of the given type and passes the answer to a
 * listener, which is required.
 */
package io.bluemoon.helper;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;

public class PrivilegeHelper {
    public static void havePrivilege(final String artistUID, int privilegeType, final PrivilegeListener listener) {
        // A null listener throws at once, before any request is made.
        if(listener == null) {
            throw new RuntimeException("PrivilegeListener가 Null입니다!");
        }

        String url = InitUrlHelper.havePrivilege(artistUID, privilegeType);
        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // A reply containing "true" anywhere counts as having the privilege.
                listener.onLoaded(RequestDataHelper.isTrue(result));
            }
        });
    }

    public interface PrivilegeListener {
        void onLoaded(boolean isPrivilege);
    }
}
