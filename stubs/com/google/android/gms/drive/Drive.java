// Stand-in for Google Drive's entry point in Google Play services: a small working in-memory Drive
// (DriveApi and the classes beside it), one for each application on the device, kept while it runs.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Api API = new Api();
    public static final Scope SCOPE_FILE = new Scope();
    public static final DriveApi DriveApi = new DriveApi();
}
