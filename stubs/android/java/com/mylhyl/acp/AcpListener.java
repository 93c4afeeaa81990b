// Stand-in for com.mylhyl.acp.AcpListener (Acp runtime-permission library, not on Maven Central).
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
