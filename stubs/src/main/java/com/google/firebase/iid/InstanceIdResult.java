// Stand-in for Firebase Instance ID (not served): the result holding the install's token.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
